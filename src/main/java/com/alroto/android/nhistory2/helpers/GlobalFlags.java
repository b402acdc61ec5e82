package com.alroto.android.nhistory2.helpers;

import android.content.Context;

/**
 * Process-wide holder. getInstance returns null until newInstance runs, and each newInstance
 * replaces the previous object, dropping its flag state.
 */
public class GlobalFlags {

    private final static String LOGTAG = "GlobalFlags";
    private static GlobalFlags ourInstance;

    /**
     * Starts false on every new instance.
     */
    private Boolean isDbUpgradeRuning = Boolean.FALSE;
    private Context context = null;

    public static GlobalFlags newInstance(Context context) {
        ourInstance = new GlobalFlags(context);
        return ourInstance;
    }

    public static GlobalFlags getInstance() {
        return ourInstance;
    }

    private GlobalFlags(Context context) {
        this.context = context;
        MyLog.d(LOGTAG, "instantiated.");
    }

    public Boolean isDbUpgradeRuning() {
        return this.isDbUpgradeRuning;
    }

    public void setIsDbUpgradeRuning(Boolean isDbUpgradeRuning) {
        this.isDbUpgradeRuning = isDbUpgradeRuning;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
