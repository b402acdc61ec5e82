/*
 * Holds vibration patterns as long arrays in the alternating millisecond form Android vibrators
 * take. The leading 0 is the delay before the first pulse, and after it pulse and gap lengths
 * alternate.
 */
package com.alroto.android.nhistory2.helpers;

// vibration patterns in milliseconds
public class PatternHelper {
    private static int dot = 200;
    private static int dash = 500;
    private static int short_gap = 200;
    private static int medium_gap = 500;
    private static int long_gap = 1000;

    // dot = 200, dash = 500
    // short_gap = 200, medium_gap = 500, long_gap = 1000
    public static long[] EXAMPLE_PATTERN = {
            0,
            dot, short_gap,
            dot, short_gap,
            dot, medium_gap,
            dash, short_gap,
            dash, short_gap,
            dash, medium_gap,
            dot, short_gap,
            dot, short_gap,
            dot, long_gap
    };

    /**
     * Ends on a dash with no trailing gap, which gives 8 values in all.
     */
    public static long[] MY_PATTERN = {
            0,
            dot, short_gap,
            dot, short_gap,
            dot, medium_gap,
            dash
    };
}
