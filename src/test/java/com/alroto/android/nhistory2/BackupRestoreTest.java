/*
 * Robolectric tests cover sign-in, backup now, restore and sign-out on BackupRestoreActivity, plus
 * scheduled backups and ZipManager archives. alarms and posted read the app's shadowed
 * AlarmManager and NotificationManager. The scheduling tests take the next scheduled alarm, check
 * its time and interval, then feed its saved intent straight into a new AlarmReceiver instead of
 * waiting for the trigger. The remaining tests call ZipManager and BackupManager directly to check
 * file handling and a restore with no backup.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alroto.android.nhistory2.backup_restore.BackupFS;
import com.alroto.android.nhistory2.backup_restore.BackupManager;
import com.alroto.android.nhistory2.backup_restore.BackupRestoreActivity;
import com.alroto.android.nhistory2.backup_restore.ZipManager;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.scheduler.AlarmReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.R.id;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest extends AppTestBase {

    private void signIn() {
        // Tests that need a signed-in account build SignInActivity first. The flow test shows that
        // after such a sign-in the screen reports the profile name "Local user".
        Robolectric.buildActivity(SignInActivity.class).setup();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void click(BackupRestoreActivity screen, int viewId) {
        // idle() runs after every click, so assertions see the click's effects.
        screen.findViewById(viewId).performClick();
        idle();
    }

    @Test
    public void signInBackUpRestoreAndSignOut() {
        // Five rows exist before the backup, which is the count that must come back after a
        // restore.
        for (int i = 0; i < 5; i++) {
            store("a", "row " + i, "t", new Date());
        }
        ActivityController<BackupRestoreActivity> controller = Robolectric.buildActivity(BackupRestoreActivity.class).setup();
        BackupRestoreActivity screen = controller.get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaySignedOut).getVisibility());

        click(screen, R.id.btn_sign_in);
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The sign-in intent the screen started is run through SignInActivity, but no result is
        // delivered to the screen. Pausing and resuming the screen is what brings up the signed-in
        // layout.
        Robolectric.buildActivity(SignInActivity.class, signIn).setup();
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaySignedIn).getVisibility());
        assertEquals("Local user", ((TextView) screen.findViewById(R.id.tv_profile_name)).getText().toString());

        click(screen, R.id.btn_backup_now);
        assertTrue(((TextView) screen.findViewById(R.id.tv_last_backup_meta)).getText().toString()
                .startsWith(screen.getString(R.string.your_last_backup)));

        // Three of the five backed-up rows are deleted. The restore, confirmed in its dialog, must
        // bring the total back to five.
        List<MyNotification> rows = DBHelper.getInstance().findAllNotifications();
        for (int i = 0; i < 3; i++) {
            DBHelper.getInstance().deleteNotification(rows.get(i));
        }
        click(screen, R.id.btn_restore_now);
        ShadowDialog.getLatestDialog().findViewById(id.confirm_button).performClick();
        idle();
        assertEquals(5, DBHelper.getInstance().findAllNotifications().size());

        // Sign-out also needs the SweetAlert confirm before the signed-out layout is shown again.
        click(screen, R.id.btn_sign_out);
        ShadowDialog.getLatestDialog().findViewById(id.confirm_button).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaySignedOut).getVisibility());
    }

    @Test
    public void scheduledBackupIsSetDailyAndRunsSilentlyWithANotification() {
        signIn();
        store("a", "row", "t", new Date());
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        idle();
        ((CheckBox) screen.findViewById(R.id.cb_schedule_backup)).setChecked(true);

        // The alarm must repeat every INTERVAL_DAY, fire at hour 3 local time, and lie in the
        // future.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // The PendingIntent's saved intent is passed straight to onReceive. The first posted
        // notification must carry the success title.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        idle();
        assertEquals(app.getString(R.string.backup_schedule_backup_process_success_title),
                posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void storedScheduleIsArmedAgainAtStartAndASignedOutRunDoesNothing() throws Exception {
        // The schedule is written to preferences before restartApp, so only the startup path can
        // re-arm it. The alarm is expected on a Monday within seven days of now.
        SharedPreferencesHelper.getInstance().setBoolean("_backup_scheduler_enabled", true);
        SharedPreferencesHelper.getInstance().setString("_backup_schedule_data", "{\"scheduleInterval\":\"WEEK\",\"at\":2}");
        restartApp();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 7 * AlarmManager.INTERVAL_DAY);

        // This test never signs in, so the scheduled run must post no notification at all.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        idle();
        assertEquals(0, posted().size());
    }

    @Test
    public void zipRoundTripGivesTheDatabaseBackAndACutArchiveNone() throws Exception {
        // A fake database file is written into the backup cache dir for pack to read.
        File db = new File(new BackupFS().getBackupCacheDir(), "MydNotificationHistory.db");
        Files.write(db.toPath(), "database bytes".getBytes());
        // With true, pack deletes the source file after archiving, and the archive takes the name
        // from getZipFileName.
        File zip = new ZipManager().pack(db, true);
        assertEquals(BackupFS.getZipFileName(), zip.getName());
        assertTrue(!db.exists());

        byte[] archive = Files.readAllBytes(zip.toPath());
        // With true, unpacking deletes the zip, and the extracted file must hold exactly the
        // original bytes.
        File unpacked = new ZipManager().getUnpackedDatabaseFile(zip, true);
        assertEquals("database bytes", new String(Files.readAllBytes(unpacked.toPath())));
        assertTrue(!zip.exists());

        // Only the first 40 bytes of the archive are kept. If the archive were shorter,
        // Arrays.copyOf would pad it with zero bytes. Either way the result must be null rather
        // than an exception.
        Files.write(zip.toPath(), Arrays.copyOf(archive, 40));
        assertNull(new ZipManager().getUnpackedDatabaseFile(zip, true));
    }

    @Test
    public void restoreWithoutABackupKeepsTheData() {
        signIn();
        store("a", "row", "t", new Date());
        // A restore with no backup on the signed-in account must show no_backup_files_found and
        // leave the single row untouched.
        BackupManager.newInstance(app, GoogleSignIn.getLastSignedInAccount(app)).restore();
        idle();
        assertEquals(app.getString(R.string.no_backup_files_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBHelper.getInstance().findAllNotifications().size());
    }
}
