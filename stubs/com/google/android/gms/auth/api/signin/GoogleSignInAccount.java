// Stand-in for the Google sign-in service's signed-in account (play-services-auth), written from the app's callers:
// the account's e-mail address, display name and photo address, as the drawer header shows them.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in keeps no photos: always null. */
    public Uri getPhotoUrl() {
        return null;
    }
}
