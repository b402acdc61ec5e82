/*
 * Recognizes image notifications posted by the package "com.whatsapp" whose text contains a fixed
 * two-char marker sequence. When the app-wide WhatsApp setting is on, it asks WhatsappFileHandler
 * to copy fresh images and stores the returned names on the notification. handleImage checks the
 * setting first and the notification second. The static helpers read the stored name lists back
 * from a MyNotification or a MyOccurrence and count them.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

import android.content.Context;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.List;

public class WhatsappImageHandler {

    public static final String LOGTAG = "WhatsappImageHandler";

    private Context context;

    public WhatsappImageHandler(Context context) {
        this.context = context;
    }

    /**
     * The setting is tested before the notification, so with monitoring off nothing is inspected
     * or copied. Whatever list copyFreshImages returns replaces the notification's copied names;
     * the entity is only changed in memory here, not saved.
     */
    public void handleImage(MyNotification myNotification) {
        if (!isEnabled()) {
            MyLog.d(LOGTAG, "whatsapp image handling is DISABLED");
            return;
        }

        if (!isWhatsappImage(myNotification)) {
            return;
        }
        MyLog.d(LOGTAG, "Notification recognized as whatsapp image. " + myNotification);

        WhatsappFileHandler whatsappFileHandler = new WhatsappFileHandler();
        //-- try to copy fresh images
        List<String> copiedImages = whatsappFileHandler.copyFreshImages();

        myNotification.setCopiedFileNames(copiedImages);
    }

    /**
     * Reads the shared Application singleton on every call, so turning the setting on or off
     * affects the very next notification.
     */
    private boolean isEnabled() {
        boolean isEnabled = Application.getInstance().isWhatsappActive();
        MyLog.d(LOGTAG, "whatsapp monitoring is enabled: " + isEnabled);
        return isEnabled;
    }

    public static int getCapturedImagesCount(MyNotification mn) {
        List<String> filenamesAsStringList = mn.getCopiedFileNames();
        return getCount(filenamesAsStringList);
    }
    public static int getCapturedImagesCount(MyOccurrence mn) {
        List<String> filenamesAsStringList = mn.getFileNamesAsStringList();
        return getCount(filenamesAsStringList);
    }
    /**
     * A null list counts as 0, so a notification that never had images copied yields 0 instead of
     * throwing.
     */
    private static int getCount(List<String> filenamesAsStringList) {
        if (filenamesAsStringList == null) {
            return 0;
        }
        return filenamesAsStringList.size();

    }

    /**
     * Both tests must pass. equals is called on the literal, so a null package gives false.
     * getText() is dereferenced directly, so a null text throws NullPointerException.
     */
    public static boolean isWhatsappImage(MyNotification mn) {
        if (!"com.whatsapp".equals(mn.getPack())) {
            return false;
        }
        if (!mn.getText().contains("\ud83d\udcf7")) {
            return false;
        }
        return true;
    }
    /**
     * Only the text is checked, not the package, so any stored occurrence whose text holds the
     * marker counts as an image.
     */
    public static boolean isWhatsappImage(MyOccurrence mo) {
        if (!mo.getText().contains("\ud83d\udcf7")) {
            return false;
        }
        return true;
    }
}
