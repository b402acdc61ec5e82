/*
 * Decides whether a saved notification carries a voice recording. If monitoring is switched on in
 * Application, it attaches the audio files freshly copied by WhatsappFileHandler to that
 * notification. The check for a MyNotification needs both the expected package name and the audio
 * marker in the text; the MyOccurrence variant checks the marker only. Static helpers count
 * captured audio files on either type.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

import android.content.Context;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.helpers.MyLog;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class WhatsappAudioHandler {

    public static final String LOGTAG = "WhatsappAudioHandler";
    private Context context;

    public WhatsappAudioHandler(Context context) {
        this.context = context;
    }

    /**
     * Order matters: the enabled flag is checked first, then recognition, and only then are files
     * copied, so when monitoring is off no copy is attempted.
     */
    public void handleAudio(MyNotification savedNotification) {

        if (!isEnabled()) {
            MyLog.d(LOGTAG, "whatsapp audio handling is DISABLED");
            return;
        }

        if (!isWhatsappAudio(savedNotification)) return;

        MyLog.d(LOGTAG, "Notification recognized as whatsapp audio. " + savedNotification);

        savedNotification.setCopiedAudioFileNames(new WhatsappFileHandler().copyFreshAudios());

    }

    private boolean isEnabled() {
        final boolean active = Application.getInstance().isWhatsappActive();
        MyLog.d(LOGTAG, "whatsapp monitoring is enabled: " + active);
        return active;
    }

    public static int getCapturedAudiosCount(MyNotification notification) {
        return getCount(notification.getCopiedAudioFileNames());
    }
    public static int getCapturedAudiosCount(MyOccurrence notification) {
        return getCount(notification.getAudioFileNamesAsStringList());
    }
    /**
     * A null list counts as 0.
     */
    private static int getCount(List<String> list) {
        if (list == null) return 0;
        return list.size();
    }

    public static boolean isWhatsappAudio(MyNotification savedNotification) {
        if (!StringUtils.equals(savedNotification.getPack(), WhatsappBase.WHATSAPP_PACKAGE)) return false;
        // getText must return non-null, since contains is called on it.
        if (!savedNotification.getText().contains(WhatsappBase.AUDIO_PATTERN)) return false;
        return true;
    }

    public static boolean isWhatsappAudio(MyOccurrence savedNotification) {
        if (!savedNotification.getText().contains(WhatsappBase.AUDIO_PATTERN)) return false;
        return true;
    }
}
