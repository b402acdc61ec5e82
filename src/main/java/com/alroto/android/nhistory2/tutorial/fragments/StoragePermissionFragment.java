/*
 * Tutorial slide for storage read and write permissions, with the same swap between grant button
 * and granted image as the notification slide. Besides toggling views, it keeps the application's
 * WhatsApp-active flag in line with the permission state. On resume it does this through the
 * host's tutorial manager check. After a grant request it does so through the requester's
 * callback, which also records whether the user denied access.
 */
package com.alroto.android.nhistory2.tutorial.fragments;

import android.Manifest;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.permissions.PermissionRequester;
import com.alroto.android.nhistory2.tutorial.MyIntroActivity;

public class StoragePermissionFragment extends SlideFragment {
    private Button btnGrant;
    private ImageView ivGranted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_storageperm_layout, container, false);
        ImageView imageView = view.findViewById(R.id.mi_image);
        imageView.setImageResource(R.drawable.shieldlock_192);
        TextView titleTextView = view.findViewById(R.id.mi_title);
        titleTextView.setText(getResources().getString(R.string.tutorial_storagepermission_topic));
        TextView descriptionTextView = view.findViewById(R.id.mi_description);
        descriptionTextView.setText(getResources().getString(R.string.tutorial_storagepermission_description));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        btnGrant = view.findViewById(R.id.mi_grant_btn);
        btnGrant.setOnClickListener(v -> onGrantBtnClicked());

        ivGranted = view.findViewById(R.id.mi_granted_img);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupGrantsVisibility();
    }

    /**
     * With permission held, WhatsApp is switched on only if the "whatsapp_active" preference is
     * true or absent (default true); if it is false, the application flag is left as it was.
     * Without permission the flag is always cleared.
     */
    private void setupGrantsVisibility() {
        if (((MyIntroActivity)getActivity()).getTutorialManager().hasStoragePermissions()) {
            btnGrant.setVisibility(View.GONE);
            ivGranted.setVisibility(View.VISIBLE);
            if (SharedPreferencesHelper.getInstance().getBoolean("whatsapp_active", true)) {
                Application.getInstance().setWhatsappActive(true);
            }
        }
        else {
            btnGrant.setVisibility(View.VISIBLE);
            ivGranted.setVisibility(View.GONE);
            Application.getInstance().setWhatsappActive(false);
        }
    }

    /**
     * Requests both storage permissions through PermissionRequester; the callback updates only
     * preferences and the application flag, while button visibility is left to
     * setupGrantsVisibility.
     */
    private void onGrantBtnClicked() {
        final PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequester.handleSilent(new PermissionRequester.ResultCallback() {
            @Override
            public void onSuccess() {
                // Success stores false under "_storage_access_denied_by_user" and turns WhatsApp
                // on unconditionally, unlike setupGrantsVisibility, which also consults the
                // "whatsapp_active" preference.
                SharedPreferencesHelper.getInstance().setBoolean("_storage_access_denied_by_user", false);
                Application.getInstance().setWhatsappActive(true);
            }

            @Override
            public void onDenied() {
                SharedPreferencesHelper.getInstance().setBoolean("_storage_access_denied_by_user", true);
                Application.getInstance().setWhatsappActive(false);
            }
        });
    }
}
