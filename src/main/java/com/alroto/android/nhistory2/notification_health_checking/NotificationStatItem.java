/*
 * Wraps one hourly stats row from a cursor with "date" and "cnt" columns. StatsAnalyzer finds rows
 * by formatting the date back with C.DF_DB and comparing the result to keys built with that same
 * format.
 */
package com.alroto.android.nhistory2.notification_health_checking;

import android.database.Cursor;

import com.alroto.android.nhistory2.helpers.C;

import java.util.Date;

public class NotificationStatItem {

    private Date date;
    private int cnt;

    public NotificationStatItem(Cursor c) {
        try {
            // An unparsable or missing date falls back to C.getDateDefault(), so one bad row does
            // not stop the cursor being read.
            date = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex("date")));
        } catch (Exception e) {
            date = C.getDateDefault();
        }
        cnt = c.getInt(c.getColumnIndex("cnt"));
    }

    public Date getDate() {
        return date;
    }

    public String getDateAsKey() {
        // An empty string is returned if formatting throws.
        String k = "";
        try {
            k = C.getDateFormat(C.DF_DB).format(date);
        } catch (Exception e) {
        }

        return k;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    @Override
    public String toString() {
        return "NotificationStatItem{" +
                "date=" + date +
                ", cnt=" + cnt +
                '}';
    }
}
