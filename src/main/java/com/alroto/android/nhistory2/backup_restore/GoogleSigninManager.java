/*
 * Wraps a GoogleSignInClient built for the default profile, the email address and the Drive file
 * scope. silentSignin and signOut report through listener callbacks attached to the returned
 * tasks. signinWithUI only starts the account picker; its result comes back to the activity's
 * onActivityResult under the given request code.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;

/**
 * Google sign-in with access to the files this app creates on Drive. The silent sign-in needs no
 * activity, so it also runs from the backup alarm; the interactive one needs the activity.
 */
public class GoogleSigninManager {
    /**
     * Null in silent use, as LastBackupChecker passes it; signinWithUI is the only method that
     * uses it.
     */
    private final Activity activity;
    private final GoogleSignInClient client;

    public interface SigninListener {
        void onSuccess(GoogleSignInAccount account);

        void onFailure(Exception e);
    }

    public interface SignOutListener {
        void onSuccess();

        void onFailure(Exception e);
    }

    public GoogleSigninManager(Context context, Activity activity) {
        this.activity = activity;
        // Silent and interactive sign-in share these options, so both request the same scope.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE)
                .requestEmail()
                .build();
        this.client = GoogleSignIn.getClient(context, options);
    }

    public void silentSignin(SigninListener listener) {
        // Succeeds only when an earlier sign-in can be reused without asking the user; otherwise
        // onFailure receives the error.
        client.silentSignIn()
                .addOnSuccessListener(listener::onSuccess)
                .addOnFailureListener(listener::onFailure);
    }

    public void signinWithUI(int requestCode) {
        activity.startActivityForResult(client.getSignInIntent(), requestCode);
    }

    public void signOut(SignOutListener listener) {
        client.signOut()
                .addOnSuccessListener(v -> listener.onSuccess())
                .addOnFailureListener(listener::onFailure);
    }
}
