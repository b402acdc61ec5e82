/*
 * Holds process-wide flags in one instance that newInstance creates and getInstance returns.
 * getInstance gives null until newInstance has run, and each newInstance call replaces the earlier
 * instance, which drops its flag state.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;

public class GlobalFlags {

    private final static String LOGTAG = "GlobalFlags";
    private static GlobalFlags ourInstance;

    /**
     * This boxed flag is false on each new instance. The setter accepts any Boolean, null
     * included, and the getter returns it unchanged.
     */
    private Boolean isDbUpgradeRunning = Boolean.FALSE;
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

    public Boolean isDbUpgradeRunning() {
        return this.isDbUpgradeRunning;
    }

    public void setIsDbUpgradeRunning(Boolean isDbUpgradeRunning) {
        this.isDbUpgradeRunning = isDbUpgradeRunning;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
