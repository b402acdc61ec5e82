/*
 * A lazily created singleton that writes and reads the fixed file data.json in the public external
 * directory "ch_counter". saveData and restoreData each return the file's absolute path on success
 * or null otherwise, and swallow their own I/O errors. The two storage-state methods report
 * whether external storage is mounted read-write, or read-write or read-only.
 */
package com.alroto.android.nhistory2.helpers;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileSystemTools {
    private static FileSystemTools instance;

    private FileSystemTools() {

    }

    public static FileSystemTools getInstance() {
        // Lazily created with no locking, so concurrent first calls could each create an instance.
        if (instance == null) instance = new FileSystemTools();
        return instance;
    }

    public String saveData() {
        String result = null;

        isExternalStorageWritable();
        File dir = Environment.getExternalStoragePublicDirectory("ch_counter");
            File sourceFolder = new File(dir, "data.json");
            BufferedWriter writer = null;
            try {
                // Creates the directory before the writer opens the file, so a missing directory
                // does not stop the write.
                dir.mkdirs();
                writer = new BufferedWriter(new FileWriter(sourceFolder));
                writer.write("here comes data to save");
            } catch (IOException ioException) {
                MyLog.e("ExternalStorage", "Error writing " + sourceFolder, ioException);
            } finally {
                try {
                    writer.close();
                    MyLog.i("SAVE_DATA", "File written: " + sourceFolder.getAbsolutePath());
                    // The path is recorded only when close succeeds; if the writer was never
                    // opened, close throws here and the result stays null.
                    result = sourceFolder.getAbsolutePath();
                } catch (Exception ex) {}
            }
            return result;
    }

    public String restoreData() {
        String result = null;

        isExternalStorageReadable();

        File dir = Environment.getExternalStoragePublicDirectory("ch_counter");
            File sourceFolder = new File(dir, "data.json");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(sourceFolder));
                String line = reader.readLine();

                // Reads the file line by line to its end without keeping any content.
                while (line != null ) {
                    line = reader.readLine();
                }

                result = sourceFolder.getAbsolutePath();
            } catch (Exception ioException) {
            } finally {
                try {
                    // If the file could not be opened, reader is still null here; the resulting
                    // exception is swallowed and null is returned.
                    reader.close();
                } catch (Exception ex) {}
            }
        return result;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts as writable; read-only media return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
