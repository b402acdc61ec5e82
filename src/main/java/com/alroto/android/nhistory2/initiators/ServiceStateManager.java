/*
 * Makes sure each service class in SERVICE_LIST is running. start posts processCheck to
 * AsyncTask's shared executor; processCheck asks isMyServiceRunning about each class and calls
 * startService for any class that is not found. The context passed to the constructor serves both
 * the ActivityManager lookup and the service start.
 */
package com.alroto.android.nhistory2.initiators;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.services.NotificationService;

public class ServiceStateManager {

    public static final String LOGTAG = "ServiceStateManager-Receiver";

    private Context context;

    /**
     * NotificationService is the only entry; any class added here becomes part of every check.
     */
    private static final Class[] SERVICE_LIST = {
            NotificationService.class
    };

    public ServiceStateManager(Context context) {
        this.context = context;
    }

    public void start() {
        // Runs the check off the caller's thread, so a caller such as a broadcast receiver returns
        // without waiting for the ActivityManager query.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                processCheck();
            }
        });
    }

    private void processCheck() {
        for (Class className : SERVICE_LIST) {
            MyLog.d(LOGTAG, "Checking service state :: "+className.getName());
            if(!isMyServiceRunning(context,className)) {
                MyLog.d(LOGTAG, "Starting service :: "+className.getName());
                try {
                    // A start that throws is logged, and the loop goes on with the next class.
                    context.startService(new Intent(context, className));
                } catch (Exception e) {
                    MyLog.e(LOGTAG, "Error while starting service ...", e);
                }
            }
        }
    }

    private boolean isMyServiceRunning(Context context,Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches by fully qualified class name against every running service the system
            // reports; Integer.MAX_VALUE puts no limit on the size of that list.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    MyLog.d(LOGTAG, "Service is runing !  (" + serviceClass.getName() + ")");
                    return true;
                }
            }
            MyLog.d(LOGTAG, "Service is NOT runing !  (" + serviceClass.getName() + ")");
        } catch (Exception e) {}
        return false;
    }
}
