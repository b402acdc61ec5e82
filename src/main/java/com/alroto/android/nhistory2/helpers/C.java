/*
 * Holds shared date-format patterns, delay and database-version constants, plus small date and
 * size helpers. Each helper builds a new SimpleDateFormat or Calendar per call, so calls share no
 * formatter state.
 */
package com.alroto.android.nhistory2.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class C {

    public static String DF_TIME_SHORT = "HH:mm:ss";
    public static String DF_DATE_INT_MICRO = "dd/MM";
    public static String DF_DATE_INT_SHORT = "dd/MM/yy";
    public static String DF_LONG_INT = "yyyy-MM-dd HH:mm:ss";
    public static String DF_DB = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DF_FULL = "yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z";
    public static String DF_DATE_HUN_SHORT = "yyyy.MM.dd";
    public static String DF_DATE_SHARED_PREFS = "yyyy-MM-dd";
    public static Integer DELAY_BETWEEN_SIMILAR_NOTIFICATIONS_MS = 60000;
    public static Integer DELAY_BETWEEN_SIMILAR_OCCURRENCES_MS = 30000;
    public static int DB_VERSION_A_SEPARATE_ICONS_TABLE = 13;
    public static int DB_VERSION_PARAMETERS_TABLE = 14;

    public static String getDbFormatedDate(Date dt) {
        if (dt == null) return "";
        // Formats with DF_DB, so a date prints like 2000-01-01 12:00:00.000; a null date gives an
        // empty string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DF_DB);
        return simpleDateFormat.format(dt);
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * Milliseconds are dropped before subtracting, so 12:00:00.900 and 12:00:00.100 compare as 0.
     * A null date also yields 0. Otherwise the sign of the difference, -1 or 1, is returned.
     */
    public static Integer compareDatesWithPrecision1sec(Date dateA, Date dateB) {
        if (dateA == null || dateB == null) return 0;
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTime(dateA);
        calendarA.set(Calendar.MILLISECOND, 0);
        Calendar calendarB = Calendar.getInstance();
        calendarB.setTime(dateB);
        calendarB.set(Calendar.MILLISECOND, 0);
        Long millis = calendarA.getTimeInMillis() - calendarB.getTimeInMillis();
        return Long.signum(millis);
    }

    public static Date getNextMidnight() {
        // Moves to tomorrow and zeroes the time, then sets the milliseconds to 1, so the result is
        // 00:00:00.001 of the next day.
        Calendar c = Calendar.getInstance();
        Date currentDateTime = new Date();
        c.setTime(currentDateTime);
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 1);
        return c.getTime();
    }

    public static String humanReadableByteCount(long bytes) {
        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent picks the unit letter. For 1536 bytes, log(1536)/log(1024) is about 1.06,
        // which truncates to 1 and gives 'K'. The output is "1.5 KiB", with the decimal mark taken
        // from the default locale.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp-1) + "i";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static Date getDateDefault() {
        // Starts from now, so the hour of day is left at the current hour; only the date, minutes,
        // seconds and milliseconds are set.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

}
