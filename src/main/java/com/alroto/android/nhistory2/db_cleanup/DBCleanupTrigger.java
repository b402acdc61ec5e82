/*
 * Decides whether to offer the user a notification cleanup and shows the offer dialog.
 * checkCleanupState runs its gates in order: the enabled preference (default true), today being
 * day 7 of the week, no recorded offer today, and more than 50 notifications older than 30 days.
 * When all of them pass, it shows the dialog and stores today's date string. Both dialog buttons
 * write the "don't show again" checkbox into the enabled preference. Confirming hands over to
 * DbCleanupTool with its fourth period preselected.
 */
package com.alroto.android.nhistory2.db_cleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import java.util.Calendar;
import java.util.Date;

public class DBCleanupTrigger {

    public static final String LOGTAG = "DBCleanupTrigger";

    /**
     * Compared with Calendar.DAY_OF_WEEK, where 7 is Calendar.SATURDAY.
     */
    private static int triggerDay = 7;
    /**
     * The comparison is strictly greater, so 51 old notifications fire the dialog and exactly 50
     * do not.
     */
    private static int countThreshold = 50;
    private static int daysThreshold = 30;

    private AppCompatCheckBox cbDontShowAgain;
    private Activity activity;

    public DBCleanupTrigger(Activity activity) {
        this.activity = activity;
    }

    public void checkCleanupState() {

        cleanSharedPrefs();

        MyLog.d(LOGTAG, "checking cleanup trigger state ...");

        // isCleanupEnabled?
        if (isCleanupCheckingEnabled()) {
            MyLog.d(LOGTAG, " -> trigger is enabled");
            // is today the trigger day of the week?
            if (isNowDayToTrigger()) {
                MyLog.d(LOGTAG, " -> today is good for event");
                // is this the first check today?
                if (isItForTheFirstTimeToday()) {
                    MyLog.d(LOGTAG, " -> now is the first time");

                    // Despite the name, this is midnight 30 days back, so only notifications
                    // before that instant are counted.
                    Date today = DbCleanupTool.getThresholdDate(daysThreshold);
                    int oldItems = DBHelper.getInstance().countNotificationsOlderThenDate(today);
                    // Today's date is recorded only when the dialog fires; with too few old items,
                    // every later call that day queries the count again.
                    if (oldItems > countThreshold) {
                        MyLog.d(LOGTAG, " -> we reached the threshold value with old notifications, FIRING...");
                        startTriggeredDialog(oldItems);

                        // remember today's date
                        SharedPreferencesHelper.getInstance().setString(
                                "db_cleanup_passed_date"
                                , C.getDateFormat(C.DF_DATE_SHARED_PREFS).format(new Date()));
                    }
                }
            }
        }

        MyLog.d(LOGTAG, "trigger state checking FINISHED.");
    }

    private boolean isCleanupCheckingEnabled() {
        return SharedPreferencesHelper.getInstance().getBoolean("db_cleanup_enabled", true);
    }

    private boolean isNowDayToTrigger() {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        return (calendarNow.get(Calendar.DAY_OF_WEEK) == triggerDay);
    }

    private boolean isItForTheFirstTimeToday() {
        // On the first ever run the stored value is null, which never equals today's string, so
        // the check passes.
        String dateString = SharedPreferencesHelper.getInstance().getString("db_cleanup_passed_date", null);
        String dateStringToday = C.getDateFormat(C.DF_DATE_SHARED_PREFS).format(new Date());
        return !dateStringToday.equals(dateString);
    }

    private void startTriggeredDialog(int oldItems) {

        View view = buildView(oldItems);

        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.cleanup_dialog_title))
                .setCustomView(view)
                .setConfirmButton(R.string.cleanup_now, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        saveCheckboxState();
                        // Index 3 of DbCleanupTool's period table is 30 days, which matches
                        // daysThreshold, so the preselected period covers the items just counted.
                        new DbCleanupTool(activity, 3)
                                .startCleanupProcess();
                    }
                })
                .setCancelButton(R.string.cleanup_later, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        saveCheckboxState();
                    }
                })
                .show();
    }

    private View buildView(int oldItems) {

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.db_cleanup_trigger_dialog, null);
        // saveCheckboxState reads this field when either button is clicked, so the view must be
        // built before the dialog is shown, as startTriggeredDialog does.
        cbDontShowAgain = view.findViewById(R.id.cb_dont_show_again);

        TextView dialogText = view.findViewById(R.id.sd_text);

        // The placeholders are replaced literally, so the string resource must contain
        // %old_notifications% and %days% exactly.
        String textString = activity.getString(R.string.cleanup_triggered_dialog_text)
                .replace("%old_notifications%", "" + oldItems)
                .replace("%days%", "" + daysThreshold);

        dialogText.setText(textString);

        return view;
    }

    private void saveCheckboxState() {
        // A checked box disables future offers; an unchecked one writes true, so clicking either
        // button always leaves the preference explicitly set.
        if (cbDontShowAgain.isChecked()) {
            // do not need to check it again
            SharedPreferencesHelper.getInstance().setBoolean("db_cleanup_enabled", false);
        } else {
            // just to set the default value
            SharedPreferencesHelper.getInstance().setBoolean("db_cleanup_enabled", true);
        }
    }

    private void cleanSharedPrefs() {
    }
}
