/*
 * Acts as the launch screen: it sets up app-wide singletons, makes sure the notification monitor
 * service is running, then either opens the crash recovery screen or runs a GDPR consent step
 * followed by an app-lock check before opening MainActivity. The GDPR library calls back into this
 * activity through IGDPRCallback, and both consent paths end in checkAuthAndRedirect. A PIN or
 * pattern screen is started for a result, and onActivityResult either continues to MainActivity or
 * closes the activity. The activity finishes itself on every path it leaves, so it never stays on
 * the back stack.
 */
package com.alroto.android.nhistory2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRLocation;
import com.michaelflisar.gdprdialog.GDPRLocationCheck;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;
import com.alroto.android.nhistory2.app_auth.BasicAuthHelper;
import com.alroto.android.nhistory2.app_auth.PatternInputActivity;
import com.alroto.android.nhistory2.app_auth.PinInputActivity;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.helpers.GlobalFlags;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.RestartHelper;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.services.NotificationCollectorMonitorService;

public class SplashActivity extends BaseActivity implements GDPR.IGDPRCallback {
    private static final String LOGTAG = "SplashActivity";

    /**
     * Shared by the PIN and pattern screens, so onActivityResult handles both the same way and
     * cannot tell which one answered.
     */
    public static final int AUTH_REQUEST_CODE = 1187;

    /**
     * Built in setupGdprThings and reused by onConsentNeedsToBeRequested to show the dialog, so
     * that callback depends on setupGdprThings having run first.
     */
    GDPRSetup mSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get application global flags
        GlobalFlags.newInstance(this);

        // get the DbHelper
        DBHelper.newInstance(this);
        // Get the appinfoHelper instance
        AppInfoHelper.newInstance(this);

        // Start the notification monitor service in case it's stopped
        NotificationCollectorMonitorService.start(this);

        // Initial set to false
        SharedPreferencesHelper.getInstance()
                .setBoolean("_free_premium_mode_already_asked", false);

        // app crashed in last session?
        if (RestartHelper.isRecoveredFromCrash(getIntent())) {
            // start recovery activity
            startActivity(new Intent(this, AppRecoveryActivity.class));
            finish();
        } else {
            MyLog.d(LOGTAG, "starting in normal mode");

            // GDPR
            try {
                // When this Application flag is false, consent is checked first and auth follows
                // from onConsentInfoUpdate. When it is true, the consent step is skipped and auth
                // is checked right away.
                if( ! Application.getInstance().isFuckGDPR()) {
                    setupGdprThings();
                } else {
                    // check auth if needed
                    checkAuthAndRedirect();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupGdprThings() {
        // Init GDPR
        GDPR.getInstance().init(this);

        // Build app setup for GDPR thing
        mSetup = new GDPRSetup(GDPRDefinitions.ADMOB, GDPRDefinitions.FABRIC_ANSWERS, GDPRDefinitions.FABRIC_CRASHLYTICS)
                .withPrivacyPolicy("https://app-privacy.example/privacy_policy.html")
                .withAllowNoConsent(false)
                .withPaidVersion(true)
                .withExplicitAgeConfirmation(false)

                .withBottomSheet(true)
                .withForceSelection(true)
                .withShortQuestion(true)
                .withLoadAdMobNetworks(getString(R.string.ads_app_id))
                .withShowPaidOrFreeInfoText(true);

        // Location is found with the library's default checks and their fallbacks, and both lookup
        // timeouts are set to 10.
        mSetup.withCheckRequestLocation(GDPRLocationCheck.DEFAULT_WITH_FALLBACKS);
        mSetup.withCheckRequestLocationTimeouts(10, 10);

        // Check if we need to show the dialog
        GDPR.getInstance().checkIfNeedsToBeShown(this, mSetup);
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {

        // Sets the Application flag tested in onCreate to false before the dialog is shown.
        Application.getInstance().setFuckGDPR(false);

        // Consent needs to be requested -> show dialog
        GDPR.getInstance().showDialog(this, mSetup, data.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean wasConsentRefreshed) {
        MyLog.d(LOGTAG, "---");

        boolean euCountry = !GDPRLocation.NOT_IN_EAA.equals(consentState.getLocation());
        String consent = consentState.getConsent().name();

        // Stores the enum constant's name, for example NON_PERSONAL_CONSENT_ONLY, as a string
        // preference.
        SharedPreferencesHelper.getInstance().setString("_gdpr_consent_state", consent);

        // Only non-personal consent switches ad id use off. Any other consent value leaves the
        // current setting as it is.
        if(GDPRConsent.NON_PERSONAL_CONSENT_ONLY.toString().equals(consent)) {
            // we should not use the GAID
            Application.getInstance().setUseAdId(false);
        }

        // check auth if needed
        checkAuthAndRedirect();
    }

    private void checkAuthAndRedirect() {
        BasicAuthHelper.SecurityType type = BasicAuthHelper.getInstance().getType();
        // NONE and any type not listed here both go straight to MainActivity. Only PIN and PATTERN
        // require a passed check first.
        if(type.equals(BasicAuthHelper.SecurityType.NONE)) {
            startMain();
        } else if(type.equals(BasicAuthHelper.SecurityType.PIN)) {
            startPinForResult();
        } else if(type.equals(BasicAuthHelper.SecurityType.PATTERN)) {
            startPatternForResult();
        } else {
            startMain();
        }
    }

    private void startPinForResult() {
        PinInputActivity.startForResult(this, PinInputActivity.PinBehaviour.AUTH, AUTH_REQUEST_CODE);
    }

    private void startPatternForResult() {
        PatternInputActivity.startForResult(this, PatternInputActivity.PatternBehaviour.AUTH, AUTH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(AUTH_REQUEST_CODE == requestCode) {
            // Any result other than RESULT_OK, including the user backing out of the lock screen,
            // closes the app through quitApp.
            if(Activity.RESULT_OK == resultCode) {
                startMain();
            } else {
                quitApp();
            }
        }
    }

    private void quitApp() {
        MyLog.d(LOGTAG, "Authentication failed, exiting ...");
        // Quit App
        Toast.makeText(SplashActivity.this, R.string.auth_failed_exiting, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void startMain() {
        Intent intent2start = new Intent(SplashActivity.this, MainActivity.class);

        // Notification id
        if (getIntent().hasExtra("notification_id")) {
            // The -1 default is used only when the extra exists but is not stored as an int.
            int notificationID = getIntent().getIntExtra("notification_id", -1);
            MyLog.d(LOGTAG, "has extra notification_id with value " + notificationID);
            intent2start.putExtra("notification_id", notificationID);
        }

        MyLog.d(LOGTAG, "starting activity");
        startActivity(intent2start);
        // Finishing after the start means pressing back in MainActivity does not return to this
        // screen.
        finish();
    }
}
