/*
 * Restarts the app by scheduling SplashActivity through AlarmManager to launch about 100 ms from
 * now, then ending the current process with System.exit so the alarm opens the app in a fresh
 * process.
 */
package com.alroto.android.nhistory2.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alroto.android.nhistory2.SplashActivity;

public class RestartHelper {
    public static void restart(@NonNull Activity activity) {

        Context context = activity;
        Intent intent = new Intent(context, SplashActivity.class);
        int pendingIntentId = 123456;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent, flags);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        int alarmType = AlarmManager.RTC;
        alarmManager.set(alarmType, System.currentTimeMillis() + 100L, pendingIntent);
        // The exit must come after alarmManager.set; otherwise nothing would be scheduled to
        // reopen the app.
        System.exit(0);
    }

}
