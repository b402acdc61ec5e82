/*
 * Holds one trigger-time field, with no accessors or behaviour.
 */
package com.alroto.android.nhistory2.backup_restore.scheduling.dto;

public class ScheduleDataItem {

	private Long triggerTime;

}
