/*
 * Runs the interactive cleanup that deletes notifications older than a period the user picks.
 * startCleanupProcess inflates a dialog whose spinner lists the timeTable periods in insertion
 * order. Confirming turns the selected period into a threshold date and switches the same dialog
 * into a warning that asks for confirmation. Answering yes deletes the older notifications and
 * turns the dialog into a success message with the removed count; the cancel buttons only dismiss.
 * getThresholdDate is static and is also used by DBCleanupTrigger to count old items.
 */
package com.alroto.android.nhistory2.db_cleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.adapter.MyDropdownAdapter;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.DropdownHelper;
import com.alroto.android.nhistory2.helpers.LocaleHelper;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DbCleanupTool {

    public static final String LOGTAG = "DbCleanupTool";

    // cleanup periods offered in the dropdown, in days
    private static final Map<String, Long> timeTable;

    static {
        // LinkedHashMap keeps insertion order, which getSelectedDays relies on to map a spinner
        // position back to its day count; an unordered map would mismatch labels and periods.
        Map<String, Long> aMap = new LinkedHashMap<>();
        aMap.put("w_1", (long) 7);
        aMap.put("w_2", (long) 14);
        aMap.put("w_3", (long) 21);
        aMap.put("m_1", (long) 30);
        aMap.put("m_2", (long) 60);
        aMap.put("m_3", (long) 90);
        aMap.put("m_6", (long) 180);
        // Wrapped so the table cannot be modified and stays aligned with the spinner contents.
        timeTable = Collections.unmodifiableMap(aMap);
    }

    private Activity activity;
    private Spinner spinner;

    // index into timeTable, e.g. 0 -> one week, 3 -> one month
    private int defaultSelection = 0;

    public DbCleanupTool(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * defaultSelection is a position in the seven-entry timeTable, from 0 (7 days) to 6 (180
     * days).
     */
    public DbCleanupTool(Activity activity, int defaultSelection)
    {
        this.activity = activity;
        this.defaultSelection = defaultSelection;
    }

    public void startCleanupProcess()
    {
        MyLog.d(LOGTAG, "cleanup started ...");

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.db_cleanup_dialog, null);

        // initialize spinner
        initializeSpinner(view);

        // build dialog
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.cleanup_dialog_title))
                .setCustomView(view)
                .setConfirmButton(R.string.cleanup_now, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        // sure?
                        final Date thresholdDt = getThresholdDate(getSelectedDays());
                        DBHelper.getInstance().countNotificationsOlderThenDate(thresholdDt);
                        String textString = activity.getString(R.string.cleanup_confirm_text)
                                .replace("%n%", LocaleHelper.getFormatedDate(thresholdDt));

                        // The same dialog is reused: title, text, buttons and type are replaced
                        // rather than a second dialog opened.
                        sDialog.setTitleText(activity.getString(R.string.common_are_you_sure))
                                .setContentText(textString)
                                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Integer countRemoved = DBHelper.getInstance().deleteNotificationsOlderThenDate(thresholdDt);
                                        MyLog.d(LOGTAG, "items removed by db cleanup: " + countRemoved);
                                        // A zero count selects the separate no-items message
                                        // instead of inserting "0" into the removed text.
                                        String resultText = (countRemoved > 0)
                                                ? activity.getString(R.string.cleanup_removed_text).replace("%n%", countRemoved + "")
                                                : activity.getString(R.string.cleanup_removed_text_no_items);

                                        // Turns the dialog into its final success state in place;
                                        // clearing the confirm listener means the delete cannot
                                        // run a second time from this dialog.
                                        sDialog.setTitleText(activity.getString(R.string.common_good_job))
                                                .setContentText(resultText)
                                                .setConfirmText(activity.getString(android.R.string.ok))
                                                .setConfirmClickListener(null)
                                                .showCancelButton(false)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                })
                                .setCancelButton(android.R.string.no, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    }
                })
                .setCancelButton(R.string.cleanup_later, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void initializeSpinner(View view) {
        MyDropdownAdapter arrayAdapter
                = new MyDropdownAdapter(activity, R.layout.support_simple_spinner_dropdown_item,
                new DropdownHelper(activity).getLocalizedListByTimetable(timeTable));
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner = view.findViewById(R.id.sd_dropdown);
        spinner.setAdapter(arrayAdapter);
        // Applies the index chosen at construction, 0 unless the two-argument constructor supplied
        // another.
        spinner.setSelection(defaultSelection);
    }

    private Integer getSelectedDays() {
        // Falls back to 180 days if the lookup throws, for example when no item is selected and
        // the position is -1.
        Long rtnValue = (long) 180;
        try {
            // Position maps to the same index in the ordered values; for example, position 3 gives
            // 30 days.
            rtnValue = (Long) timeTable.values().toArray()[spinner.getSelectedItemPosition()];
        } catch (Exception e) {
            // mute
        }
        MyLog.d(LOGTAG, "days selected: " + rtnValue);
        return rtnValue.intValue();
    }

    /**
     * A null argument returns the current instant. Otherwise the result is midnight at the start
     * of the day daysBack days ago, so at 15:20 with daysBack 30 the result is 00:00:00.000 thirty
     * calendar days earlier.
     */
    public static Date getThresholdDate(Integer daysBack) {
        if (daysBack == null) {
            return new Date();
        } else {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            // Adding a negative number of days to DAY_OF_MONTH rolls back across month and year
            // boundaries.
            today.add(Calendar.DAY_OF_MONTH, daysBack * -1);
            // Zeroing the time fields keeps the threshold the same for every call made on the same
            // day.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return today.getTime();
        }
    }
}
