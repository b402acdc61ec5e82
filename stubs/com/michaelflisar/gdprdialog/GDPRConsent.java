// Stand-in for the GDPRDialog library (not served here): the consent a user gave.
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    PERSONAL_CONSENT,
    NON_PERSONAL_CONSENT_ONLY
}
