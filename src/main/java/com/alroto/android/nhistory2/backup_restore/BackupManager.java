/*
 * Runs the database backup and restore flows against Google Drive. A backup clears the cache
 * folder and exports the database into it; the exporter's success callback then zips the export
 * and hands the zip to RestDriveManager for upload with the caller's completion listener. A
 * restore clears the folder, downloads the archive, unpacks it and imports it through DBHelper.
 * The silentBackup flag is set by backup and read later by the callbacks and by restore; it
 * decides whether the progress dialog and the success dialog appear.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.content.Context;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ajts.androidmads.sqliteimpex.SQLiteImporterExporter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.ProgressHelper;

import java.io.File;

public class BackupManager {
    public static final String LOGTAG = "BackupManager";

    /**
     * Holds the most recent instance. Each newInstance call replaces it, so getInstance returns
     * whichever caller created one last, or null before the first call.
     */
    private static BackupManager instance;
    private BackupFS backupFS;
    private Context context;
    private GoogleSignInAccount account;
    private SQLiteImporterExporter sqLiteImporterExporter;
    private RestDriveManager.BackupCompletedListener backupCompletedListener;
    /**
     * Kept in a field because the export callbacks run after backup has returned and still need to
     * know whether a progress dialog is open.
     */
    private boolean silentBackup = false;

    public static BackupManager newInstance(Context context, GoogleSignInAccount account) {
        instance = new BackupManager(context, account);
        return instance;
    }

    public static BackupManager getInstance(){
        return instance;
    }

    private BackupManager(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
        this.backupFS = new BackupFS();
        // The exporter is bound to the same database file name that BackupFS.getBackupFile later
        // looks for in the cache folder.
        this.sqLiteImporterExporter  = new SQLiteImporterExporter(Application.getInstance(), "MydNotificationHistory.db");

        // Listeners are registered once per instance, before any export or import call can fire
        // them.
        setupExportListeners();
        setupImportListeners();
    }

    private void setupExportListeners() {
        sqLiteImporterExporter.setOnExportListener(new SQLiteImporterExporter.ExportListener() {
            @Override
            public void onSuccess(String s) {
                MyLog.d(LOGTAG, "export SUCCESS: " + s);
                continueAsExportSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.d(LOGTAG, "export FAILURE: " + e.getLocalizedMessage());
                // The progress dialog exists only for non-silent runs, but the failure toast is
                // shown in both modes.
                if (!silentBackup) {
                    ProgressHelper.getInstance().closeSweet();
                }
                Toast.makeText(context, R.string.db_export_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupImportListeners(){
        sqLiteImporterExporter.setOnImportListener(new SQLiteImporterExporter.ImportListener() {
            @Override
            public void onSuccess(String s) {
                MyLog.d(LOGTAG, "import SUCCESS: " + s);
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.d(LOGTAG, "import FAILURE: " + e.getLocalizedMessage());
            }
        });
    }

    public void backup(boolean silentBackup, RestDriveManager.BackupCompletedListener backupCompletedListener){
        MyLog.d(LOGTAG, "initializing database backup...");
        this.backupCompletedListener = backupCompletedListener;
        this.silentBackup = silentBackup;

        if(!silentBackup) {
            ProgressHelper.getInstance().startSweetIndeterminate(context, context.getString(R.string.exporting_db));
        }
        // Emptying the folder first stops a leftover database from an earlier run being taken for
        // this run's export.
        backupFS.clearCacheDir();
        try {
            // Success or failure arrives through the listeners set in setupExportListeners. This
            // catch covers only exceptions thrown directly by the call.
            sqLiteImporterExporter.exportDataBase(backupFS.getBackupCacheDirAsString());
        } catch (Exception e) {
            MyLog.d(LOGTAG, "db backup ERROR");
            if (!silentBackup) {
                ProgressHelper.getInstance().closeSweet();
            }
            Toast.makeText(context, R.string.db_export_failed, Toast.LENGTH_LONG).show();
        }

        MyLog.d(LOGTAG, "db backup FINISHED");

    }

    /**
     * Runs from the export success callback: it checks that the exported file exists, zips it with
     * pack(..., true) and uploads the zip. Each earlier failure shows a toast, closes the progress
     * dialog and stops before the upload.
     */
    private void continueAsExportSuccess(){
        File backupFile = backupFS.getBackupFile();
        if(backupFile == null){
            Toast.makeText(context, R.string.db_export_failed, Toast.LENGTH_LONG).show();
            ProgressHelper.getInstance().closeSweet();
            return;
        }

        ZipManager zipManager = new ZipManager();
        File zippedFile = zipManager.pack(backupFile, true);
        if(zippedFile == null){
            Toast.makeText(context, R.string.error_creating_zip_archive, Toast.LENGTH_LONG).show();
            ProgressHelper.getInstance().closeSweet();
            return;
        }

        RestDriveManager manager = new RestDriveManager(context, account, silentBackup);
        manager.uploadToDrive(zippedFile, backupCompletedListener);
    }

    public void restore() {
        MyLog.d(LOGTAG, "initializing database restore...");

        // silentBackup is whatever the last backup on this instance set, or false on a fresh
        // instance, which is what the activity creates just before restoring.
        if(!silentBackup) {
            ProgressHelper.getInstance().startSweetIndeterminate(context, context.getString(R.string.restoring_db));
        }

        // Clears leftovers from a previous backup or restore before the download starts.
        backupFS.clearCacheDir();
        RestDriveManager manager = new RestDriveManager(context, account, silentBackup);
        manager.downloadFile(new RestDriveManager.FileDownloadListener() {
            @Override
            public void onFile(File downloaded) {
                MyLog.d(LOGTAG, "file downloaded [" + downloaded.getAbsolutePath() + "] with size [" + downloaded.length() + "] bytes");
                ZipManager manager = new ZipManager();
                // A null result means unpacking failed. The import is then skipped and only the
                // log records it.
                File unpacked = manager.getUnpackedDatabaseFile(downloaded, true);
                if(unpacked == null){
                    MyLog.d(LOGTAG, "error unpacking file [" + downloaded.getAbsolutePath() + "] with length [" + downloaded.length() + "] bytes");
                } else {
                    MyLog.d(LOGTAG, "file unpacked successfully [" + unpacked.getAbsolutePath() + "] with length [" + unpacked.length() + "] bytes");
                    try {
                        DBHelper.getInstance().importDatabase(unpacked.getAbsolutePath());
                        MyLog.d(LOGTAG, "data restored SUCCESSFULLY.");
                        if(!silentBackup) {
                            showRestoreSuccessConfirmDialog();
                        }
                    } catch (Exception e) {
                        MyLog.e(LOGTAG, "db restore ERROR", e);
                    }
                }
                // Closes the progress dialog on every outcome of onFile, whether unpacking or
                // import failed or succeeded.
                if(!silentBackup) {
                    ProgressHelper.getInstance().closeSweet();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(!silentBackup) {
                    ProgressHelper.getInstance().closeSweet();
                }
            }
        });
    }

    private void showRestoreSuccessConfirmDialog(){
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
        .setTitleText(context.getString(R.string.common_good_job))
        .setContentText(context.getString(R.string.restore_successfull))
        .setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        })
        .show();
    }
}
