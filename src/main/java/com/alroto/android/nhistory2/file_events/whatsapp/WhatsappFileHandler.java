package com.alroto.android.nhistory2.file_events.whatsapp;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the media that just arrived in WhatsApp's folders (as WhatsappFinder finds them) into the
 * app's own folder of that kind, so they stay viewable after WhatsApp deletes them. A file is
 * fresh when it was modified within FRESH_MS before now and is not in the app's folder yet.
 * The returned names are bare file names in the app's folder, without ";".
 */
public class WhatsappFileHandler {
    public static final String LOGTAG = "WhatsappFileHandler";
    public static final long FRESH_MS = 2 * 60 * 1000;

    public List<String> copyFreshImages() {
        return copyFresh(new WhatsappFinder().findImagesDir(), getMyWhatsappImagesDir());
    }

    public List<String> copyFreshAudios() {
        return copyFresh(new WhatsappFinder().findAudiosDir(), getMyWhatsappAudiosDir());
    }

    public List<String> copyFreshVideos() {
        return copyFresh(new WhatsappFinder().findVideosDir(), getMyWhatsappVideosDir());
    }

    public String getMyWhatsappImagesDir() {
        return getMyDir("images");
    }

    public String getMyWhatsappAudiosDir() {
        return getMyDir("audios");
    }

    public String getMyWhatsappVideosDir() {
        return getMyDir("videos");
    }

    private String getMyDir(String kind) {
        File base = Application.getInstance().getExternalFilesDir(null);
        if (base == null) {
            base = Application.getInstance().getFilesDir();
        }
        return new File(new File(base, "whatsapp"), kind).getAbsolutePath();
    }

    private List<String> copyFresh(String sourceDir, String targetDir) {
        List<String> copied = new ArrayList<>();
        File[] files = sourceDir == null ? null : new File(sourceDir).listFiles();
        if (files == null) {
            return copied;
        }
        long freshFrom = System.currentTimeMillis() - FRESH_MS;
        new File(targetDir).mkdirs();
        for (File file : files) {
            String name = file.getName().replace(";", "_");
            File target = new File(targetDir, name);
            if (!file.isFile() || file.lastModified() < freshFrom || target.exists()) {
                continue;
            }
            try {
                Files.copy(file.toPath(), target.toPath());
                copied.add(name);
            } catch (IOException e) {
                MyLog.e(LOGTAG, "could not copy " + file, e);
            }
        }
        return copied;
    }
}
