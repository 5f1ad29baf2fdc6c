// Stand-in for Google Sign-In's GoogleSignInAccount. The real Google account service is not
// available here; the stand-in GoogleSignIn builds these from a sign-in result Intent's extras or
// from the stored last signed-in account. A missing field reads as null.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String givenName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String email, String givenName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
