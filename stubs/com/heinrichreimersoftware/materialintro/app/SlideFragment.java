// Stand-in for the material-intro library (not served here): the fragment base of a slide.
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public IntroActivity getIntroActivity() {
        return (IntroActivity) getActivity();
    }
}
