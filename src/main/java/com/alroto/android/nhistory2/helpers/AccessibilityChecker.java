/*
 * Checks whether this app holds notification-listener access and whether one of its accessibility
 * services is enabled. When notification access is missing, checkAccessibility shows a dialog
 * whose yes button opens the system settings screen.
 */
package com.alroto.android.nhistory2.helpers;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.R;

import java.util.List;

public class AccessibilityChecker {
    private static final String LOGTAG = "AccessibilityChecker";
    private Context context;
    /**
     * Kept so checkAccessibility can tell whether its dialog is already on screen.
     */
    private AlertDialog dialogNotificationAccess, dialogAccessibility;

    public AccessibilityChecker(Context context) {
        this.context = context;
    }

    public void checkAccessibility() {
        //show alert for notification access
        MyLog.d(LOGTAG, "checking notification access ...");
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (isNotificationAccessEnabled()) {
            MyLog.d(LOGTAG, ":: notification access ENABLED");
        } else {
            MyLog.d(LOGTAG, ":: notification access DISABLED");
            // Builds a new dialog only when none exists or the last one is closed, so repeated
            // checks never stack dialogs.
            if (dialogNotificationAccess == null || !dialogNotificationAccess.isShowing()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(R.string.accessdlg_label_open_notification_access_setting_topic);
                alertDialogBuilder.setMessage(R.string.accessdlg_label_open_notification_access_setting_body);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationAccessSettings();
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, null);
                dialogNotificationAccess = alertDialogBuilder.show();
            }
        }
    }

    public void openNotificationAccessSettings() {
        Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // The new-task flag lets this start an activity even when context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public boolean isNotificationAccessEnabled() {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            // This is a plain substring test of the stored listener list against the package name.
            // An empty or null setting counts as not enabled.
            return flat.contains(pkgName);
        }
        return false;
    }

    public boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type. A service counts as
        // this app's when its id contains the package name.
        List<AccessibilityServiceInfo> runningServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            MyLog.d(LOGTAG, "id: " + service.getId() + "  package name: " + context.getPackageName());
            if (service.getId().contains(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
