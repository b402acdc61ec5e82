/*
 * Checks every given permission and, if any is missing, registers a one-off launcher on the
 * activity's result registry, launches the system request, and reports the outcome through the
 * callback. Each request gets its own registry key from System.nanoTime and unregisters itself
 * when the result arrives, so repeated calls do not pile up registrations. The explanatory dialog
 * appears at most once over the app's life, tracked by a preference flag.
 */
package com.alroto.android.nhistory2.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import java.util.Map;

/**
 * Asks for runtime permissions: onSuccess when all are granted (also when they already were),
 * onDenied otherwise. handle explains a first denial with a way to the app's settings; handleSilent
 * does not. Without an activity nothing can be asked, so a missing permission is a denial.
 */
public class PermissionRequester {
    private final Activity activity;
    private final String[] permissions;

    public interface ResultCallback {
        void onSuccess();

        void onDenied();
    }

    public PermissionRequester(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void handle(ResultCallback callback) {
        request(callback, true);
    }

    public void handleSilent(ResultCallback callback) {
        request(callback, false);
    }

    private void request(ResultCallback callback, boolean explainDenial) {
        // Without an activity, the application context is used only for the permission check.
        Context context = activity != null ? activity : Application.getInstance();
        boolean granted = true;
        for (String permission : permissions) {
            // A single missing permission makes granted false; with an empty array granted stays
            // true and onSuccess runs.
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess();
            return;
        }
        // Asking needs a ComponentActivity's result registry; a plain Activity or a null activity
        // fails this check and ends as a denial without asking.
        if (!(activity instanceof ComponentActivity)) {
            callback.onDenied();
            return;
        }
        // The one-element array lets the result lambda reach the launcher, which is assigned only
        // after register returns.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering directly on the registry ties nothing to a lifecycle, so the callback has to
        // unregister the launcher itself.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_requester_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    // An empty result, as when the request is interrupted, counts as denied;
                    // success needs at least one entry and no false value.
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onSuccess();
                    } else {
                        // The dialog is shown before onDenied runs.
                        if (explainDenial) {
                            explainDenial();
                        }
                        callback.onDenied();
                    }
                });
        launcher[0].launch(permissions);
    }

    private void explainDenial() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        if (prefs.getBoolean(SharedPreferencesHelper.TAG_PERMISSIONS_DENIED_ALERT_SHOWN, false)) {
            return;
        }
        // The flag is set before the dialog shows, so dismissing it still counts as shown.
        prefs.setBoolean(SharedPreferencesHelper.TAG_PERMISSIONS_DENIED_ALERT_SHOWN, true);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permissions_denied_text)
                .setPositiveButton(R.string.open_settings, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
