// Stand-in for Google Sign-In's GoogleSignInClient. The real Google account service is not
// available here; the sign-in intent is a plain Intent with action GoogleSignIn.ACTION_SIGN_IN that
// the host (in tests: the test) answers with a result Intent (see GoogleSignIn for its extras).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
