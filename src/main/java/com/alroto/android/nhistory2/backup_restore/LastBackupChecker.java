/*
 * Signs in silently, then searches the Drive backup folder for the archive named by
 * BackupFS.getZipFileName. After a sign-in, the found file, or null when none is found, replaces
 * LastBackupMetaHolder's metadata before the listener hears onBackupFile or onNotFound.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.content.Context;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Looks for the backup archive on the signed-in user's Drive and keeps what it finds in
 * LastBackupMetaHolder. Any error, also a failed sign-in, is reported as not found.
 */
public class LastBackupChecker {
    private final Context context;

    public interface BackupResultListener {
        void onBackupFile(GoogleDriveFileHolder metadata);

        void onNotFound();
    }

    public LastBackupChecker(Context context) {
        this.context = context;
    }

    public void checkBackupFilePresence(BackupResultListener listener) {
        // No activity is passed, since silent sign-in needs none.
        new GoogleSigninManager(context, null).silentSignin(new GoogleSigninManager.SigninListener() {
            @Override
            public void onSuccess(GoogleSignInAccount account) {
                GoogleDriveFileHolder found;
                try {
                    // findBackupFile throws FileNotFoundException when the folder has no archive;
                    // that exception and any other become null here.
                    found = RestDriveManager.findBackupFile(new DriveServiceHelper(context, account));
                } catch (Exception e) {
                    found = null;
                }
                LastBackupMetaHolder.getInstance().setMetadata(found);
                if (found != null) {
                    listener.onBackupFile(found);
                } else {
                    listener.onNotFound();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed sign-in leaves the held metadata as it was.
                listener.onNotFound();
            }
        });
    }
}
