/*
 * Decides on each construction whether to show a full-screen interstitial ad, using a counter and
 * a distance stored through SharedPreferencesHelper, and reports back through CompleteListener.
 * Below the distance the listener fires at once. Otherwise an ad request is built, a progress
 * dialog opens through ProgressHelper, and an AdListener shows the ad when it loads. onFinished
 * then fires when loading fails or the shown ad is closed, so callers continue there rather than
 * after the constructor returns.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;

public class InterstitialLoader {
    /**
     * Default number of constructions between ads, stored only when no non-negative distance is
     * saved.
     */
    public final static int DEF_DISTANCE = 3;
    public final static int DEF_COUNTER = 0;

    private InterstitialAd interstitialAd;
    private Context context;

    public interface CompleteListener {
        public void onFinished();
    }

    public InterstitialLoader(Context context, CompleteListener completeListener) {
        this.context = context;

        // shall we load it?
        if (!shouldBeLoaded()) {
            // With no ad due, onFinished runs synchronously inside the constructor, before the
            // caller holds the new object.
            completeListener.onFinished();
            return;
        }

        // set up the ad
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.notification_interstitial_1));
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("72BC273ABE70B88E2D41370C29D5FD94")
                .addTestDevice("361E3EF2AB9A74691306170890AE7F3B")
                .addTestDevice("3B90EF0FF4B5D6D9272EB981C84D354C")
                .addTestDevice("A95A0D431D71C2AB5BBC624E4313BAD9")
                .addTestDevice("D9A918CAC89CF15BE5A7BBAB384850E4");

        // prepare non personalized ads when consents don't allow for PA
        if (!Application.getInstance().isUseAdId()) {
            // Adds the "npa" = "1" extra for the AdMob adapter, which asks for non-personalized
            // ads when Application reports that the ad ID may not be used.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        interstitialAd.loadAd(builder.build());
        setupListeners(completeListener);

    }

    private void setupListeners(CompleteListener completeListener) {
        // adds listener
        // The progress dialog closes on load, on failure or on open; the context must be able to
        // host a dialog.
        ProgressHelper.getInstance().startSweetIndeterminate(context, context.getString(R.string.loading_ad_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ProgressHelper.getInstance().closeSweet();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                ProgressHelper.getInstance().closeSweet();
                // A failed load ends the flow. The counter was already reset in shouldBeLoaded, so
                // the next attempt again waits a full distance.
                completeListener.onFinished();
            }

            @Override
            public void onAdOpened() {
                ProgressHelper.getInstance().closeSweet();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                completeListener.onFinished();
            }
        });

    }

    /**
     * Each call counts one construction. With distance 3 the counter goes from 0 to 1, then to 2,
     * and both calls return false. The third call makes it 3, 3 >= 3 returns true, and the counter
     * drops back to 0.
     */
    private boolean shouldBeLoaded() {
        setDistance();
        incCounter();
        if (isThresholdReached()) {
            resetCounter();
            return true;
        } else {
            return false;
        }
    }

    private void setDistance() {
        // A negative read means the key is missing (the -1 default) or holds a negative value, and
        // either case stores the default.
        if (SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_DISTANCE, -1) < 0) {
            SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_DISTANCE, DEF_DISTANCE);
        }
    }

    private void incCounter() {
        int counter = SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_COUNTER, DEF_COUNTER);
        SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_COUNTER, ++counter);
    }

    private void resetCounter() {
        SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_COUNTER, DEF_COUNTER);
    }

    private boolean isThresholdReached() {
        int distance = SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_DISTANCE, -1);
        int current = SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_INTERSTITIAL_SHOW_COUNTER, DEF_COUNTER);
        // A stored distance of 0 or 1 makes every call pass, since incCounter has already raised
        // the counter to at least 1.
        return (current >= distance) ? true : false;
    }

}
