package com.alroto.android.nhistory2;

/**
 * Compile-time constants: a debug start mode set to FREE, plus first positions and insertion steps
 * for native ads, with a separate special pair.
 */
public class MainConfig {

    public static final StartModeInDebug START_MODE_IN_DEBUG = StartModeInDebug.FREE;
    public static final int NATIVE_AD_LOADER_FIRST_POS = 3;
    public static final int NATIVE_AD_LOADER_INSERT_STEP = 9;
    public static final int NATIVE_AD_LOADER_FIRST_POS_SPECIAL = 19;
    public static final int NATIVE_AD_LOADER_INSERT_STEP_SPECIAL = 38;

    public enum StartModeInDebug {
        FREE, PREMIUM, ASK, AS_IS
    }
}
