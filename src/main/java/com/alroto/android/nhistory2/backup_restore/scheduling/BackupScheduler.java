/*
 * Registers and cancels the repeating broadcast alarm that triggers backups. schedule builds a
 * PendingIntent for AlarmReceiver tagged with the BACKUP intent type and hands it to AlarmManager
 * as an inexact repeating RTC_WAKEUP alarm, with an optional toast. cancelAll rebuilds a matching
 * PendingIntent and cancels it.
 */
package com.alroto.android.nhistory2.backup_restore.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.DTUtils;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.scheduler.AlarmIntentType;
import com.alroto.android.nhistory2.scheduler.AlarmReceiver;

public class BackupScheduler {

	private final static String LOGTAG = "BackupScheduler";
	
	/**
	 * schedule and cancelAll share this code, so both address the same PendingIntent. Scheduling
	 * again replaces the earlier alarm rather than adding a second one.
	 */
	private static final int REQUEST_ID = 31981;
	
	
	private Context context;

	public BackupScheduler(Context context) {
		this.context = context;
	}
	
	public void schedule(long startAt, long period, boolean showUIFeedback) {
        Intent myIntent = new Intent(this.context, AlarmReceiver.class);
        myIntent.putExtra("intent_type", AlarmIntentType.BACKUP.toString()); 
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that has this
        // request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent sender = PendingIntent.getBroadcast(this.context, REQUEST_ID, myIntent, flags);
        AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        // Inexact delivery lets the system shift and batch the trigger, so a backup may run later
        // than startAt.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startAt, period, sender);
        MyLog.d(LOGTAG, "Backup scheduled to: " + DTUtils.getSystemFormatedDate(startAt));
        if (showUIFeedback) {
        	notifyUser(startAt, period);
        }
    }
	
	private void notifyUser(long startAt, long period) {
		Toast.makeText(context, R.string.backup_schedule_success, Toast.LENGTH_SHORT).show();
	}
	
	public boolean cancelAll() {
		AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this.context, AlarmReceiver.class);
		// This intent carries no extras, which is enough here because PendingIntent matching
		// ignores extras.
		PendingIntent operation = PendingIntent.getBroadcast(this.context, REQUEST_ID, intent, PendingIntent.FLAG_IMMUTABLE);
		try {
			alarmManager.cancel(operation);
			// true only means cancel did not throw; it is also returned when no alarm was set.
			return true;
		} catch (Exception e) {
			MyLog.e(LOGTAG, "AlarmManager update was not canceled. " + e.toString());
		}
		return false;
	}
}
