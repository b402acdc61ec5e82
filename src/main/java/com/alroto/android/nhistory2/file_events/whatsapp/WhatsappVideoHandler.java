/*
 * Recognizes video notifications posted by the package "com.whatsapp" whose text contains a fixed
 * two-char marker sequence, different from the image one. When the app-wide WhatsApp setting is
 * on, it asks WhatsappFileHandler to copy fresh videos and stores the returned names in the
 * notification's video-name list. The setting is checked before the notification. The static
 * helpers count the stored video names of a MyNotification or a MyOccurrence, with a missing list
 * counting as zero.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

import android.content.Context;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.List;

public class WhatsappVideoHandler {

    public static final String LOGTAG = "WhatsappVideoHandler";

    private Context context;

    public WhatsappVideoHandler(Context context) {
        this.context = context;
    }

    /**
     * Writes only the video-name list, leaving the image names set by the image handler untouched,
     * so both handlers can run on the same notification.
     */
    public void handleVideo(MyNotification myNotification) {
        if (!isEnabled()) {
            MyLog.d(LOGTAG, "whatsapp video handling is DISABLED");
            return;
        }

        if (!isWhatsappVideo(myNotification)) {
            return;
        }
        MyLog.d(LOGTAG, "Notification recognized as whatsapp video. " + myNotification);

        WhatsappFileHandler whatsappFileHandler = new WhatsappFileHandler();
        //-- try to copy fresh videos
        List<String> copiedVideos = whatsappFileHandler.copyFreshVideos();

        myNotification.setCopiedVideoFileNames(copiedVideos);
    }

    /**
     * The same shared setting also gates image handling; there is no separate switch for video.
     */
    private boolean isEnabled() {
        boolean isEnabled = Application.getInstance().isWhatsappActive();
        MyLog.d(LOGTAG, "whatsapp monitoring is enabled: " + isEnabled);
        return isEnabled;
    }

    public static int getCapturedVideosCount(MyNotification mn) {
        List<String> filenamesAsStringList = mn.getCopiedVideoFileNames();
        return getCount(filenamesAsStringList);
    }
    public static int getCapturedVideosCount(MyOccurrence mo) {
        List<String> filenamesAsStringList = mo.getVideoFileNamesAsStringList();
        return getCount(filenamesAsStringList);
    }

    /**
     * Null means no videos were captured, so the count is 0.
     */
    private static int getCount(List<String> filenamesAsStringList) {
        if (filenamesAsStringList == null) {
            return 0;
        }
        return filenamesAsStringList.size();

    }

    /**
     * A null package fails the equals test and returns false, while a null text throws
     * NullPointerException at contains.
     */
    public static boolean isWhatsappVideo(MyNotification mn) {
        if (!"com.whatsapp".equals(mn.getPack())) {
            return false;
        }
        if (!mn.getText().contains("\ud83c\udfa5")) {
            return false;
        }
        return true;
    }
    /**
     * Occurrences are matched on text alone, without a package check.
     */
    public static boolean isWhatsappVideo(MyOccurrence mo) {
        if (!mo.getText().contains("\ud83c\udfa5")) {
            return false;
        }
        return true;
    }
}
