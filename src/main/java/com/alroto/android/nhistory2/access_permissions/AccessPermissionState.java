/*
 * Holds one snapshot of permission status. For each access type there is an enabled flag and a
 * "don't ask" flag. The snapshot decides whether the startup dialog is needed and can write the
 * don't-ask flags back to shared preferences.
 */
package com.alroto.android.nhistory2.access_permissions;

import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

public class AccessPermissionState {
    // members
    private boolean notificationAccessEnabled = false;
    /**
     * The don't-ask flags suppress the startup dialog for their permission even when that
     * permission is not granted.
     */
    private boolean notificationAccessDontAsk = false;

    private boolean accessibilityEnabled = false;
    private boolean accessibilityDontAsk = false;

    /**
     * Gates the storage rule: without WhatsApp, missing storage access never requires the dialog.
     */
    private boolean hasWhatsappInstalled = false;
    private boolean storageRWEnabled = false;
    private boolean storageRWDontAsk = false;

    // public methods
    public boolean isAccessDialogNeededOnStart() {
        // The dialog is needed when notification access is off and not dismissed, or when WhatsApp
        // is installed with storage off and not dismissed. For example, notification access on,
        // WhatsApp installed, storage off and dontAsk false gives true. Accessibility plays no
        // part here.
        return (! this.notificationAccessEnabled && ! this.notificationAccessDontAsk)
            || (this.hasWhatsappInstalled && ! this.storageRWEnabled && ! this.storageRWDontAsk);
    }

    /**
     * The notification and storage keys written here are the same ones AccessPermissionProcessor
     * reads back on the next retrieve.
     */
    public void updateDontAskStatesInSharedPreferences() {
        SharedPreferencesHelper.getInstance().setBoolean("notification_access_permission_dont_ask", isNotificationAccessDontAsk());
        SharedPreferencesHelper.getInstance().setBoolean("accessibility_permission_dont_ask", isAccessibilityDontAsk());
        SharedPreferencesHelper.getInstance().setBoolean("storage_rw_permission_dont_ask", isStorageRWDontAsk());
    }

    // getters and setters
    public boolean isNotificationAccessEnabled() {
        return notificationAccessEnabled;
    }

    public void setNotificationAccessEnabled(boolean notificationAccessEnabled) {
        this.notificationAccessEnabled = notificationAccessEnabled;
    }

    public boolean isNotificationAccessDontAsk() {
        return notificationAccessDontAsk;
    }

    public void setNotificationAccessDontAsk(boolean notificationAccessDontAsk) {
        this.notificationAccessDontAsk = notificationAccessDontAsk;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public boolean isAccessibilityDontAsk() {
        return accessibilityDontAsk;
    }

    public void setAccessibilityDontAsk(boolean accessibilityDontAsk) {
        this.accessibilityDontAsk = accessibilityDontAsk;
    }

    public boolean isStorageRWEnabled() {
        return storageRWEnabled;
    }

    public void setStorageRWEnabled(boolean storageRWEnabled) {
        this.storageRWEnabled = storageRWEnabled;
    }

    public boolean isStorageRWDontAsk() {
        return storageRWDontAsk;
    }

    public void setStorageRWDontAsk(boolean storageRWDontAsk) {
        this.storageRWDontAsk = storageRWDontAsk;
    }

    public boolean isHasWhatsappInstalled() {
        return hasWhatsappInstalled;
    }

    public void setHasWhatsappInstalled(boolean hasWhatsappInstalled) {
        this.hasWhatsappInstalled = hasWhatsappInstalled;
    }
}
