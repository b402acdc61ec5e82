package com.alroto.android.nhistory2.helpers;

import android.content.Context;

public class FirstRunHelper {
    private static final String LOGTAG = "FirstRunHelper";

    // check if the app is started for the first time
    public static boolean isAppFirstRun(Context context) {
        // True only on the first call ever, because this call stores false;
        // SharedPreferencesHelper.newInstance must have run first.
        boolean firstRun = SharedPreferencesHelper.getInstance().getBoolean(SharedPreferencesHelper.TAG_FIRST_RUN_INDICATOR, true);
        if (firstRun == false) {
            return false;
        }

        SharedPreferencesHelper.getInstance().setBoolean(SharedPreferencesHelper.TAG_FIRST_RUN_INDICATOR, false);
        return true;
    }

    // check if this version of the app is started for the first time
    public static boolean isVersionFirstRun(Context context) {
        // Any other stored value, including the missing-key default 0, counts as a first run and
        // stores 2921.
        if (SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_FIRST_RUN_VERSION_INDICATOR, 0) == 2921) {
            return false;
        }

        SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_FIRST_RUN_VERSION_INDICATOR, 2921);
        return true;
    }

}
