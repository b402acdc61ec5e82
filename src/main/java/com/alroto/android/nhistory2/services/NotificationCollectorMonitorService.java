/*
 * A started service that checks whether NotificationService appears among the running services
 * and, if it does not, disables and re-enables that component so the system binds it again. Every
 * start also schedules the next MainWorker run, and START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.alroto.android.nhistory2.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.initiators.MainWorker;

/**
 * Keeps the notification collector alive: when NotificationService is not running, its component
 * is toggled off and on so the system binds it again; the periodic MainWorker check is enqueued.
 */
public class NotificationCollectorMonitorService extends Service {
    public static final String LOGTAG = "NotificationCollectorMonitorService";

    public static void start(Context context) {
        try {
            // startService can throw, for example when the app is in the background on newer
            // Android; the error is logged and not rethrown.
            context.startService(new Intent(context, NotificationCollectorMonitorService.class));
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Error while starting the monitor service", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isCollectorRunning()) {
            MyLog.d(LOGTAG, "notification listener not running, toggling it");
            ComponentName collector = new ComponentName(this, NotificationService.class);
            // Disabling and then enabling, in that order, makes the system treat the listener as
            // new; DONT_KILL_APP keeps this process alive during both changes.
            getPackageManager().setComponentEnabledSetting(collector,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(collector,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        MainWorker.scheduleNext(this);
        return START_STICKY;
    }

    private boolean isCollectorRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Newer Android lists only the caller's own services here, which is enough because the
        // collector belongs to this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
