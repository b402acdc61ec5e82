/*
 * Distinguishes two kinds of captured message: a notification or a toast.
 */
package com.alroto.android.nhistory2.enums;

public enum NotificationType {
    NOTIFICATION, TOAST
}
