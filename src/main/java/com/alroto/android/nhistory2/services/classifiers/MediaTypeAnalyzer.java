/*
 * Maps a file path to a media type by its extension alone, comparing the upper-cased extension
 * against fixed image, video and audio lists in that order and falling back to OTHER.
 */
package com.alroto.android.nhistory2.services.classifiers;

import com.alroto.android.nhistory2.enums.MediaType;

import org.apache.commons.io.FilenameUtils;

import java.util.Locale;

public class MediaTypeAnalyzer {

    public static final String[] IMG_TYPES = {
            "JPG", "PNG", "BMP", "JPEG", "WEBP"
    };

    public static final String[] VIDEO_TYPES = {
            "MP4", "AVI", "WEBM", "MKV", "FLV", "VOB", "WMV", "QT", "OGV", "OGG", "M4P", "M4V", "MPG", "MPEG", "3GP"
    };

    public static final String[] AUDIO_TYPES = {
            "MP3", "WMA", "WAV", "AIFF", "AU", "M4A", "M4B", "M4P"
    };

    public static MediaType getMediaType(String path) {
        // Upper-casing with Locale.ROOT keeps matching independent of the device locale, so
        // "photo.jpg" gives "JPG" and maps to IMAGE.
        String ext = FilenameUtils.getExtension(path).toUpperCase(Locale.ROOT);

        if (arrayContainsItem(IMG_TYPES, ext)) {
            return MediaType.IMAGE;
        }
        // M4P appears in both the video and audio lists; this check runs first, so M4P yields
        // VIDEO.
        if (arrayContainsItem(VIDEO_TYPES, ext)) {
            return MediaType.VIDEO;
        }
        if (arrayContainsItem(AUDIO_TYPES, ext)) {
            return MediaType.AUDIO;
        }

        return MediaType.OTHER;
    }

    private static boolean arrayContainsItem(String[] array, String item) {
        for (String s : array) {
            if (s.equals(item)) return true;
        }
        return false;
    }
}
