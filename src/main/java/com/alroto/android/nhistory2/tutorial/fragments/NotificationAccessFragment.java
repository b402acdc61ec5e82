/*
 * Tutorial slide that asks for notification access. The grant button hands off to the host
 * activity's accessibility checker, which opens the system settings. onResume asks that same
 * checker again, so on return from settings the button is swapped for a granted icon. Both views
 * are looked up in onCreateView, which runs before onResume, so they are set by the time
 * visibility is updated.
 */
package com.alroto.android.nhistory2.tutorial.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.tutorial.MyIntroActivity;

public class NotificationAccessFragment extends SlideFragment {
    private Button btnGrant;
    private ImageView ivGranted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_notiaccess_layout, container, false);
        ImageView imageView = view.findViewById(R.id.mi_image);
        imageView.setImageResource(R.drawable.noti_alert_192);
        TextView titleTextView = view.findViewById(R.id.mi_title);
        titleTextView.setText(getResources().getString(R.string.tutorial_notiaccess_topic));
        TextView descriptionTextView = view.findViewById(R.id.mi_description);
        descriptionTextView.setText(getResources().getString(R.string.tutorial_notiaccess_description));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        btnGrant = view.findViewById(R.id.mi_grant_btn);
        btnGrant.setOnClickListener(v -> onGrantBtnClicked());

        ivGranted = view.findViewById(R.id.mi_granted_img);

        return view;
    }

    /**
     * Runs on first display and again when the user comes back from the settings screen, which is
     * what makes a newly granted state show without a manual refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        setupGrantsVisibility();
    }

    /**
     * Casts the host to MyIntroActivity, so the slide must be hosted by that activity; after each
     * call exactly one of the button and the granted image is visible.
     */
    private void setupGrantsVisibility() {
        if (((MyIntroActivity)getActivity()).getAccessibilityChecker().isNotificationAccessEnabled()) {
            btnGrant.setVisibility(View.GONE);
            ivGranted.setVisibility(View.VISIBLE);
        }
        else {
            btnGrant.setVisibility(View.VISIBLE);
            ivGranted.setVisibility(View.GONE);
        }
    }

    private void onGrantBtnClicked() {
        ((MyIntroActivity)getActivity()).getAccessibilityChecker().openNotificationAccessSettings();
    }
}
