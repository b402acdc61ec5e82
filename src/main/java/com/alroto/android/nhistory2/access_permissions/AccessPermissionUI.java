/*
 * Shows the access-permission dialog, whose layout holds a card for notification access, a
 * WhatsApp switch and a storage card. Clicking a card hands the work back to
 * AccessPermissionManager. The switch only controls whether the storage card is visible.
 */
package com.alroto.android.nhistory2.access_permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.alroto.android.nhistory2.R;

public class AccessPermissionUI {
    private Context context;
    private AccessPermissionManager manager;
    private AccessPermissionState state;

    public AccessPermissionUI(Context context, AccessPermissionManager manager, AccessPermissionState state) {
        this.context = context;
        this.manager = manager;
        this.state = state;
    }

    public void startUI() {
        showDialog();
    }

    public void showDialog() {
        // The close button's listener is empty, so the dialog simply closes and nothing in the
        // state is saved.
        new AlertDialog.Builder(context, R.style.AppCompatDefaultDialogStyle).setView(buildDialogBodyView()).setPositiveButton(context.getString(R.string.common_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private View buildDialogBodyView() {
        View bodyView = getInflatedView();

        setupViewDetailsByState(bodyView);

        return bodyView;
    }

    private View getInflatedView() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent. The dialog takes the view through setView.
        return inflater.inflate(R.layout.access_permission_dialog_layout, null);//Use LayoutInflater to inflate xml
    }

    private void setupViewDetailsByState(final View view) {
        // These ids must exist in access_permission_dialog_layout, otherwise findViewById returns
        // null and the setup calls below fail.
        final CardView cardNotificationAccess = view.findViewById(R.id.card_notification_access);
        final CardView cardWhatsapp = view.findViewById(R.id.card_whatsapp);
        final CardView cardStorageRW = view.findViewById(R.id.card_storage_rw);

        final Switch whatsappSwitch = view.findViewById(R.id.whatsapp_switch);

        // The switch starts from whether WhatsApp is installed and sets the storage card's first
        // visibility; the listener below keeps it in step after that.
        whatsappSwitch.setChecked(state.isHasWhatsappInstalled());
        if(whatsappSwitch.isChecked()) {
            cardStorageRW.setVisibility(View.VISIBLE);
        } else {
            cardStorageRW.setVisibility(View.GONE);
        }

        // open notification settings
        cardNotificationAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card stays clickable even when access is already enabled, and it always
                // opens the system settings.
                manager.redirectToNotificationAccessSettings();
            }
        });

        // Storage access
        cardStorageRW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage card is clickable only while it is visible, which means only while
                // the switch is on.
                manager.requestStoragePermissions();
            }
        });

        // waba selection switch
        whatsappSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                // This state parameter hides the state field. Toggling changes only the card's
                // visibility and is not written back to AccessPermissionState or to preferences.
                if(state) {
                    cardStorageRW.setVisibility(View.VISIBLE);
                } else {
                    cardStorageRW.setVisibility(View.GONE);
                }
            }
        });
    }
}
