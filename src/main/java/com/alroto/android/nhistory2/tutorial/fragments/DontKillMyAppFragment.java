/*
 * Builds a tutorial slide that shows an HTML description with clickable links and a "got it"
 * checkbox whose state is kept in shared preferences under "_tutorial_dintkillmyapp_gotit". Each
 * view creation bumps a stored show counter. The stored flag is forced to true when the slide is
 * raised with raisedByHChecker, and again once that counter passes MAX_SHOWN_TIMES_THRESHOLD.
 */
package com.alroto.android.nhistory2.tutorial.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

public class DontKillMyAppFragment extends SlideFragment {
    /**
     * Number of views after which the slide marks itself as acknowledged; the counter is compared
     * with a strict greater-than, so the 51st view creation is the first to force it.
     */
    public static final int MAX_SHOWN_TIMES_THRESHOLD = 50;
    private static final String MANUFACTURER_HUAWEI = "huawei";
    /**
     * Set only by the one-argument constructor and kept only in this field, not in fragment
     * arguments, so an instance built through the no-argument constructor starts with false.
     */
    private boolean raisedByHChecker = false;

    public DontKillMyAppFragment() {
    }

    public DontKillMyAppFragment(boolean raisedByHChecker) {
        this.raisedByHChecker = raisedByHChecker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_donkill_layout, container, false);
        ImageView imageView = view.findViewById(R.id.mi_image);
        imageView.setImageResource(R.drawable.alert_192);
        TextView titleTextView = view.findViewById(R.id.mi_title);
        titleTextView.setText(getResources().getString(R.string.tutorial_dont_kill_my_app_topic));
        TextView descriptionTextView = view.findViewById(R.id.mi_description);
        descriptionTextView.setText(Html.fromHtml(getResources().getString(R.string.tutorial_dont_kill_my_app_description)));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        AppCompatCheckBox gotItCheckBox = view.findViewById(R.id.mi_gotit_cb);

        // Setup actual value
        gotItCheckBox.setChecked(SharedPreferencesHelper.getInstance().getBoolean("_tutorial_dintkillmyapp_gotit", false));
        // Setup listener
        gotItCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", isChecked));

        // When raised this way the checkbox is hidden and the preference is written true, but the
        // checkbox's own checked state is left as it was read.
        if (raisedByHChecker) {
            gotItCheckBox.setVisibility(View.GONE);
            SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
        }

        // The counter is bumped on every view creation, including ones raised by the checker; with
        // 50 stored, the call returns 51 and the flag is forced. setChecked(true) here also fires
        // the listener attached above, which writes the same true value.
        if (incShownCounter() > MAX_SHOWN_TIMES_THRESHOLD) {
            gotItCheckBox.setChecked(true);
            SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
        }

        handleHuaweiDevice(view);

        return view;
    }

    /**
     * Reads the stored count (0 when absent), adds one, writes it back and returns the new value,
     * so the very first showing returns 1.
     */
    private int incShownCounter() {
        int shown = SharedPreferencesHelper.getInstance().getInt("_tutorial_dintkillmyapp_shown_times", 0);
        shown++;
        SharedPreferencesHelper.getInstance().setInt("_tutorial_dintkillmyapp_shown_times", shown);
        return shown;
    }

    private void handleHuaweiDevice(View view) {
        String manufacturer = Build.MANUFACTURER;
        manufacturer = manufacturer.toLowerCase();
        manufacturer.equals(MANUFACTURER_HUAWEI);
    }
}
