// Stand-in for Google Sign-In's GoogleSignIn. The real Google account service is not available
// here. The stand-in sign-in screen is an Intent with action ACTION_SIGN_IN, answered by the host
// (in tests: the test) with a result Intent carrying the account's fields as String extras under
// EXTRA_ID, EXTRA_EMAIL, EXTRA_GIVEN_NAME and EXTRA_PHOTO_URL. getSignedInAccountFromIntent turns a
// result with an id into a successful Task and remembers that account as the last signed-in one in
// the app's SharedPreferences file PREFS_NAME, so it survives app restarts as on a device; a null
// result or one without an id gives a failed Task with an ApiException (12501 cancelled for no
// result, SIGN_IN_REQUIRED for a result without an id).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "stand_in.google.SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    /** SharedPreferences file holding the last signed-in account, under the EXTRA_* keys. */
    public static final String PREFS_NAME = "stand_in_google_sign_in";

    private static final int SIGN_IN_CANCELLED = 12501;

    /** Application context from the latest call that gave one; the result Intent carries none. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(EXTRA_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, prefs.getString(EXTRA_EMAIL, null),
                prefs.getString(EXTRA_GIVEN_NAME, null), prefs.getString(EXTRA_PHOTO_URL, null));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return Tasks.forException(
                    new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_PHOTO_URL));
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(EXTRA_ID, id)
                    .putString(EXTRA_EMAIL, data.getStringExtra(EXTRA_EMAIL))
                    .putString(EXTRA_GIVEN_NAME, data.getStringExtra(EXTRA_GIVEN_NAME))
                    .putString(EXTRA_PHOTO_URL, data.getStringExtra(EXTRA_PHOTO_URL))
                    .apply();
        }
        return Tasks.forResult(account);
    }
}
