/*
 * Named time ranges for navigation, each pairing a fixed English label with a string resource id.
 */
package com.alroto.android.nhistory2.enums;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;

public enum ViewTypes {

    TODAY("Today", R.string.nav_item_today),
    YESTERDAY("Yesterday", R.string.nav_item_yesterday),
    WEEK("Week", R.string.nav_item_week),
    CUSTOM_RANGE("Custom range", R.string.nav_item_custom_range),
    FOREVER("Forever", R.string.nav_item_forever);

    private String label;
    private int resId;

    ViewTypes(String label, int resId) {
        this.label = label;
        this.resId = resId;
    }

    /**
     * Resolves the resource through the context returned by getUpdatedContextIfPossible. If any
     * step throws, for example when there is no application instance, it returns the fixed label
     * passed to the constructor.
     */
    public String getLabel() {
        try {
            return Application.getInstance().getUpdatedContextIfPossible().getResources().getString(this.resId);
        } catch (Exception e) {
            return this.label;
        }
    }
}
