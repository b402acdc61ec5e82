/*
 * Turns epoch milliseconds or Date values into display strings, either with Date.toString or with
 * LocaleHelper's date and time formats joined by a space. It also converts a Google API client
 * DateTime to a Date.
 */
package com.alroto.android.nhistory2.helpers;

import com.google.api.client.util.DateTime;

import java.util.Date;

public class DTUtils {

    public static String getSystemFormatedDate(long dt) {
        Date dt2 = new Date(dt);
        return getSystemFormatedDate(dt2);
    }
    public static String getSystemFormatedDate(Date dt) {
        if (dt == null) return "";
        return dt.toString();
    }


    public static String getUserFormatedDate(long dt) {
        Date dt2 = new Date(dt);
        return getUserFormatedDate(dt2);
    }

    public static String getUserFormatedDate(Date dt) {
        if (dt == null) return "";
        // The result is LocaleHelper's date, a space, then its time; a null date gives an empty
        // string.
        String s = LocaleHelper.getFormatedDate(dt);
        s += " " + LocaleHelper.getFormatedTime(dt);
        return s;
    }


    public static Date fromDateTime(DateTime dt) {
        Date dt2 = new Date();
        // DateTime.getValue is milliseconds since the epoch, so it maps directly onto
        // Date.setTime.
        dt2.setTime(dt.getValue());
        return dt2;
    }
}
