// Stand-in for the patternlockview library (not served here): a drawn pattern as the string of its
// dot numbers (row * columns + column), in drawing order.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * PatternLockView.SIZE + dot.getColumn());
        }
        return sb.toString();
    }
}
