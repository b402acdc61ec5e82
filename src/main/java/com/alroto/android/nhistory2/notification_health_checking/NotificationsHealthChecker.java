/*
 * Runs the notification health check off the UI thread and reacts on the UI thread when the flow
 * looks broken. startAsync starts a task only when three conditions hold: the warning counter is
 * within its limit, the user has acknowledged the intro, and this is not the first run.
 * doInBackground reads totals and hourly stats from the database and hands them to StatsAnalyzer.
 * onPostExecute bumps the counter, clears the acknowledged flag and may offer a dialog leading to
 * the intro screens. A null result stands for a database error and changes nothing, so a later
 * start simply tries again.
 */
package com.alroto.android.nhistory2.notification_health_checking;

import android.app.Activity;
import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.FirstRunHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.tutorial.MyIntroActivity;
import com.alroto.android.nhistory2.tutorial.TutorialManager;

import java.util.Date;
import java.util.List;

public class NotificationsHealthChecker extends AsyncTask<Void, Void, HealthCheckResult> {

    public static final String LOGTAG = "NotificationsHealthChecker";
    /**
     * Because startAsync compares with <=, checks still run while the counter is 0, 1, 2 or 3, so
     * a failing flow can raise it four times.
     */
    public static final int MAX_TIMES_DONTKILL_PAGE_RAISED_BY_HEALTHCHECKER = 3;

    /**
     * Kept for onPostExecute, which needs it for the TutorialManager, the dialog and the intro
     * launch.
     */
    private Activity activity;

    public static void startAsync(Activity activity) {
        int raisedTimes = SharedPreferencesHelper.getInstance().getInt("_dintkillmyapp_rised_counter", 0);
        if (raisedTimes <= MAX_TIMES_DONTKILL_PAGE_RAISED_BY_HEALTHCHECKER) {
            // onPostExecute clears this flag on every failed check, so no further checks run until
            // it is true again.
            boolean initialTutorialPassed = SharedPreferencesHelper.getInstance().getBoolean("_tutorial_dintkillmyapp_gotit", false);
            if (initialTutorialPassed) {
                boolean firstRun = FirstRunHelper.isAppFirstRun(activity);
                if (!firstRun) {
                    MyLog.d(LOGTAG, "executing health checking async ...");
                    new NotificationsHealthChecker(activity).execute();
                } else {
                    MyLog.d(LOGTAG, "this is the first run of the application, health checking will not execute.");
                }
            } else {
                MyLog.d(LOGTAG, "intital intro (dont kill my app) not passed, health checking will not execute.");
            }
        } else {
            MyLog.d(LOGTAG, "Exceeded max raised times by checker (" + MAX_TIMES_DONTKILL_PAGE_RAISED_BY_HEALTHCHECKER + "), health checking will not execute.");
        }
    }

    public NotificationsHealthChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected HealthCheckResult doInBackground(Void... params) {
        return calculateHealthCheckResult();
    }


    @Override
    protected void onPostExecute(HealthCheckResult healthCheckResult) {
        super.onPostExecute(healthCheckResult);

        if (healthCheckResult != null) {
            if (!healthCheckResult.isNotificationFlowOk()) {
                // The counter and the flag are updated before the dialog decision, so both change
                // even when no dialog is shown or showing it fails.
                int v = SharedPreferencesHelper.getInstance().getInt("_dintkillmyapp_rised_counter", 0);
                SharedPreferencesHelper.getInstance().setInt("_dintkillmyapp_rised_counter", v + 1);
                SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", false);
                boolean shouldShowTutorialPage = new TutorialManager(activity).shouldShowTutorial();
                if (shouldShowTutorialPage) {
                    // Any exception from building or showing the dialog is logged rather than
                    // thrown out of onPostExecute.
                    try {
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(R.string.donkill_warning_dialog_title)
                                .setContentText(activity.getString(R.string.donkill_warning_dialog_text))
                                .setContentTextSize(13)
                                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Confirming dismisses the dialog and opens the intro
                                        // screens for a result.
                                        MyIntroActivity.startForResult(activity, true);
                                    }
                                })
                                .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Cancelling restores the acknowledged flag, so later
                                        // startAsync calls run checks again, but the counter keeps
                                        // its increment.
                                        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        MyLog.e(LOGTAG, "", e);
                    }
                }
            }
        } else {
            MyLog.d(LOGTAG, "health check result is null, probably error while reading the database, will try again later....");
        }
    }

    public HealthCheckResult calculateHealthCheckResult() {
        // Any exception from the database or the analysis gives a null result.
        try {
            // Counts notifications dated before now, in effect every stored one.
            int allNotiCount = DBHelper.getInstance().countNotificationsOlderThenDate(new Date());
            if (allNotiCount == 0) {
                //no notifications archived, the flow is considered broken
                HealthCheckResult healthCheckResult = new HealthCheckResult();
                // With nothing stored there is no history to analyse, so the result is marked
                // broken and too old directly.
                healthCheckResult.setNotificationFlowOk(false);
                healthCheckResult.setLastNotificationIsTooOld(true);
                return healthCheckResult;
            } else {
                List<NotificationStatItem> hourlyStats = DBHelper.getInstance().getNotificationHourlyStats();
                Date firstDate = DBHelper.getInstance().getFirstNotificationDate();
                Date lastDate = DBHelper.getInstance().getLastNotificationDate();

                StatsAnalyzer statsAnalyzer = new StatsAnalyzer(hourlyStats, allNotiCount, firstDate, lastDate);
                HealthCheckResult healthCheckResult = statsAnalyzer.getResult();
                MyLog.d(LOGTAG, "Calculated stats: " + healthCheckResult);
                return healthCheckResult;
            }
        } catch (Exception e) {
            //error while health checking, no result
            return null;
        }
    }
}
