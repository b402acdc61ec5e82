// Stand-in for the material-intro library (not served here): only its page-change listener type.
package com.heinrichreimersoftware.materialintro.view;

import androidx.viewpager.widget.ViewPager;

public class FadeableViewPager {
    public interface OnOverscrollPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
