/*
 * Posts a reminder for a stored MyNotification as a system notification on a single channel. On
 * each call the channel is created (on O and later), the next id is taken from a counter in shared
 * preferences, and that id serves both as the notification id and as the PendingIntent request
 * code. SplashActivity receives the stored row's id as the int extra "notification_id".
 */
package com.alroto.android.nhistory2.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.SplashActivity;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

/**
 * Posts the app's own system notifications: reminders of a stored notification and the backup
 * result. Tapping one opens the app through SplashActivity, with the stored notification's id when
 * it has one.
 */
public class NotificationBuilderWrapper {
    public static final String CHANNEL_ID = "scheduled_notifications";

    private final Context context;

    public NotificationBuilderWrapper(Context context) {
        this.context = context;
    }

    public void raiseScheduledNotification(MyNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Each notification gets its own id, so a new one does not replace an earlier one.
        int notificationId = SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_NOTIFICATION_ID, 0) + 1;
        // The counter is saved at once, so numbering continues across restarts: a stored 4 gives
        // this notification the id 5.
        SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_NOTIFICATION_ID, notificationId);

        Intent open = new Intent(context, SplashActivity.class);
        // A notification without a stored id opens the app with no extra.
        if (notification.getId() != null) {
            open.putExtra("notification_id", notification.getId().intValue());
        }
        // PendingIntents that differ only in their extras count as the same one, so a shared
        // request code with FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications'
        // intents; the per-notification code keeps each intent separate.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // BigTextStyle shows the whole text when expanded, and auto-cancel removes the
        // notification once it is tapped.
        manager.notify(notificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getText()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
