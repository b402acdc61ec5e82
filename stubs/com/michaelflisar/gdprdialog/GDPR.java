// Stand-in for the GDPRDialog library (not served here): keeps the user's ad consent in
// preferences, asks for it in a dialog while none is stored, and reports it through the callback.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

/**
 * Never checks the user's location, unlike the library: checkIfNeedsToBeShown always reports
 * GDPRLocation.UNDEFINED and ignores the setup, and once a consent is stored, every later call
 * reports it without asking again.
 */
public class GDPR {
    private static final String PREFS = "gdpr_consent";
    private static final String KEY_CONSENT = "consent";
    private static final GDPR INSTANCE = new GDPR();

    private SharedPreferences prefs;

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean wasConsentRefreshed);
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    public GDPR init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return this;
    }

    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        String stored = prefs.getString(KEY_CONSENT, null);
        if (stored == null) {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(GDPRLocation.UNDEFINED));
        } else {
            activity.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.valueOf(stored), GDPRLocation.UNDEFINED), false);
        }
    }

    public void showDialog(AppCompatActivity activity, GDPRSetup setup, GDPRLocation location) {
        StringBuilder message = new StringBuilder("Ads in this app are served by:");
        for (GDPRNetwork network : setup.networks) {
            message.append("\n\u2022 ").append(network.getName());
        }
        if (setup.privacyPolicy != null) {
            message.append("\n\n").append(setup.privacyPolicy);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage(message)
                .setCancelable(!setup.forceSelection)
                .setPositiveButton("Personalised ads", (d, w) -> store(activity, GDPRConsent.PERSONAL_CONSENT, location))
                .setNegativeButton("Non-personalised ads only", (d, w) -> store(activity, GDPRConsent.NON_PERSONAL_CONSENT_ONLY, location))
                .show();
    }

    private void store(AppCompatActivity activity, GDPRConsent consent, GDPRLocation location) {
        prefs.edit().putString(KEY_CONSENT, consent.name()).apply();
        ((IGDPRCallback) activity).onConsentInfoUpdate(new GDPRConsentState(consent, location), true);
    }
}
