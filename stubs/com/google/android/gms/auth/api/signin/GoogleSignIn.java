// Stand-in for the Google sign-in service's entry point (play-services-auth), written from the app's callers.
// The signed-in account is remembered in this stand-in's SharedPreferences from sign-in until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GoogleSignIn {

    private static final String PREFS = "google_sign_in_stand_in";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DISPLAY_NAME = "display_name";

    private GoogleSignIn() {
    }

    /** The remembered account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString(KEY_DISPLAY_NAME, null));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * The account a RESULT_OK answer of the sign-in screen carries.
     * Throws IllegalArgumentException when the answer holds no account.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("The sign-in answer holds no account");
        }
        return new GoogleSignInAccount(email, data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME));
    }

    static void remember(Context context, String email, String displayName) {
        prefs(context).edit()
                .putString(KEY_EMAIL, email)
                .putString(KEY_DISPLAY_NAME, displayName)
                .commit();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
