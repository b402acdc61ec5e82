/*
 * Lets the user pick a delay from a dropdown and add an optional memo, then sets a one-shot
 * wake-up alarm that AlarmReceiver turns into a notification. startScheduleNotification builds the
 * dialog and stores the spinner and memo fields, which scheduleNotification reads on confirm, so
 * the dialog must exist before any scheduling. The chosen position indexes timeTable, where
 * positive entries are delays from now and negative entries are offsets after the next midnight.
 */
package com.alroto.android.nhistory2.scheduler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.adapter.MyDropdownAdapter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.DropdownHelper;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class ScheduleNotificationHelper {

    private static final String LOGTAG = "ScheduleNotificationHelper";
    /**
     * Insertion order matters: calculateTriggerTime picks a value by spinner position, so the
     * entries must stay in the same order as the dropdown items.
     */
    private static final Map<String, Long> timeTable;

    private EditText alternateMemo;
    private Spinner spinner;
    private AlarmManager manager;
    private Activity context;

    static {
        Map<String, Long> aMap = new LinkedHashMap<>();
        aMap.put("min_5", 5 * 60 * 1000L);
        aMap.put("min_15", 15 * 60 * 1000L);
        aMap.put("min_30", 30 * 60 * 1000L);
        aMap.put("hr_1", 1 * 60 * 60 * 1000L);
        aMap.put("hr_2", 2 * 60 * 60 * 1000L);
        aMap.put("hr_4", 4 * 60 * 60 * 1000L);
        aMap.put("hr_6", 6 * 60 * 60 * 1000L);
        //negative value derived as addTime to the next midnight
        aMap.put("tomorrow_this_time", 24 * 60 * 60 * 1000L);
        // Example: -36,000,000 becomes next midnight plus 36,000,000 ms, ten hours after it,
        // whereas tomorrow_this_time is positive and simply adds 24 hours to now.
        aMap.put("tomorrow_10", -10 * 60 * 60 * 1000L);
        aMap.put("tomorrow_14", -14 * 60 * 60 * 1000L);
        aMap.put("testing_15sec", 15 * 1000L);

        timeTable = Collections.unmodifiableMap(aMap);
    }

    public ScheduleNotificationHelper(Activity context) {
        this.context = context;
    }

    /**
     * Each call reinflates the layout and overwrites the spinner and alternateMemo fields, so
     * scheduling reads only the most recently shown dialog.
     */
    public void startScheduleNotification(final MyNotification notification) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.schedule_dialog, null);

        //initilize spinner
        initializeSpinner(promptView);
        alternateMemo = promptView.findViewById(R.id.et_alternate_text);

        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getString(R.string.sd_dialog_title))
                .setCustomView(promptView)
                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        String scheduledTime = scheduleNotification(notification);

                        if (scheduledTime == null) {
                            Toast.makeText(context, R.string.sd_error_setting_up_scheduler, Toast.LENGTH_SHORT).show();
                            dialog.dismissWithAnimation();
                            return;
                        }

                        String message = context.getString(R.string.sd_toast_will_be_raised) + " " + scheduledTime;
                        // The same dialog turns into a success message; clearing the confirm
                        // listener keeps a second press from setting another alarm.
                        dialog.setTitleText(context.getString(R.string.common_good_job))
                                .setContentText(message)
                                .setConfirmText(context.getString(android.R.string.ok))
                                .setConfirmClickListener(null)
                                .showCancelButton(false)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    }
                })
                .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                    }
                });


        dialog.show();
    }

    private void initializeSpinner(View promptView) {

        List<String> localizedList = new DropdownHelper(context).getLocalizedListByTimetable(timeTable);

        MyDropdownAdapter spinnerArrayAdapter = new MyDropdownAdapter(context, R.layout.support_simple_spinner_dropdown_item,
                localizedList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinner = promptView.findViewById(R.id.sd_dropdown);
        spinner.setAdapter(spinnerArrayAdapter);
        // Position 3 is hr_1 in timeTable order, assuming the localized list follows the map's
        // order.
        spinner.setSelection(3); //1 hour
    }

    /**
     * All extras must be in the intent before getBroadcast, since FLAG_IMMUTABLE fixes them. The
     * trigger time is checked only afterwards, and a null time returns null before the alarm
     * manager is called.
     */
    private String scheduleNotification(final MyNotification notification) {

        //prepare intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.INTENT_TYPE_FIELD_NAME, AlarmIntentType.SCHEDULED_NOTIFICATION.toString());
        // The random request code that follows keeps earlier alarms' extras from being replaced
        // through FLAG_UPDATE_CURRENT, unless the hashes collide.
        intent = notification.updateMsgIntent(intent);//set values msg text, id, ticker

        //take alternate text
        updateNotificationWithAlternateText(notification, intent);

        //instance to manage alarm queue
        PendingIntent pendingBroadcast = PendingIntent.getBroadcast(context,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //get alarm manager
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Long triggerTime = getTriggerTime();

        if (triggerTime == null)
            return null;

        // RTC_WAKEUP uses wall-clock time and wakes the device; on API 19 and later set() is
        // inexact, so delivery may come somewhat late.
        manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingBroadcast);

        //returning response message
        Date resultTime = new Date();
        resultTime.setTime(triggerTime);

        return C.getDateFormat(C.DF_LONG_INT).format(resultTime);
    }

    /**
     * Called after updateMsgIntent, so this value is the last one written under "text"; an empty
     * memo leaves the intent as it was.
     */
    private void updateNotificationWithAlternateText(MyNotification notification, Intent intent) {
        String alternateText = alternateMemo.getText().toString();

        if (StringUtils.isEmpty(alternateText)) return;

        alternateText = context.getResources().getString(R.string.sd_dialog_memo_prefix_within_notification)
                + alternateText + "\n\n";

        // Only the alarm's text becomes prefix + memo + blank line + original text; the caller's
        // notification stays as it was.
        intent.putExtra("text", alternateText + notification.getText());
    }

    /**
     * Rejects times within 500 ms of now or already past; for example, a computed time 300 ms
     * ahead returns null, so the dialog shows the error toast.
     */
    private Long getTriggerTime() {
        Long triggerTime = calculateTriggerTime();

        if (triggerTime == null)
            return null;

        //reject times that are already (almost) past
        if (System.currentTimeMillis() + 500L > triggerTime) {
            return null;
        }

        return triggerTime;
    }

    /**
     * Returns an absolute epoch time. Any failure while reading the position, such as an index out
     * of range or a spinner not yet set up, falls back to one hour (3,600,000 ms), and zero yields
     * null.
     */
    private Long calculateTriggerTime() {
        Long addTime = null;

        try {
            addTime = (Long) timeTable.values().toArray()[spinner.getSelectedItemPosition()];
        } catch (Exception e) {
            addTime = 1 * 60 * 60 * 1000L;
        }

        if (addTime == null)
            return null;

        //positive value - simply compute
        if (addTime > 0) {
            return System.currentTimeMillis() + addTime;
        } else if (addTime == 0) {
            return null;
        }

        //negative value - offset from the next midnight
        Long addToMidn = Math.abs(addTime);
        // Example: tomorrow_14 holds -50,400,000, so the result is the next-midnight instant plus
        // 50,400,000 ms, fourteen hours after it.
        Long midnight = C.getNextMidnight().getTime();

        return midnight + addToMidn;
    }

    /**
     * Looks the entry up by the selected item's text and returns a duration rather than a time. A
     * key not found in the table counts as 0 and takes the midnight branch with no offset.
     * Example: with 7,200,000 ms left until midnight, tomorrow_10 gives 7,200,000 + 36,000,000 =
     * 43,200,000.
     */
    private Long parseTimeInMillisFromSpinnerResult() {

        //precomputed time
        Long result = ScheduleNotificationHelper.timeTable.get(spinner.getSelectedItem().toString());

        if (result == null)
            result = 0L;

        //positive
        if (result > 0) {
            return result;
        }

        //negative
        Long diff = result * -1;
        result = C.getNextMidnight().getTime() - System.currentTimeMillis();

        if (result <= 0)
            return null;

        return result + diff;
    }
}
