// Stand-in for Google Sign-In's account picker (a sign-in service cannot be had here): signs in the
// local account at once and returns RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.prefs(this).edit().putBoolean("signed_in", true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
