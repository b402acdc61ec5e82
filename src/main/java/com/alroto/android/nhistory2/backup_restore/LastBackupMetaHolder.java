package com.alroto.android.nhistory2.backup_restore;

import com.ammarptn.gdriverest.GoogleDriveFileHolder;

/**
 * The metadata of the last backup found on Drive, kept in memory so the backup screen can show it
 * at once while it checks again.
 */
public class LastBackupMetaHolder {
    private static final LastBackupMetaHolder instance = new LastBackupMetaHolder();

    private GoogleDriveFileHolder metadata;

    public static LastBackupMetaHolder getInstance() {
        return instance;
    }

    public GoogleDriveFileHolder getMetadata() {
        return metadata;
    }

    public void setMetadata(GoogleDriveFileHolder metadata) {
        this.metadata = metadata;
    }
}
