// Stand-in for the sqliteimpex library (not served here): copies the named database file into a
// folder and reports through its listener.
package com.ajts.androidmads.sqliteimpex;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SQLiteImporterExporter {
    private final Context context;
    private final String dbName;
    private ExportListener exportListener;

    public interface ExportListener {
        void onSuccess(String message);

        void onFailure(Exception e);
    }

    public interface ImportListener {
        void onSuccess(String message);

        void onFailure(Exception e);
    }

    public SQLiteImporterExporter(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public void setOnExportListener(ExportListener listener) {
        this.exportListener = listener;
    }

    /**
     * This stub drops the listener, so nothing passed here is ever called; the library keeps it to
     * report imports.
     */
    public void setOnImportListener(ImportListener listener) {
    }

    public void exportDataBase(String path) {
        try {
            File target = new File(path, dbName);
            Files.copy(context.getDatabasePath(dbName).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (exportListener != null) {
                exportListener.onSuccess("Successfully Exported");
            }
        } catch (Exception e) {
            if (exportListener != null) {
                exportListener.onFailure(e);
            }
        }
    }
}
