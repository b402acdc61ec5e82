/*
 * Backs up a local zip file to Google Drive and restores it, using the task-based
 * DriveResourceClient and passing every result through nested callback listeners rather than
 * return values. To upload, uploadToDrive walks root, then MyBackups, then NotificationHistory,
 * creating any missing folder. It deletes a file with the same title, writes the new bytes and
 * then reports through a dialog and the stored BackupCompletedListener. To restore,
 * downloadFileData only looks up that same folder path, finds the backup zip by title, opens it
 * read-only and copies it to a local file. The one piece of shared mutable state is
 * backupCompletedListener, which uploadToDrive must set before the upload's success callback reads
 * it.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.ProgressHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class DriveManager {

    /**
     * Replaced on each uploadToDrive call and invoked only from uploadFileData's success handler,
     * after the Drive file has been created.
     */
    private BackupCompletedListener backupCompletedListener;

    /**
     * Kept exactly as passed; used for the progress dialog, the success dialog and toasts, while
     * the Drive clients use the application context instead.
     */
    private Context ctx;
    private DriveClient mDriveClient;
    private GoogleSignInAccount account;
    /**
     * Backups live at root/MyBackups/NotificationHistory; both names are matched as exact,
     * case-sensitive titles.
     */
    private final static String FLD_BASE = "MyBackups";
    private final static String FLD_LAST = "NotificationHistory";
    public static final String LOGTAG = "DriveManager";

    public DriveManager(Context context, GoogleSignInAccount account) {
        this.ctx = context;
        this.account = account;
        // Both clients are bound to the given account, so one instance always reads and writes
        // that account's Drive.
        mDriveClient = Drive.getDriveClient(ctx.getApplicationContext(), account);
        mDriveResourceClient = Drive.getDriveResourceClient(ctx.getApplicationContext(), account);
    }

    /**
     * Package-private so RemoveFileListener can call delete on it directly.
     */
    DriveResourceClient mDriveResourceClient;

    /**
     * Declares the three listeners from the deepest level up, because each success handler must
     * already reference the next level's listener. Control runs root, then getOrCreateSubfolder
     * for FLD_BASE, then for FLD_LAST. A failure at any level goes straight to the caller's
     * onFailure and stops the chain, so the caller gets exactly one callback.
     */
    private void buildFolderTreeAndGetLastChild(final FolderCompletedListener listener) {

        DriveManager.FolderCompletedListener lastFolderListener = new DriveManager.FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, "NotificationHistory OK, returning...");
                listener.onSuccess(driveFolder);
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "NotificationHistory failure ", e);
                listener.onFailure(e);
            }
        };

        DriveManager.FolderCompletedListener myBackupsFldListener = new DriveManager.FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, "MyBackups OK, retrieving NotificationHistory...");
                getOrCreateSubfolder(driveFolder, FLD_LAST, lastFolderListener);
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "MyBackups failure ", e);
                listener.onFailure(e);
            }
        };
        DriveManager.FolderCompletedListener rootListener = new DriveManager.FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, "root OK, retrieving MyBackups...");
                getOrCreateSubfolder(driveFolder, FLD_BASE, myBackupsFldListener);
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "root failure ", e);
                listener.onFailure(e);
            }
        };

        MyLog.d(LOGTAG, "retrieving root...");
        // Nothing above has run yet; this call starts the asynchronous chain.
        getRootFolder(rootListener);
    }

    /**
     * Creates a starred folder without checking for an existing one with the same title, so
     * getOrCreateSubfolder calls it only after a lookup returned null.
     */
    private void createFolder(final DriveFolder parentFolder, final String folderName, final FolderCompletedListener listener) {
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(folderName)
                .setMimeType(DriveFolder.MIME_TYPE)
                .setStarred(true)
                .build();
        mDriveResourceClient.createFolder(parentFolder, changeSet).addOnSuccessListener(driveFolder -> {
            listener.onSuccess(driveFolder);
        }).addOnFailureListener(e -> {
            listener.onFailure(e);
        });
    }

    /**
     * For example, a file titled backup.zip of 2048 bytes gives "[backup.zip  (2048)  >> "
     * followed by its creation Date's toString and "]".
     */
    public static String fileToLogString(Metadata file) {
        return "[" + file.getTitle() + "  (" + file.getFileSize() + ")  >> " + file.getCreatedDate() + "]";
    }

    /**
     * A file that cannot be read throws its IOException, which fails the caller's upload task.
     */
    private byte[] getBytes(File file) throws IOException {
        // The whole file is held in memory at once, so memory use grows with the size of the
        // backup.
        return FileUtils.readFileToByteArray(file);
    }

    /**
     * Lists every child and reports the first non-folder, non-trashed entry whose title equals
     * fileName. If none matches, it calls onSuccess(null), so "not found" is a success with a null
     * value and not a failure.
     */
    private void getExistingFile(final DriveFolder parentFolder, final String fileName,
                                 final DriveFileCompletedListener listener) {
        mDriveResourceClient.listChildren(parentFolder)
                .addOnSuccessListener(metadataBuffer -> {
                    boolean fileFound = false;
                    for (Metadata f : metadataBuffer) {
                        if (!f.isFolder() && !f.isTrashed() && f.getTitle().equals(fileName)) {
                            fileFound = true;
                            listener.onSuccess(f);
                            break;
                        }
                    }
                    if (!fileFound) {
                        listener.onSuccess(null);
                    }
                }).addOnFailureListener(e -> {
            listener.onFailure(e);
        });
    }

    /**
     * Filters on the server by exact title and trashed == false; folders are not excluded by the
     * query. If several children match, the loop keeps the last one returned, and an empty result
     * reports null.
     */
    private void getExistingFileWithQuery(final DriveFolder parentFolder, final String fileName,
                                          final DriveFileCompletedListener listener) {

        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.TITLE, fileName),
                Filters.eq(SearchableField.TRASHED, false))).build();
        mDriveResourceClient.queryChildren(parentFolder, query)
                .addOnSuccessListener(metadataBuffer -> {
                    Metadata f = null;
                    for (Metadata file : metadataBuffer) {
                        f = file;
                    }
                    // The buffer is released only after the listener returns, so the synchronous
                    // reads of the Metadata in getFile and RemoveFileListener happen while the
                    // buffer still backs it.
                    listener.onSuccess(f);
                    metadataBuffer.release();
                }).addOnFailureListener(e -> {
                    listener.onFailure(e);
                });
    }

    /**
     * Scans every child and keeps the last non-trashed folder with a matching title. It converts
     * the match to a DriveFolder, which holds only its DriveId, before releasing the buffer, so
     * the result stays usable afterwards. If nothing matches, it reports null.
     */
    private void getExistingFolder(final DriveFolder parentFolder, final String folderName,
                                   final FolderCompletedListener listener) {
        mDriveResourceClient.listChildren(parentFolder)
                .addOnSuccessListener(metadataBuffer -> {
                    DriveFolder driveFolder = null;
                    for (Metadata f : metadataBuffer) {
                        if (f.isFolder() && !f.isTrashed() && f.getTitle().equals(folderName)) {
                            driveFolder = f.getDriveId().asDriveFolder();
                        }
                    }
                    metadataBuffer.release();
                    listener.onSuccess(driveFolder);
                }).addOnFailureListener(e -> {
            listener.onFailure(e);
        });
    }

    /**
     * Gives lookup-then-create semantics. A null from getExistingFolder triggers createFolder, and
     * an existing folder is returned as is. Failures from either step reach the same
     * listener.onFailure.
     */
    private void getOrCreateSubfolder(final DriveFolder parentFolder, final String folderName, final FolderCompletedListener listener) {

        MyLog.d(LOGTAG, " - finding existing " + folderName);
        getExistingFolder(parentFolder, folderName, new FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                if (driveFolder == null) {
                    MyLog.d(LOGTAG, " - NOT FOUND creating new " + folderName);
                    createFolder(parentFolder, folderName, new FolderCompletedListener() {
                        @Override
                        public void onSuccess(DriveFolder driveFolder) {
                            MyLog.d(LOGTAG, " - created " + folderName);
                            listener.onSuccess(driveFolder);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            MyLog.d(LOGTAG, " - failure crating new " + folderName);
                            listener.onFailure(e);
                        }
                    });
                } else {
                    MyLog.d(LOGTAG, " - FOUND returning " + folderName);
                    listener.onSuccess(driveFolder);
                }
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * Adapts the Task result to the listener style that the folder chains are built on.
     */
    private void getRootFolder(FolderCompletedListener listener) {
        mDriveResourceClient.getRootFolder().addOnSuccessListener(driveFolder -> {
            listener.onSuccess(driveFolder);
        }).addOnFailureListener(e -> {
            listener.onFailure(e);
        });
    }

    /**
     * RemoveFileListener turns the lookup into a delete. It reports onSuccess(null) both when no
     * file matched and after a successful deletion, so callers cannot tell the two cases apart.
     */
    private void removeFile(final DriveFolder parentFolder, final String fileName, final DriveFileCompletedListener listener) {

        getExistingFileWithQuery(parentFolder, fileName, new RemoveFileListener(this, listener));
    }

    /**
     * Dismissing the dialog does nothing beyond closing it. If building or showing the dialog with
     * ctx throws, the same dialog is rebuilt on Application's last activity, and its strings are
     * read from that activity too.
     */
    private void showSuccessConfirmDialog() {

        try {

            new SweetAlertDialog(ctx, SweetAlertDialog.SUCCESS_TYPE).setTitleText(ctx.getString(R.string.common_good_job))
                    .setContentText(ctx.getString(R.string.backup_successfull))
                    .setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                    .show();

        } catch (Exception e) {
            // Fall back to the last known activity if the dialog can't be shown with the stored context
            new SweetAlertDialog(Application.getInstance().getLastActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(Application.getInstance().getLastActivity().getString(R.string.common_good_job))
                    .setContentText(Application.getInstance().getLastActivity().getString(R.string.backup_successfull))
                    .setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();

        }
    }

    /**
     * Chains createContents, then a write of all of srcFile's bytes into those contents, then
     * createFile in parentFolder, titled with the local file name and typed application/zip. Any
     * exception inside the continuation fails driveFileTask, so a read error, a write error or a
     * failed createContents all end in the failure toast. Both outcomes close the progress dialog
     * that uploadToDrive opened.
     */
    private void uploadFileData(final DriveFolder parentFolder, final File srcFile) {

        Task<DriveFile> driveFileTask = mDriveResourceClient.createContents().continueWithTask(driveContentsTask -> {

            MyLog.d(LOGTAG, " - - contents created.");

            // getResult throws if createContents failed, which makes driveFileTask fail with that
            // error.
            DriveContents contents = driveContentsTask.getResult();
            // try-with-resources closes the stream before the contents are handed to createFile.
            try (OutputStream outputStream = contents.getOutputStream()) {
                byte[] fileBytes = getBytes(srcFile);
                MyLog.d(LOGTAG, " - - with total bytes " + fileBytes.length);
                outputStream.write(fileBytes);
            }
            MetadataChangeSet changeSet =
                    new MetadataChangeSet.Builder()
                            .setTitle(srcFile.getName())
                            .setMimeType("application/zip")
                            .setStarred(true)
                            .build();

            // The title matches what uploadToDrive passed to removeFile, so each successful upload
            // takes the place of the previously deleted backup.
            return mDriveResourceClient.createFile(parentFolder, changeSet, contents);
        });

        driveFileTask.addOnSuccessListener(driveFile -> {

            MyLog.d(LOGTAG, "! upload success.");
            ProgressHelper.getInstance().closeSweet();
            showSuccessConfirmDialog();
            // Runs after the success dialog has been shown; the listener is the one stored by the
            // most recent uploadToDrive call.
            backupCompletedListener.onCompleted();

        }).addOnFailureListener(e -> {

            MyLog.d(LOGTAG, "! upload error.");
            ProgressHelper.getInstance().closeSweet();
            Toast.makeText(ctx, R.string.error_uploading_file, Toast.LENGTH_SHORT).show();

        });

    };

    /**
     * Uses a two-step flow. It first creates a file from empty contents with metadata only, then
     * opens that file read-write, writes the bytes through its ParcelFileDescriptor and commits
     * them. A failure while creating the file and a failure while writing show different toasts.
     * Unlike uploadFileData, it never calls backupCompletedListener.
     */
    private void uploadFileDataOld(final DriveFolder parentFolder, final File srcFile) {

        MyLog.d(LOGTAG, "File [" + srcFile.getName() + "] upload to [" + parentFolder.toString() + "]");

        Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();

        createContentsTask.continueWithTask(task -> {

            MyLog.d(LOGTAG, " - - contents created.");

            DriveContents contents = task.getResult();
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(srcFile.getName())
                    .setMimeType("application/octet-stream")
                    .setStarred(true)
                    .setLastViewedByMeDate(new Date())
                    .build();

            MyLog.d(LOGTAG, " - - creating changeset");

            MyLog.d(LOGTAG, " - - creating file");

            // The contents are passed in unwritten, so the file is created empty and filled in by
            // the second step.
            return mDriveResourceClient.createFile(parentFolder, changeSet, contents);
        }).addOnSuccessListener(driveFile -> {

            MyLog.d(LOGTAG, " - - file created successfully");

            final Task<DriveContents> openFileTask =
                    mDriveResourceClient.openFile(driveFile, DriveFile.MODE_READ_WRITE);

            openFileTask
                    .continueWithTask(opfiTask -> {

                        MyLog.d(LOGTAG, " - - file opened in RW mode");

                        DriveContents contents = opfiTask.getResult();
                        // The bytes go through the raw file descriptor of the opened contents
                        // instead of contents.getOutputStream().
                        ParcelFileDescriptor pfd = contents.getParcelFileDescriptor();

                        MyLog.d(LOGTAG, " - - writing output");

                        try (OutputStream fileOutputStream =
                                     new FileOutputStream(pfd.getFileDescriptor())) {

                            byte[] fileBytes = getBytes(srcFile);
                            MyLog.d(LOGTAG, " - - with total bytes " + fileBytes.length);
                            fileOutputStream.write(fileBytes);
                        }

                        MetadataChangeSet changeSet =
                                new MetadataChangeSet.Builder()
                                        .setStarred(true)
                                        .setLastViewedByMeDate(new Date())
                                        .build();

                        MyLog.d(LOGTAG, " - - commiting changes");

                        // The written bytes become the file's content only once this commit
                        // succeeds; the metadata is refreshed in the same call.
                        return mDriveResourceClient.commitContents(contents, changeSet);
                    })
                    .addOnSuccessListener(aVoid -> {

                        MyLog.d(LOGTAG, "! upload success.");
                        ProgressHelper.getInstance().closeSweet();
                        showSuccessConfirmDialog();
                    })
                    .addOnFailureListener(e -> {

                        MyLog.d(LOGTAG, "! upload error.");
                        ProgressHelper.getInstance().closeSweet();
                        Toast.makeText(ctx, R.string.error_uploading_file, Toast.LENGTH_SHORT).show();
                    });
        }).addOnFailureListener(e -> {
            // Reached when createContents or createFile fails; the second step's own failures are
            // handled by the inner listener instead.
            ProgressHelper.getInstance().closeSweet();
            MyLog.d(LOGTAG, "file creation failed");
            Toast.makeText(ctx, R.string.failed_uploading_file, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Copies the stream into the local backup zip path supplied by BackupFS and returns that File,
     * or null on any IOException. The input stream is closed in every case, and the output stream
     * is closed even when a write fails.
     */
    private File writeToFile(InputStream inputStream) {

        BackupFS backupFS = new BackupFS();
        File out = null;
        try {
            out = backupFS.getBackupZipFile();
            OutputStream outputStream = new FileOutputStream(out);
            try {

                // write the inputStream to a FileOutputStream
                int read = 0;
                // Copies in 4096-byte chunks; a 10000-byte file takes three reads of 4096, 4096
                // and 1808 bytes, then a read of -1 ends the loop.
                byte[] bytes = new byte[4096];

                while ((read = inputStream.read(bytes)) != -1) {
                    // Writes only the count actually read, so the last partial chunk does not
                    // append stale buffer bytes.
                    outputStream.write(bytes, 0, read);
                }

                outputStream.flush();

            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            // null is the failure signal; downloadFileData turns it into a FileNotFoundException.
            out = null;
        } finally {
            try {
                // Errors from closing the input stream are ignored, so they cannot change a result
                // already decided above.
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return out;
    }

    /**
     * Runs getFile, opens the found file read-only, copies it locally with writeToFile, discards
     * the Drive contents, and then reports the local File. Every lookup failure, including network
     * errors and not just a missing file, shows the "no backup files found" toast.
     */
    public void downloadFileData(final FileCompletedListener listener) {

        DriveFileCompletedListener fileCompletedListener = new DriveFileCompletedListener() {
            @Override
            public void onSuccess(Metadata metadata) {
                // getFile calls onSuccess only after getDriveFileSafe returned non-null for this
                // same Metadata, so file is non-null here.
                DriveFile file = getDriveFileSafe(metadata);
                Task<DriveContents> openFileTask = mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY);

                openFileTask.addOnSuccessListener(driveContents -> {
                    InputStream inputStream = driveContents.getInputStream();
                    File backupFile = writeToFile(inputStream);
                    // Read-only contents are discarded rather than committed; this happens before
                    // the listener is told the result.
                    mDriveResourceClient.discardContents(driveContents);
                    if (backupFile == null) {
                        listener.onFailure(new FileNotFoundException());
                    } else {
                        listener.onSuccess(backupFile);
                    }
                });

                openFileTask.addOnFailureListener(e -> {
                    MyLog.e(LOGTAG, "error opening drive file", e);
                    Toast.makeText(ctx, R.string.error_while_downloading_backup, Toast.LENGTH_LONG).show();
                    listener.onFailure(e);
                });
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ctx, R.string.no_backup_files_found, Toast.LENGTH_LONG).show();
                listener.onFailure(e);
            }
        };

        getFile(fileCompletedListener);
    }

    /**
     * Returns null instead of throwing on any exception, including a null Metadata; getFile and
     * RemoveFileListener rely on that null to mean that no file was found.
     */
    public DriveFile getDriveFileSafe(Metadata m) {
        try {
            return m.getDriveId().asDriveFile();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the backup zip, named by BackupFS.getZipFileName(), in the existing folder path. A
     * missing folder or a missing file arrives as onFailure with a FileNotFoundException, so
     * onSuccess always receives Metadata that resolves to a DriveFile.
     */
    public void getFile(final DriveFileCompletedListener listener) {

        getFolderTreeLastChild(new FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, "folder tree OK. Looking for backup file...");

                getExistingFileWithQuery(driveFolder, BackupFS.getZipFileName(), new DriveFileCompletedListener() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        // A null Metadata from the query, meaning no match, also comes out as null
                        // here.
                        DriveFile df = (getDriveFileSafe(metadata));
                        if (df == null) {

                            MyLog.d(LOGTAG, "No backup file found");
                            listener.onFailure(new FileNotFoundException(BackupFS.getZipFileName()));
                        } else {

                            MyLog.d(LOGTAG, "backup file FOUND!");
                            listener.onSuccess(metadata);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        MyLog.e(LOGTAG, "Error retrieving backup file", e);
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "Error retrieving backup folder", e);
                listener.onFailure(e);
            }
        });
    }

    /**
     * Mirrors buildFolderTreeAndGetLastChild but never creates anything, so a restore attempt
     * leaves Drive unchanged. A missing MyBackups or NotificationHistory fails with a
     * FileNotFoundException whose message is that folder's name, and API errors pass through
     * unchanged.
     */
    public void getFolderTreeLastChild(final FolderCompletedListener listener) {

        MyLog.d(LOGTAG, "getting current folder tree...");

        getRootFolder(new FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, " - root folder OK.");
                getExistingFolder(driveFolder, FLD_BASE, new FolderCompletedListener() {
                    @Override
                    public void onSuccess(DriveFolder driveFolder) {
                        if (driveFolder == null) {
                            MyLog.d(LOGTAG, " - " + FLD_BASE + " folder NOT FOUND");
                            FileNotFoundException fnfe = new FileNotFoundException(FLD_BASE);
                            listener.onFailure(fnfe);
                        } else {
                            MyLog.d(LOGTAG, " - " + FLD_BASE + " folder OK.");
                            getExistingFolder(driveFolder, FLD_LAST, new FolderCompletedListener() {
                                @Override
                                public void onSuccess(DriveFolder driveFolder) {
                                    if (driveFolder == null) {
                                        MyLog.d(LOGTAG, " - " + FLD_LAST + " folder NOT FOUND");
                                        FileNotFoundException fnfe = new FileNotFoundException(FLD_LAST);
                                        listener.onFailure(fnfe);
                                    } else {
                                        MyLog.d(LOGTAG, " - " + FLD_LAST + " folder OK.");
                                        listener.onSuccess(driveFolder);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    MyLog.e(LOGTAG, FLD_LAST + " folder error", e);
                                    listener.onFailure(e);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        MyLog.e(LOGTAG, FLD_BASE + " folder error", e);
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "root folder error", e);
                listener.onFailure(e);
            }
        });
    }

    /**
     * Opens the progress dialog first. Every path closes it later: the folder-tree failure handler
     * below, or uploadFileData's success or failure handler. The upload goes ahead even if
     * removing the old backup fails, and in that case the old file stays beside the new one.
     */
    public void uploadToDrive(final File srcFile, BackupCompletedListener backupCompletedListener) {

        ProgressHelper.getInstance().startSweetIndeterminate(ctx, ctx.getString(R.string.backing_up_to_cloud));
        // Stored before any asynchronous work starts, so uploadFileData's success handler finds
        // this call's listener.
        this.backupCompletedListener = backupCompletedListener;
        MyLog.d(LOGTAG, "file upload intialized for " + srcFile.getAbsolutePath());

        buildFolderTreeAndGetLastChild(new FolderCompletedListener() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                MyLog.d(LOGTAG, "folder tree successfull. removing previous backup if any...");

                removeFile(driveFolder, srcFile.getName(), new DriveFileCompletedListener() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        MyLog.d(LOGTAG, " - remove success, continuing with file upload");
                        uploadFileData(driveFolder, srcFile);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        MyLog.e(LOGTAG, " - remove FAILED, continuing with file upload", e);
                        uploadFileData(driveFolder, srcFile);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                MyLog.e(LOGTAG, "Error retrieving folder tree", e);
                ProgressHelper.getInstance().closeSweet();
                Toast.makeText(ctx, ctx.getString(R.string.error_redrieving_drive_folder), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Signals that a backup upload finished; it is not called on failure.
     */
    public interface BackupCompletedListener {
        void onCompleted();
    }

    /**
     * Carries the outcome of a restore; on success it receives the local copy of the backup zip.
     */
    public interface FileCompletedListener {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * Completion callback for folder lookups and creation; the lookup helpers may pass null to
     * onSuccess to mean the folder was not found.
     */
    public interface FolderCompletedListener {
        void onSuccess(DriveFolder driveFolder);

        void onFailure(Exception e);
    }


    /**
     * Completion callback for file lookups; onSuccess may receive null, which means no file
     * matched.
     */
    public interface DriveFileCompletedListener {
        void onSuccess(Metadata metadata);

        void onFailure(Exception e);
    }


}
