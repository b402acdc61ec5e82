// Stand-in for the GDPRDialog library (not served here): ways to find the location. This stand-in
// makes no network lookup, so the location stays unknown.
package com.michaelflisar.gdprdialog;

public enum GDPRLocationCheck {
    INTERNET;

    public static final GDPRLocationCheck[] DEFAULT_WITH_FALLBACKS = {INTERNET};
}
