package com.alroto.android.nhistory2.scheduler;

/**
 * Alarm broadcast kinds, sent by constant name in an intent extra.
 */
public enum AlarmIntentType {
    SCHEDULED_NOTIFICATION,
    BACKUP_CHECKER,
    BACKUP
}
