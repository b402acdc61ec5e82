/*
 * Uploads and downloads the backup zip through DriveServiceHelper. Both paths first resolve the
 * folder chain with getBackupFolder, creating any missing folder, and then work in its last
 * folder. The download takes the entry whose name matches BackupFS.getZipFileName. Results reach
 * the caller through listener callbacks, after any progress dialog, success dialog or toast of a
 * non-silent instance.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.content.Context;
import android.widget.Toast;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.ProgressHelper;
import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Keeps the one backup archive on the user's Drive, in MyBackups/NotificationHistory, under the
 * name of the uploaded zip; each upload replaces it. A silent instance (the backup alarm) shows no
 * dialog or toast.
 */
public class RestDriveManager {
    public static final String LOGTAG = "RestDriveManager";
    /**
     * Walked in order: each name is created or found under the folder before it, and the first is
     * looked up with no parent id.
     */
    private static final String[] BACKUP_FOLDER_TREE = {"MyBackups", "NotificationHistory"};
    private static final String MIME_TYPE = "application/zip";

    private final Context context;
    private final GoogleSignInAccount account;
    private final boolean silent;

    public interface BackupCompletedListener {
        void onCompleted();

        void onFailure();
    }

    public interface FileDownloadListener {
        void onFile(File file);

        void onFailure(Exception e);
    }

    public RestDriveManager(Context context, GoogleSignInAccount account, boolean silent) {
        this.context = context;
        this.account = account;
        this.silent = silent;
    }

    public void uploadToDrive(File zipFile, BackupCompletedListener listener) {
        // The progress dialog opens before any Drive call and is closed on both the success and
        // the IOException path.
        if (!silent) {
            ProgressHelper.getInstance().startSweetIndeterminate(context, context.getString(R.string.backing_up_to_cloud));
        }
        try {
            DriveServiceHelper drive = new DriveServiceHelper(context, account);
            // The zip goes into the last folder of the tree; the returned holder describes the
            // uploaded copy.
            GoogleDriveFileHolder uploaded = drive.uploadFile(zipFile, MIME_TYPE, getBackupFolder(drive).getId());
            MyLog.d(LOGTAG, "uploaded " + fileToLogString(uploaded));
            // Stored as the last backup, in the same holder that LastBackupChecker fills.
            LastBackupMetaHolder.getInstance().setMetadata(uploaded);
            if (!silent) {
                ProgressHelper.getInstance().closeSweet();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.common_good_job))
                        .setContentText(context.getString(R.string.backup_successfull))
                        .setConfirmButton(android.R.string.ok, SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
            listener.onCompleted();
        } catch (IOException e) {
            MyLog.e(LOGTAG, "upload failed", e);
            if (!silent) {
                ProgressHelper.getInstance().closeSweet();
                Toast.makeText(context, R.string.error_uploading_file, Toast.LENGTH_LONG).show();
            }
            listener.onFailure();
        }
    }

    /**
     * Downloads the backup archive into BackupFS.getBackupZipFile().
     */
    public void downloadFile(FileDownloadListener listener) {
        try {
            DriveServiceHelper drive = new DriveServiceHelper(context, account);
            GoogleDriveFileHolder backup = findBackupFile(drive);
            // The local zip path comes from BackupFS, and the listener receives that same File.
            File target = new BackupFS().getBackupZipFile();
            drive.downloadFile(target, backup.getId());
            listener.onFile(target);
        } catch (IOException e) {
            MyLog.e(LOGTAG, "download failed", e);
            if (!silent) {
                // FileNotFoundException, which findBackupFile throws when no archive matches, gets
                // its own message; any other IO error gets the generic one.
                Toast.makeText(context, e instanceof FileNotFoundException
                        ? R.string.no_backup_files_found : R.string.error_while_downloading_backup, Toast.LENGTH_LONG).show();
            }
            listener.onFailure(e);
        }
    }

    /**
     * Package-private so LastBackupChecker can use it. Returns the first file in the folder with
     * the expected name. When none matches, for example in an empty folder, it throws
     * FileNotFoundException carrying that name.
     */
    static GoogleDriveFileHolder findBackupFile(DriveServiceHelper drive) throws IOException {
        for (GoogleDriveFileHolder file : drive.queryFiles(getBackupFolder(drive).getId())) {
            if (BackupFS.getZipFileName().equals(file.getName())) {
                return file;
            }
        }
        throw new FileNotFoundException(BackupFS.getZipFileName());
    }

    /**
     * With the two names, the first call finds or creates MyBackups with no parent id, and the
     * second finds or creates NotificationHistory inside it; the second folder's holder is
     * returned.
     */
    private static GoogleDriveFileHolder getBackupFolder(DriveServiceHelper drive) throws IOException {
        GoogleDriveFileHolder folder = null;
        for (String name : BACKUP_FOLDER_TREE) {
            folder = drive.createFolderIfNotExist(name, folder == null ? null : folder.getId());
        }
        return folder;
    }

    /**
     * For log lines; null gives "no file" instead of failing.
     */
    public static String fileToLogString(GoogleDriveFileHolder file) {
        if (file == null) {
            return "no file";
        }
        return "name: " + file.getName() + ", size: " + file.getSize() + ", modified: " + file.getModifiedTime();
    }
}
