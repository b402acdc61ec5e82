// Stand-in for the Google Drive server behind the GDrive-Rest-Android library (no Drive can be
// reached here): each signed-in account's Drive is a folder on this machine, by default
// <files dir>/drive_server/<e-mail>, settable with setServerDir. File ids are paths below it.
package com.ammarptn.gdriverest;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.util.DateTime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DriveServiceHelper {
    private static File serverDir;

    private final File root;

    public DriveServiceHelper(Context context, GoogleSignInAccount account) throws IOException {
        if (account == null) {
            throw new IOException("not signed in");
        }
        File server = serverDir != null ? serverDir : new File(context.getFilesDir(), "drive_server");
        this.root = new File(server, account.getEmail());
    }

    public static void setServerDir(File dir) {
        serverDir = dir;
    }

    public GoogleDriveFileHolder createFolderIfNotExist(String name, String parentId) throws IOException {
        File folder = new File(resolve(parentId), name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + name);
        }
        return holder(folder);
    }

    public List<GoogleDriveFileHolder> queryFiles(String folderId) throws IOException {
        List<GoogleDriveFileHolder> result = new ArrayList<>();
        File[] files = resolve(folderId).listFiles();
        if (files != null) {
            for (File f : files) {
                result.add(holder(f));
            }
        }
        return result;
    }

    /**
     * mimeType is ignored here, while the library sends it to Drive as the uploaded file's type.
     */
    public GoogleDriveFileHolder uploadFile(File localFile, String mimeType, String folderId) throws IOException {
        File target = new File(resolve(folderId), localFile.getName());
        Files.copy(localFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return holder(target);
    }

    public void downloadFile(File localFile, String fileId) throws IOException {
        Files.copy(resolve(fileId).toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * For a folder that still holds files, deleteIfExists throws here, while Drive deletes a
     * folder together with its contents.
     */
    public void deleteFolderFile(String fileId) throws IOException {
        Files.deleteIfExists(resolve(fileId).toPath());
    }

    private File resolve(String id) {
        return id == null ? root : new File(root, id);
    }

    private GoogleDriveFileHolder holder(File f) {
        GoogleDriveFileHolder h = new GoogleDriveFileHolder();
        h.setId(root.toURI().relativize(f.toURI()).getPath());
        h.setName(f.getName());
        h.setSize(f.length());
        h.setModifiedTime(new DateTime(f.lastModified()));
        return h;
    }
}
