// Stand-in for the GDPRDialog library (not served here): the networks the app names.
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    public static final GDPRNetwork ADMOB = new GDPRNetwork("AdMob");
    public static final GDPRNetwork FABRIC_ANSWERS = new GDPRNetwork("Answers");
    public static final GDPRNetwork FABRIC_CRASHLYTICS = new GDPRNetwork("Crashlytics");
}
