/*
 * These tests cover reminders scheduled from a list row, the alarm receiver that turns a due
 * reminder into a system notification, and database cleanup started from the menu or offered by
 * DBCleanupTrigger. Reminder tests long-press the first row, choose a delay and a memo in the
 * dialog, confirm, and read the alarm that Robolectric recorded. The receiver is then called
 * directly with that alarm's saved intent. Cleanup tests store rows 40 days old beside fresh ones
 * and check what remains, or whether an offer dialog appeared, under flags set through
 * SharedPreferencesHelper.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.db_cleanup.DBCleanupTrigger;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.scheduler.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import cn.pedant.SweetAlert.R.id;

@RunWith(RobolectricTestRunner.class)
public class ReminderCleanupTest extends AppTestBase {
    /**
     * Milliseconds in a day, as a long. This keeps 40 * DAY (3,456,000,000) from overflowing an
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(id.confirm_button).performClick();
        idle();
    }

    /**
     * Opens the reminder dialog by long-pressing the first visible row, then sets the spinner
     * position and memo, confirms, and returns the next alarm that the shadow AlarmManager
     * recorded. The tests below expect position 0 to trigger five minutes ahead and position 8 at
     * ten tomorrow.
     */
    private ShadowAlarmManager.ScheduledAlarm scheduleFromTheList(MainActivity main, int delayPosition, String memo) {
        listView(main).getChildAt(0).performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sd_dropdown)).setSelection(delayPosition);
        ((EditText) dialog.findViewById(R.id.et_alternate_text)).setText(memo);
        confirm();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void reminderRaisesANotificationThatOpensTheDetailThroughTheSplash() {
        MyNotification n = store("com.example.chat", "Alice", "Hello", new Date());
        long before = System.currentTimeMillis();
        MainActivity main = startMain();
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleFromTheList(main, 0, "call back");
        // The time is read before startMain, and the 5,000 ms tolerance absorbs the time spent in
        // the UI before the alarm is set.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (before + 5 * 60 * 1000)) < 5000);

        // The shadow AlarmManager only records alarms, so the receiver is invoked directly with
        // the intent held by the alarm's PendingIntent.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Alice", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Memo: call back\n\nHello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Hello", shownNotifications(main).get(0).getText());
        assertEquals("Hello", DBHelper.getInstance().findAllNotifications().get(0).getText());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(n.getId().intValue(), open.getIntExtra("notification_id", -1));
    }

    @Test
    public void tomorrowAtTenIsTenHoursAfterTheNextMidnight() {
        store("com.example.chat", "Alice", "Hello", new Date());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleFromTheList(startMain(), 8, "");
        assertEquals(C.getNextMidnight().getTime() + 10 * 60 * 60 * 1000L, alarm.getTriggerAtMs());
    }

    @Test
    public void cleanupFromTheMenuDeletesWhatIsOlderThanTheChosenPeriod() {
        for (int i = 0; i < 60; i++) {
            store("a", "old " + i, "t", new Date(System.currentTimeMillis() - 40 * DAY));
        }
        for (int i = 0; i < 10; i++) {
            store("a", "new " + i, "t", new Date());
        }
        MainActivity main = startMain();
        main.onOptionsItemSelected(main.getOptionsMenu().findItem(R.id.nav_cleanup));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sd_dropdown)).setSelection(0);
        confirm();
        confirm();

        assertEquals("60 notifications were deleted", ((TextView) dialog.findViewById(id.content_text)).getText().toString());
        assertEquals(10, DBHelper.getInstance().findAllNotifications().size());
    }

    @Test
    public void cleanupOfferComesOnSaturdaysOnceADayWhenEnabledAndOverFiftyOld() {
        boolean saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        for (int i = 0; i < 51; i++) {
            store("a", "old " + i, "t", new Date(System.currentTimeMillis() - 40 * DAY));
        }
        MainActivity main = startMain();
        // Resetting after startMain keeps any dialog shown at startup from counting as an offer.
        ShadowDialog.reset();

        SharedPreferencesHelper.getInstance().setBoolean("db_cleanup_enabled", false);
        new DBCleanupTrigger(main).checkCleanupState();
        assertEquals(null, ShadowDialog.getLatestDialog());

        SharedPreferencesHelper.getInstance().setBoolean("db_cleanup_enabled", true);
        // Removing the stored date makes the next check count as the first one of the day.
        SharedPreferencesHelper.getInstance().removeTag("db_cleanup_passed_date");
        new DBCleanupTrigger(main).checkCleanupState();
        assertEquals(saturday, ShadowDialog.getLatestDialog() != null);

        // A second check on the same day must show nothing. On a Saturday this proves the
        // once-a-day limit.
        ShadowDialog.reset();
        new DBCleanupTrigger(main).checkCleanupState();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
