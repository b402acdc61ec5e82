/*
 * Final tutorial slide: fills the intro layout with a check image, a title and an HTML description
 * with clickable links, and wires a button that opens the changelog. The click handler builds a
 * fresh ChangelogManager on each press, bound to the intro activity hosting this slide.
 */
package com.alroto.android.nhistory2.tutorial.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.changelog.ChangelogManager;

public class FinishFragment extends SlideFragment {
    /**
     * Assigned in onCreateView; the listener calls back into this fragment, so getIntroActivity is
     * resolved at click time rather than when the view is built.
     */
    private Button btnChangelog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_finish_layout, container, false);
        ImageView imageView = view.findViewById(R.id.mi_image);
        imageView.setImageResource(R.drawable.check_192);
        TextView titleTextView = view.findViewById(R.id.mi_title);
        titleTextView.setText(getResources().getString(R.string.tutorial_finish_topic));
        TextView descriptionTextView = view.findViewById(R.id.mi_description);
        descriptionTextView.setText(Html.fromHtml(getResources().getString(R.string.tutorial_finish_description)));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        btnChangelog = view.findViewById(R.id.mi_changelog_btn);
        btnChangelog.setOnClickListener(v -> onChangelogBtnClick());

        return view;
    }

    private void onChangelogBtnClick() {
        ChangelogManager changelogManager = new ChangelogManager(getIntroActivity());
        changelogManager.showChangelog();
    }
}
