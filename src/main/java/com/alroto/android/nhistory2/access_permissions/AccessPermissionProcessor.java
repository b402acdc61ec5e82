/*
 * Builds an AccessPermissionState snapshot from live system checks and saved "don't ask"
 * preferences. It checks notification listener access, fixes accessibility to a never-asked state,
 * and checks storage permissions together with whether WhatsApp is available.
 */
package com.alroto.android.nhistory2.access_permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

public class AccessPermissionProcessor {
    // members
    private Context context;

    // public methods
    public AccessPermissionProcessor(Context context) {
        this.context = context;
    }

    public AccessPermissionState retrieve() {
        AccessPermissionState state = new AccessPermissionState();

        fillNotificationAccessState(state);

        fillAccessibilityState(state);

        fillStorageRWState(state);

        return state;
    }

    // private methods
    private void fillNotificationAccessState(AccessPermissionState state) {
        // The secure setting lists the enabled listener components. Access counts as enabled when
        // the package name appears anywhere in that string, and a null value (no listeners
        // enabled) counts as disabled.
        String notiAccessString = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
        String myAppName = this.context.getPackageName();

        state.setNotificationAccessEnabled(notiAccessString != null && notiAccessString.contains(myAppName));

        state.setNotificationAccessDontAsk(SharedPreferencesHelper.getInstance().getBoolean("notification_access_permission_dont_ask", false));
    }

    private void fillAccessibilityState(AccessPermissionState state) {
        // accessibility is never requested
        state.setAccessibilityEnabled(false);
        // Setting dontAsk to true keeps accessibility from ever triggering the dialog.
        state.setAccessibilityDontAsk(true);
    }

    private void fillStorageRWState(AccessPermissionState state) {
        boolean readAccess = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeAccess = ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Storage counts as enabled only when both read and write are granted. For example, read
        // granted with write denied gives false.
        state.setStorageRWEnabled(readAccess && writeAccess);
        state.setStorageRWDontAsk(SharedPreferencesHelper.getInstance().getBoolean("storage_rw_permission_dont_ask", false));

        // Recorded so the state can ask for storage only when WhatsApp is present.
        state.setHasWhatsappInstalled(Application.getInstance().isWhatsappAvailable());
    }
}
