/*
 * First tutorial slide: inflates the parallax intro layout and fills its image, title and
 * description from resources, with no state or listeners of its own. Unlike the finish slide, the
 * description is set as a plain string rather than parsed as HTML.
 */
package com.alroto.android.nhistory2.tutorial.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.alroto.android.nhistory2.R;

public class WelcomeFragment extends SlideFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_paralax_layout, container, false);
        ImageView imageView = view.findViewById(R.id.mi_image);
        imageView.setImageResource(R.drawable.logo_192);
        TextView titleTextView = view.findViewById(R.id.mi_title);
        titleTextView.setText(getResources().getString(R.string.tutorial_welcome_topic));
        TextView descriptionTextView = view.findViewById(R.id.mi_description);
        descriptionTextView.setText(getResources().getString(R.string.tutorial_welcome_description));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
