/*
 * Handles alarm broadcasts by reading a type name from the intent and routing it to one of two
 * actions. A scheduled notification is rebuilt from the intent and posted, then followed by a
 * vibration and the default notification sound. A backup request signs in to Google silently, runs
 * a backup and posts a success notification once it completes. Each broadcast is handled on its
 * own, and no state is kept between them.
 */
package com.alroto.android.nhistory2.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.alroto.android.nhistory2.backup_restore.BackupManager;
import com.alroto.android.nhistory2.backup_restore.GoogleSigninManager;
import com.alroto.android.nhistory2.backup_restore.RestDriveManager;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.PatternHelper;
import com.alroto.android.nhistory2.notifications.NotificationBuilderWrapper;

import org.apache.commons.lang3.StringUtils;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extra key that holds an AlarmIntentType name; ScheduleNotificationHelper writes
     * SCHEDULED_NOTIFICATION there.
     */
    public static final String INTENT_TYPE_FIELD_NAME = "intent_type";

    private static final String LOGTAG = "AlarmReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        MyLog.d(LOGTAG, "Broadcast received :: " + intent.getAction());

        AlarmIntentType intentType = getIntentType(intent);

        MyLog.d(LOGTAG, "received intent recognized as " + intentType);

        // BACKUP_CHECKER reaches the default branch, so such a broadcast does nothing.
        switch (intentType) {
            case SCHEDULED_NOTIFICATION:
                handleAsScheduledNotification(context, intent);
                break;
            case BACKUP:
                handleAsScheduledBackupRequest(context, intent);
                break;
            default:
                break;
        }

    }

    /**
     * A missing or empty extra, or a name that is not an exact constant name, resolves to
     * SCHEDULED_NOTIFICATION; valueOf is case-sensitive, so "backup" also ends up as a scheduled
     * notification.
     */
    private AlarmIntentType getIntentType(Intent intent) {
        String str = intent.getStringExtra(INTENT_TYPE_FIELD_NAME);

        if (StringUtils.isEmpty(str))
            return AlarmIntentType.SCHEDULED_NOTIFICATION;

        try {
            return AlarmIntentType.valueOf(str);
        } catch (IllegalArgumentException e) {
            //unknown type falls back to scheduled notification
        }

        return AlarmIntentType.SCHEDULED_NOTIFICATION;
    }

    private void handleAsScheduledNotification(Context context, Intent intent) {
        // The notification's content comes only from the received intent, that is, from the extras
        // set when the alarm was scheduled.
        MyNotification notification = new MyNotification(intent);
        MyLog.i(LOGTAG, "Alarm intetnt received for: " + notification.toString());

        NotificationBuilderWrapper builderWrapper = new NotificationBuilderWrapper(context);
        builderWrapper.raiseScheduledNotification(notification);


        // Vibrate the mobile phone
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once without looping.
        vibrator.vibrate(PatternHelper.MY_PATTERN, -1);

        //ring alert
        try {
            // Sound failures are caught and printed, so they cannot interrupt the notification and
            // vibration already done.
            Uri notification_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone alarm_ringtone = RingtoneManager.getRingtone(context, notification_uri);
            alarm_ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAsScheduledBackupRequest(final Context context, Intent intent) {
        // Runs asynchronously: the backup starts only after a successful silent sign-in, and both
        // failure callbacks are empty, so a failed sign-in or backup ends without any
        // notification.
        final GoogleSigninManager.SigninListener loginListener = new GoogleSigninManager.SigninListener() {
            @Override
            public void onSuccess(GoogleSignInAccount user) {
                BackupManager.newInstance(context, user).backup(true, new RestDriveManager.BackupCompletedListener() {
                    @Override
                    public void onCompleted() {
                        NotificationBuilderWrapper nbw = new NotificationBuilderWrapper(context);

                        // Posted through the same path as scheduled reminders, using a
                        // notification that MyNotification builds for a successful backup.
                        MyNotification notif = new MyNotification().createBackupSuccessfulNotification();
                        nbw.raiseScheduledNotification(notif);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        };

        //silent Google sign-in, then run backup
        new GoogleSigninManager(context, null).silentSignin(loginListener);
    }
}
