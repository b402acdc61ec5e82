/*
 * Shared constants: three marker strings searched for in notification text, and the package name
 * that notifications are matched against.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

public class WhatsappBase {

    public static final String PHOTO_PATTERN = "\uD83D\uDCF7";
    public static final String AUDIO_PATTERN = "\uD83C\uDFA4";
    public static final String VIDEO_PATTERN = "\uD83C\uDFA5";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

}
