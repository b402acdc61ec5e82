/*
 * Coordinates the access-permission dialog. It reads the current permission state through
 * AccessPermissionProcessor, shows it with AccessPermissionUI, and then acts on that UI's requests
 * by opening the notification listener settings or asking for storage permissions.
 */
package com.alroto.android.nhistory2.access_permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.permissions.PermissionRequester;

public class AccessPermissionManager {
    // members
    private Context context;
    private AccessPermissionProcessor processor;

    // public methods
    public AccessPermissionManager(Context context) {
        this.context = context;
        this.processor = new AccessPermissionProcessor(context);
    }

    /**
     * Shows the dialog only when the state says something is still missing and not dismissed.
     * showDialog() shows it unconditionally.
     */
    public void showDialogIfAllowed() {
        AccessPermissionState state = this.processor.retrieve();

        if(state.isAccessDialogNeededOnStart()) {
            showDialog(state);
        }
    }

    public void showDialog() {
        showDialog(this.processor.retrieve());
    }

    public void showDialog(AccessPermissionState state) {
        new AccessPermissionUI(this.context, this, state).startUI();
    }

    public void redirectToNotificationAccessSettings() {
        // Open the Notifications system Settings
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // A new-task flag is needed because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public void requestStoragePermissions() {
        // The runtime request needs an Activity, so it uses the Application's last activity rather
        // than the stored context.
        new PermissionRequester(
                Application.getInstance().getLastActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).handle(new PermissionRequester.ResultCallback() {
            public void onSuccess() {
                // When the permissions are granted, WhatsApp is enabled only if the preference is
                // true or unset. A denial changes nothing.
                boolean whatsappActive = SharedPreferencesHelper.getInstance().getBoolean("whatsapp_active", true);
                if(whatsappActive) {
                    Application.getInstance().setWhatsappActive(true);
                }
            }
            public void onDenied() {

            }
        });
    }
}
