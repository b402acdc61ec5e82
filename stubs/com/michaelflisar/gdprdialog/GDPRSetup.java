// Stand-in for the GDPRDialog library (not served here): how the consent dialog is set up.
package com.michaelflisar.gdprdialog;

/**
 * Keeps only the networks, privacy policy and force-selection flag; every other with method
 * ignores its argument, unlike the library.
 */
public class GDPRSetup {
    final GDPRNetwork[] networks;
    String privacyPolicy;
    boolean forceSelection;

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String url) {
        this.privacyPolicy = url;
        return this;
    }

    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    public GDPRSetup withAllowNoConsent(boolean allow) {
        return this;
    }

    public GDPRSetup withPaidVersion(boolean paid) {
        return this;
    }

    public GDPRSetup withExplicitAgeConfirmation(boolean confirm) {
        return this;
    }

    public GDPRSetup withBottomSheet(boolean bottomSheet) {
        return this;
    }

    public GDPRSetup withShortQuestion(boolean shortQuestion) {
        return this;
    }

    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        return this;
    }

    public GDPRSetup withShowPaidOrFreeInfoText(boolean show) {
        return this;
    }

    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        return this;
    }

    public GDPRSetup withCheckRequestLocationTimeouts(int readTimeout, int connectTimeout) {
        return this;
    }
}
