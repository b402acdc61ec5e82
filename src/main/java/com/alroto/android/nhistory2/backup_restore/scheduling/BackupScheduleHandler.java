/*
 * Turns the saved backup schedule into a repeating alarm. checkAndReschedule reads the enabled
 * flag and the JSON schedule from SharedPreferencesHelper and parses the JSON with
 * ScheduleDataDto. It then picks a first trigger time and a period for the interval and passes
 * both to BackupScheduler. clearAllSchedules cancels through the same scheduler, and the useUI
 * flag set at construction decides whether either path shows a toast.
 */
package com.alroto.android.nhistory2.backup_restore.scheduling;

import android.content.Context;
import android.widget.Toast;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.backup_restore.scheduling.dto.ScheduleDataDto;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import java.util.Calendar;
import java.util.Date;

public class BackupScheduleHandler {

    private final static String LOGTAG = "BackupScheduleHandler";

    public static final int DEFAULT_HOUR = 3;
    public static final int DEFAULT_MINUTE = 0;
    public static final int DEFAULT_SECOND = 0;
	public static final int DEFAULT_DAY = 2;
	
	private Context context;
	private boolean useUI;
	
	private BackupScheduler scheduler;
	
	public BackupScheduleHandler(Context context, boolean useUI) {
		this.context = context;
		this.useUI = useUI;
		this.scheduler = new BackupScheduler(context);
	}
	
	/**
	 * Does nothing when scheduling is disabled, when no schedule JSON is stored, or when the JSON
	 * cannot be parsed.
	 */
	public void checkAndReschedule() {
    	boolean isEnabled = SharedPreferencesHelper.getInstance().getBoolean("_backup_scheduler_enabled", false);
    	if (!isEnabled) {
    		return;
    	}
		String json = SharedPreferencesHelper.getInstance().getString("_backup_schedule_data", null);
		ScheduleDataDto sdd = ScheduleDataDto.fromJson(json);
		if (sdd == null) {
			return;
		}
		switch (sdd.getScheduleInterval()) {
		case WEEK:
			scheduleWeekly(sdd);
			break;
		case DAY:
			scheduleDaily(sdd);
			break;
		case HOUR:
			scheduleHourly(sdd);
			break;
		case TEST:
			scheduleTestPeriod(sdd);
			break;
		default:
			break;
		}
    }
	
	private void scheduleWeekly(ScheduleDataDto sdd) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, DEFAULT_MINUTE);
		cal.set(Calendar.HOUR_OF_DAY, DEFAULT_HOUR);
		// Here at is a Calendar day-of-week number and must be non-null. If that weekday at 03:00
		// is already past this week, addIfInPast moves it on one week.
		cal.set(Calendar.DAY_OF_WEEK, sdd.getAt());
		// This is 604,800,000 ms, which still fits the int cast in addIfInPast.
		long period = 7 * 24 * 60 * 60 * 1000;
        addIfInPast(cal, period);
        scheduler.schedule(cal.getTime().getTime(), period, useUI);
	}
	
	private void scheduleDaily(ScheduleDataDto sdd) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, DEFAULT_MINUTE);
		// Here at is the hour of day. For example, at=22 with the time now 23:15 gives today
		// 22:00, which is past, so the first run is tomorrow at 22:00.
		cal.set(Calendar.HOUR_OF_DAY, sdd.getAt());
		long period = 24 * 60 * 60 * 1000;
        addIfInPast(cal, period);
        scheduler.schedule(cal.getTime().getTime(), period, useUI);
	}
	
	private void scheduleHourly(ScheduleDataDto sdd) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		long period = 1 * 60 * 60 * 1000;
        // cal still holds the current instant, which is never later than the fresh now taken in
        // addIfInPast, so the first run is one hour from now.
        addIfInPast(cal, period);
        scheduler.schedule(cal.getTime().getTime(), period, useUI);
	}
	
	private void scheduleTestPeriod(ScheduleDataDto sdd) {
		Date now = new Date();
		long period = 60 * 1000;
        // Starts immediately with a one-minute period and skips the past check.
        scheduler.schedule(now.getTime(), period, useUI);
	}

	
	/**
	 * Moves cal forward by exactly one period when it is not strictly in the future. A time more
	 * than one period back would still be in the past afterwards.
	 */
	private void addIfInPast(Calendar cal, long period) {
		Date d = cal.getTime();
		Date now = new Date();
		if (d.getTime() > now.getTime()) {
			return;
		}
		cal.add(Calendar.MILLISECOND, (int)period);
	}
	
	private ScheduleDataDto createDemoSdd() {
		return new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.TEST, 0);
	}

    // Remove all the alarms related to backups
    public void clearAllSchedules() {
        if (scheduler.cancelAll()) {
            if (useUI) {
                Toast.makeText(context, R.string.backup_schedule_removed_all_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
