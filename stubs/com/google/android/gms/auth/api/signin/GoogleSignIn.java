// Stand-in for Google Sign-In (a sign-in service cannot be had here): one local account, whose name
// and e-mail come from the settings "account_name" and "account_email" of the preferences file
// "local_signin". The interactive sign-in signs it in; silent sign-in works only after that;
// sign-out forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    static final String PREFS = "local_signin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("signed_in", false)) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString("account_name", "Local user"),
                prefs.getString("account_email", "local.user@localhost"));
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
