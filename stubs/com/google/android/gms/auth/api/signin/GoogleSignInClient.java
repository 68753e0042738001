// Stand-in for the Google sign-in service's client (play-services-auth), written from the app's callers:
// the intent of the sign-in screen (SignInActivity here) and sign-out, which forgets the remembered account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class);
    }

    public void signOut() {
        GoogleSignIn.forget(activity);
    }
}
