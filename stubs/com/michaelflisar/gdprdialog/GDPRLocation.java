// Stand-in for the GDPRDialog library (not served here): where the user is, as far as known.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED,
    NOT_IN_EAA
}
