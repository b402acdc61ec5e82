/*
 * Wraps android.util.Log so that each d, e, i, v and w call also adds a "tag :: text" line to the
 * Crashlytics log. Any exception from Crashlytics is caught, so it does not reach the caller.
 * addLog builds a separate in-memory text of timestamped lines, trimmed to its newest 1000
 * characters.
 */
package com.alroto.android.nhistory2.helpers;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

public class MyLog {
    private static String logText = "";

    public static void d(String tag, String text) {
        Log.d(tag, text);
        logCrashlytics(tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
        logCrashlytics(tag, text);
    }

    public static void e(String tag, String text, Throwable tr) {
        Log.e(tag, text, tr);
        logCrashlytics(tag, text, tr);
    }

    public static void i(String tag, String text) {
        Log.i(tag, text);
        logCrashlytics(tag, text);
    }

    public static void v(String tag, String text) {
        Log.v(tag, text);
        logCrashlytics(tag, text);
    }

    public static void w(String tag, String text) {
        Log.w(tag, text);
        logCrashlytics(tag, text);
    }

    private static void logCrashlytics(String tag, String text) {
        try {
            FirebaseCrashlytics.getInstance().log(buildCrashlyticsMessage(tag, text));
        } catch (Exception e) {}
    }

    private static void logCrashlytics(String tag, String text, Throwable tr) {
        try {
            // For errors with a throwable, only its message follows " >> ", not its stack trace,
            // and a throwable with no message adds "null".
            FirebaseCrashlytics.getInstance().log(buildCrashlyticsMessage(tag, text) + " >> " + tr.getMessage());
        } catch (Exception e) {}
    }

    private static String buildCrashlyticsMessage(String tag, String text) {
        return tag + " :: " + text;
    }

    public static void sendUserLogToCrashlytics() {
        Log.d("PcbLog", "sending log to Crashlytics ...");
    }

    private enum LOGTYPE {
        I, D, E, V, W
    }

    /**
     * Each entry is a newline, then a timestamp with milliseconds and zone offset, then "/E MyTag
     * : text" or the matching type letter. The throwable's toString follows on its own line only
     * for type E.
     */
    private static void addLog(String tag, String text, Throwable tr, LOGTYPE type) {
        StringBuilder sb =  new StringBuilder(logText);
        sb.append("\n");
        sb.append(C.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(new Date()));
        sb.append("/");
        sb.append(type.toString());
        sb.append(" ");
        sb.append(tag);
        sb.append(" : ");
        sb.append(text);
        if (LOGTYPE.E.equals(type) && tr != null) {
            sb.append("\n");
            sb.append(tr.toString());
        }
        logText = sb.toString();
        // keep the log small
        if (logText.length() > 1000) {
            // Keeps the newest 1000 characters, so the oldest entries are cut, possibly in
            // mid-line.
            logText = logText.substring(logText.length() - 1000);
        }

    }
}
