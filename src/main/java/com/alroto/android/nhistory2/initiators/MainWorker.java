/*
 * Periodic WorkManager job that checks whether this app is among the packages granted
 * notification-listener access and, if it is not, disables and then re-enables the
 * NotificationService component. scheduleNext enqueues the job as unique periodic work under
 * WORKER_ID. Each run goes from doWork to handleNotificationServiceToggle, which either does
 * nothing or calls toggleNotificationListenerService. The context kept from the constructor is
 * used for both the notification manager lookup and the package manager changes.
 */
package com.alroto.android.nhistory2.initiators;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.services.NotificationService;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MainWorker extends Worker {

    public static final String LOGTAG = "MainWorker";

    public static final String WORKER_ID = "MainWorker-NotificationServiceReloader";

    private Context context;

    public MainWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Reports success on every run that returns, whatever the check found, so WorkManager
        // schedules no retry and the next attempt is simply the next periodic run.
        MyLog.d(LOGTAG, "doWork() invoked.");

        handleNotificationServiceToggle();

        // indicate whether the work finished successfully with the Result
        return Result.success();
    }

    private void handleNotificationServiceToggle() {
        // Granted access means there is nothing to repair; the next periodic run repeats the
        // check.
        if (isNotificationListenerServiceEnabled()) {
            MyLog.d(LOGTAG, " @@@ Notification service is enabled.");
            MyLog.d(LOGTAG, " @@@ do nothing and wait for the next cycle ;)");
        } else {
            MyLog.d(LOGTAG, " @@@ Notification service is disabled or killed or simply not existing.");
            toggleNotificationListenerService();
        }
    }

    private void toggleNotificationListenerService() {
        // To gracefully handle non-running notification listener service
        PackageManager pm = context.getPackageManager();

        MyLog.d(LOGTAG, " @@@ -> disabling ...");
        // The disable must come before the enable so that the component ends in the enabled state;
        // DONT_KILL_APP keeps the app's process alive across both changes.
        pm.setComponentEnabledSetting(
                new ComponentName(
                    context,
                    NotificationService.class
                ),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
        MyLog.d(LOGTAG, " @@@ -> enabling ...");
        pm.setComponentEnabledSetting(
                new ComponentName(
                    context,
                    NotificationService.class
                ),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
        MyLog.d(LOGTAG, " @@@ -> should run normally. :)");
    }

    /**
     * Is Notification Service Enabled.
     * Verifies if the notification listener service is enabled.
     * @return True if eanbled, false otherwise.
     */
    private boolean isNotificationListenerServiceEnabled() {
        // Check if notifications are enabled at OS level.
        // This doesn't mean that the service is actually running.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        // Membership of this app's own package name in the enabled listener set is the whole test,
        // so an empty set yields false.
        if (packageNames.contains(context.getPackageName()))
            return true;

        return false;
    }

    /**
     * Enqueues this worker as unique periodic work, every 15 min.
     * @param context Context.
     */
    public static void scheduleNext(Context context) {
        MyLog.d(LOGTAG, " @@@ [static] : enqueing next...");
        // 900_000 ms is 15 minutes, which is also WorkManager's minimum interval for periodic
        // work.
        PeriodicWorkRequest myWorkRequest = new PeriodicWorkRequest.Builder(
                MainWorker.class,
                900_000l,
                TimeUnit.MILLISECONDS)
                .build();

        // KEEP leaves an already enqueued job with the same WORKER_ID in place, so calling this on
        // every start neither resets nor duplicates the schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORKER_ID,
                ExistingPeriodicWorkPolicy.KEEP,
                myWorkRequest
        );
        MyLog.d(LOGTAG, " @@@ [static] : -> enqueued [interval: 15 min.]");
    }
}
