/*
 * Fills in application names for stored notifications whose "reserved_1" column is null, looking
 * each name up from the notification's package. A static instance is created by newInstance, which
 * replaces any earlier one, and getInstance returns null until newInstance has been called. The
 * work runs either on the calling thread or on AsyncTask's default serial executor.
 */
package com.alroto.android.nhistory2.updaters;

import android.content.Context;
import android.os.AsyncTask;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.List;

public class ApplicationNameUpdater {
    private static final String LOGTAG = "ApplicationNameUpdater";

    private static ApplicationNameUpdater ourInstance;
    private Context context;

    public static ApplicationNameUpdater newInstance(Context context) {
        ourInstance = new ApplicationNameUpdater(context);
        return ourInstance;
    }

    public static ApplicationNameUpdater getInstance() {
        return ourInstance;
    }

    private ApplicationNameUpdater(Context context) {
        this.context = context;
    }

    /**
     * inBackground is unboxed, so it must not be null; true hands updateDatabase to
     * AsyncTask.execute and returns at once.
     */
    public void updateApplicationNames(Boolean inBackground) {
        if (!inBackground){
            MyLog.d(LOGTAG, "Updating database on UI thread");
            updateDatabase();
        }
        else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MyLog.d(LOGTAG, "Updating database on BACKGROUND thread");
                    updateDatabase();
                }
            });
        }
    }

    /**
     * A count query runs first so that the row list is loaded only when needed; a count of 3, for
     * example, loads those three rows, sets each name and writes them back with one update per
     * row.
     */
    private void updateDatabase() {
        boolean hasNullName = false;

        {
            Integer count = DBHelper.getInstance().countNotificationsWhereFieldIsNull("reserved_1");
            hasNullName = (count != 0 ? true : false);
        }

        if (!hasNullName) {
            MyLog.d(LOGTAG, "No update needed.");
            return;
        }

        {
            List<MyNotification> list = DBHelper.getInstance().findNotificationsWhereFieldIsNull("reserved_1");
            for (MyNotification notification : list) {
                notification.setAppName(AppInfoHelper.getInstance().getApplicationName(notification.getPack()));
                DBHelper.getInstance().updateNotification(notification);
                MyLog.d(LOGTAG, "Updated notification: " + notification.toString());
            }

            MyLog.d(LOGTAG, "Updating database FINISHED");
        }
    }
}
