// Stand-in for the material-intro library (not served here): a slide that shows a fragment on a
// background colour.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

public class FragmentSlide implements Slide {
    private final Fragment fragment;
    private final int background;

    private FragmentSlide(Builder builder) {
        this.fragment = builder.fragment;
        this.background = builder.background;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getBackground() {
        return background;
    }

    public static class Builder {
        private Fragment fragment;
        private int background;

        public Builder background(int colorRes) {
            this.background = colorRes;
            return this;
        }

        /** The night-mode colour; this stand-in always uses the day colour. */
        public Builder backgroundDark(int colorRes) {
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
