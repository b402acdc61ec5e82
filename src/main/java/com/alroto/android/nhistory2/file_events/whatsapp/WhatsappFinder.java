/*
 * Locates three media folders under the external storage root by building fixed relative paths for
 * images, voice notes and videos. Each finder returns the absolute path when the path exists and
 * null otherwise, logging either outcome, so callers must handle null.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

import android.os.Environment;

import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.File;

public class WhatsappFinder {

    public static final String LOGTAG = "WhatsappFinder";

    private static final String HOME = "WhatsApp";
    private static final String MEDIA = "Media";
    private static final String IMAGES = "WhatsApp Images";
    private static final String AUDIOS = "WhatsApp Voice Notes";
    private static final String VIDEOS = "WhatsApp Video";

    /**
     * The path is the root, HOME, MEDIA and IMAGES joined with File.separator.
     */
    public String findImagesDir() {
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = root + File.separator + HOME + File.separator + MEDIA + File.separator + IMAGES;
        if (exists(dir)) {
            MyLog.d(LOGTAG, "found WHATSAPP - Images dir: " + dir);
            return dir;
        } else {
            MyLog.d(LOGTAG, "WHATSAPP - Images dir NOT FOUND");
            return null;
        }
    }

    /**
     * Same construction with the AUDIOS folder.
     */
    public String findAudiosDir() {
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = root + File.separator + HOME + File.separator + MEDIA + File.separator + AUDIOS;
        if (exists(dir)) {
            MyLog.d(LOGTAG, "found WHATSAPP - Audios dir: " + dir);
            return dir;
        } else {
            MyLog.d(LOGTAG, "WHATSAPP - Audios dir NOT FOUND");
            return null;
        }
    }

    /**
     * Same construction with the VIDEOS folder.
     */
    public String findVideosDir() {
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = root + File.separator + HOME + File.separator + MEDIA + File.separator + VIDEOS;
        if (exists(dir)) {
            MyLog.d(LOGTAG, "found WHATSAPP - Videos dir: " + dir);
            return dir;
        } else {
            MyLog.d(LOGTAG, "WHATSAPP - Videos dir NOT FOUND");
            return null;
        }
    }

    /**
     * True for any existing path, whether file or directory, since only exists() is checked.
     */
    private boolean exists(String dir) {
        File dirF = new File(dir);
        if (dirF.exists()) return true;
        return false;
    }

}
