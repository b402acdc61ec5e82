/*
 * Watches one directory with the platform FileObserver and only logs each create, modify, delete
 * or move event it receives. Most messages prefix the reported relative name with the watched
 * root. Events arrive on FileObserver's own background thread once watching has been started on an
 * instance.
 */
package com.alroto.android.nhistory2.file_events;

import android.os.FileObserver;

import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.File;

public class WhatsappObserver extends FileObserver {

    public static final String LOGTAG = "WhatsappObserver";
    String rootPath;
    /**
     * Events requested from the platform. onEvent compares the raw event value against single
     * constants, so an event carrying extra flag bits matches no case and produces no log.
     */
    static final int mask =
            FileObserver.CREATE |
            FileObserver.MODIFY |
            FileObserver.DELETE |
            FileObserver.DELETE_SELF |
            FileObserver.MOVED_FROM |
            FileObserver.MOVED_TO |
            FileObserver.MOVE_SELF |
            FileObserver.MODIFY;

    public WhatsappObserver(String path) {
        super(path, mask);
        // Ensures a trailing separator so that rootPath + path forms a full path, e.g. "/sdcard/x"
        // becomes "/sdcard/x/".
        rootPath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    @Override
    public void onEvent(int event, String path) {
        switch (event) {
            case FileObserver.CREATE:
                MyLog.d(LOGTAG, "CREATE:" + rootPath + path);
                break;

            case FileObserver.DELETE:
                MyLog.d(LOGTAG, "DELETE:" + rootPath + path);
                break;

            case FileObserver.DELETE_SELF:
                MyLog.d(LOGTAG, "DELETE_SELF:" + rootPath + path);
                break;

            case FileObserver.MODIFY:
                MyLog.d(LOGTAG, "MODIFY:" + rootPath + path);
                break;

            case FileObserver.MOVE_SELF:
                MyLog.d(LOGTAG, "MOVE_SELF:" + path);
                break;

            case FileObserver.MOVED_FROM:
                MyLog.d(LOGTAG, "MOVED_FROM:" + rootPath + path);
                break;

            case FileObserver.MOVED_TO:
                MyLog.d(LOGTAG, "MOVED_TO:" + path);
                break;
        }

    }


    public void close(){
        finalize();
    }
}
