package com.alroto.android.nhistory2.backup_restore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomFileUtils {

    /**
     * Copies every byte and closes both streams; callers pass freshly opened streams.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        try (FileInputStream in = fromFile; FileOutputStream out = toFile) {
            in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());
        }
    }
}
