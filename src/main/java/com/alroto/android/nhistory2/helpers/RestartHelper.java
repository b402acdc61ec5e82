/*
 * Restarts the app and tracks whether the current launch came from such a restart. doRestart
 * schedules the package's launch intent, marked with an extra, through AlarmManager and then ends
 * the process. Passing a launch intent to isRecoveredFromCrash records that mark in static state,
 * which isStartupFromCrash reports until resetState clears it.
 * showSomethingIsWrongNeedRestartDialog offers the restart to the user.
 */
package com.alroto.android.nhistory2.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;

public class RestartHelper {
    public static final String TAG = "RestartHelper";

    public final static String STARTUP_FROM_CRASH = "startup_from_crash";

    /**
     * Lives in the process and is lost on restart, so only isRecoveredFromCrash reading the new
     * launch intent sets it again.
     */
    private static boolean startupFromCrash = false;

    public static void doRestart() {
        doRestart(Application.getContext());
    }

    public static void doRestart(Context c) {
        // Any exception, including a null AlarmManager, only logs a message, and the process then
        // keeps running.
        try {
            //check if the context is given
            if (c != null) {
                //fetch the packagemanager so we can get the default launch activity
                PackageManager pm = c.getPackageManager();
                //check if we got the PackageManager
                if (pm != null) {
                    //create the intent with the default start activity for your application
                    Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.putExtra(STARTUP_FROM_CRASH, true);
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        //create a pending intent so the application is restarted after System.exit(0) was called.
                        // We use an AlarmManager to call this intent in 100ms
                        int mPendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT replaces any pending intent left with the same
                        // request code, so the new extras apply. Recent Android versions require a
                        // mutability flag such as FLAG_IMMUTABLE.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // The alarm is set before System.exit so that the system, not this
                        // process, fires the intent 100 ms later in a new process.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        //kill the application
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    public static boolean isRecoveredFromCrash(Intent intent) {
        // The intent must be non-null, and a launch without the extra counts as a normal start.
        boolean recovered = intent.getBooleanExtra(STARTUP_FROM_CRASH, false);
        MyLog.d(TAG, "recovered from crash: " + recovered);
        if (recovered) {
            MyLog.d(TAG, "*********** RECOVERED FROM CRASH ***************");
            // Only a true read is stored, so a false read never clears an earlier true; that takes
            // resetState.
            startupFromCrash = true;
        }
        return recovered;
    }

    public static void showSomethingIsWrongNeedRestartDialog(final Activity a) {
        try {
            new SweetAlertDialog(a, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(R.string.restart_dlg_title)
                    .setContentText(a.getString(R.string.restart_dlg_text))
                    .setContentTextSize(13)
                    .setConfirmButton(R.string.btn_restart,
                            new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // Confirming dismisses the dialog and restarts with the application
                            // context, not the activity.
                            RestartHelper.doRestart();
                        }
                    })
                    .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    })
                    .show();
        } catch (Exception e) {
        }
    }

    public static boolean isStartupFromCrash() {
        return startupFromCrash;
    }

    public static void resetState() {
        startupFromCrash = false;
    }
}
