/*
 * Manages the "backups" subfolder of the app cache, the scratch space for database export and zip
 * packing. getBackupCacheDir creates the folder on demand, clearCacheDir empties it before each
 * run, and the getters resolve the exported database and its zip inside it.
 */
package com.alroto.android.nhistory2.backup_restore;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.File;

public class BackupFS {
    public static final String LOGTAG = "BackupFS";
    public static final String BACKUPS_DIR_NAME = "backups";

    public BackupFS() {
    }

    /**
     * Deletes only the folder's direct children. If listFiles returns null, the loop throws and
     * the catch turns that into a false result.
     */
    public boolean clearCacheDir(){
        MyLog.d(LOGTAG, "clearing cache dir...");
        File cacheDir = getBackupCacheDir();
        try{
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                file.delete();
            }
            MyLog.d(LOGTAG, "clearing cache dir OK");
            return true;
        } catch (Exception e){
            MyLog.d(LOGTAG, "clearing cache dir FAILED");
        }
        return false;

    }

    public String getBackupCacheDirAsString(){
        // The trailing separator lets the exporter use this string as a directory prefix.
        return getBackupCacheDir().getAbsolutePath() + File.separator;
    }

    public File getBackupCacheDir(){
        File backupFld = new File(Application.getInstance().getCacheDir(), BACKUPS_DIR_NAME);
        if(!backupFld.exists()){
            backupFld.mkdirs();
        }

        MyLog.d(LOGTAG, "backup dir retrieved as " + backupFld.getAbsolutePath());
        return backupFld;
    }

    /**
     * Returns null when the export has not produced the file, and callers treat that as an export
     * failure.
     */
    public File getBackupFile(){
        File backupFile = new File(getBackupCacheDir(), "MydNotificationHistory.db");

        if(backupFile.exists()){
            return backupFile;
        }

        return null;
    }

    public static String getZipFileName(){
        return "MydNotificationHistory.db.zip";
    }

    public File getBackupZipFile(){
        return new File(getBackupCacheDir(), getZipFileName());
    }
}
