/*
 * Tags a notification's media type by searching its text for three fixed marker strings for photo,
 * video and audio, then logs the outcome.
 */
package com.alroto.android.nhistory2.services.classifiers;

import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.MediaType;
import com.alroto.android.nhistory2.helpers.MyLog;

public class WhatsappClassifier implements INotificationClassifier {

    private static final String LOGTAG = "WhatsappClassifier";

    public static final String PHOTO_PATTERN = "\uD83D\uDCF7";
    public static final String VIDEO_PATTERN = "\uD83C\uDFA5";
    public static final String AUDIO_PATTERN = "\uD83C\uDFA4";

    @Override
    public void classify(MyNotification myNotification) {
        // The checks run in sequence and each match overwrites the last, so text holding both
        // photo and video markers ends as VIDEO; with no marker the existing media type is kept.
        if (myNotification.getText().contains(PHOTO_PATTERN)) {
            myNotification.setMediaType(MediaType.IMAGE.toString());
        }
        if (myNotification.getText().contains(VIDEO_PATTERN)) {
            myNotification.setMediaType(MediaType.VIDEO.toString());
        }
        if (myNotification.getText().contains(AUDIO_PATTERN)) {
            myNotification.setMediaType(MediaType.AUDIO.toString());
        }


        MyLog.d(LOGTAG, "incoming msg classified as: " + (myNotification.getMediaType() == null ? "NO MEDIA" : myNotification.getMediaType()));
    }
}
