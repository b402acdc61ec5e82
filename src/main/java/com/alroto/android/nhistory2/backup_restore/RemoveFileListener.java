/*
 * Turns a file lookup into a delete. Given the Metadata from DriveManager's title query, it
 * deletes that Drive file through the manager's resource client and then reports to the wrapped
 * listener. A null or unresolvable Metadata counts as nothing to remove and still succeeds, and
 * onSuccess always passes null onward.
 */
package com.alroto.android.nhistory2.backup_restore;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.tasks.Task;

class RemoveFileListener implements DriveManager.DriveFileCompletedListener {
    final DriveManager driveManager;
    final DriveManager.DriveFileCompletedListener listener;

    RemoveFileListener(DriveManager driveManager, DriveManager.DriveFileCompletedListener listener) {
        this.driveManager = driveManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Metadata metadata) {
        DriveFile xFile = driveManager.getDriveFileSafe(metadata);
        if (xFile == null) {
            listener.onSuccess(null);
        } else {
            // Lookup errors and delete errors both reach the wrapped listener's onFailure.
            Task<Void> deleteTask = driveManager.mDriveResourceClient.delete(xFile);
            deleteTask.addOnSuccessListener(aVoid -> {
                listener.onSuccess(null);
            }).addOnFailureListener(e -> {
                listener.onFailure(e);
            });
        }
    }

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }
}
