/*
 * Manages ads through the Mobile Ads SDK: a banner AdView supplied by the caller and a pool of
 * native ads shared by list screens. A static instance is created or replaced by getInstance,
 * initialize and initializeForce. load reads the SDK's initialization status, or initializes the
 * SDK first, then checks the context and activity in setupView and loads the banner.
 * loadNativeAdsInBg clears the pool and requests NUMBER_OF_ADS native ads, adding each as it
 * arrives and notifying the listeners; list adapters then ask shouldInsertAdNow where an ad goes
 * and getNextNative which ad fills that slot.
 */
package com.alroto.android.nhistory2.mobile_ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.MainConfig;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileAdManager {

    /**
     * Shared instance; every caller that goes through the static factories works with the same
     * banner, listeners and native ad pool.
     */
    private static MobileAdManager instance = null;

    /**
     * Set as soon as loadNativeAdsInBg is called, so alreadyInitialized reports that native
     * loading has started, not that any ad has arrived.
     */
    private boolean nativeInitializationPassed = false;

    /**
     * Set to true only in the SDK initialization callback inside load, and set back to false by
     * destroyMobileAds.
     */
    protected boolean mobileAdsInitialized = false;

    private Context context;
    private Activity activity;
    private AdView adView;
    private boolean isSpecialFragment = false;

    /**
     * Number of native ads requested in a single loadAds call.
     */
    public static final int NUMBER_OF_ADS = 5;

    public static final String LOGTAG = "MobileAdManager";

    /**
     * Registered as test device IDs by the Activity constructor, so requests from those devices
     * receive test ads.
     */
    private static final String[] TEST_DEVICES = new String[] {
            "99007635B0CFE512CCF9F382A6BA9B6F", //epic 4g(focaltech)
            "F7E6817B9589EF88C047BC7755A28B88", //xiomi mi4i(miui7)
            "3A34B9EF4E79BA6284F003D135F11CD3", //alcatel pixi 4(boost)
            "90DA76F7A540F7383F3A41B2C6B1F2C5", //xiomi cc
            "E74F65177531C7E37AF1669976B7D7F6", //motorolog cedric p
            "8BB099AE4475EEC457C8D63D27D4FB37", //samsung galaxy s3 mini
            "D9FCD5CE937EE68244273675688D7394"  //samsugn galaxy s8
    };

    /**
     * Creates an instance with neither activity nor context when none exists; setupView then
     * throws for it unless an AdView has been set first, in which case the context is taken from
     * the view.
     */
    public static MobileAdManager getInstance() {
        if (instance == null) {
            instance = new MobileAdManager(((Activity) null));
        }
        return instance;
    }

    /**
     * Keeps an existing instance and swaps its activity and context for the given one.
     */
    public static MobileAdManager initialize(Activity context) {
        // A new instance goes through the Activity constructor and so also installs the test
        // device configuration.
        if (instance == null)
            instance = new MobileAdManager(context);
        else {
            instance.setActivity(context);
            instance.setContext(context);
        }
        return instance;
    }

    public static boolean alreadyInitialized() {
        if (instance == null)
            return false;
        return instance.nativeInitializationPassed;
    }
    /**
     * Unlike initialize, always drops the current instance, together with its AdView, listeners
     * and loaded native ads.
     */
    public static MobileAdManager initializeForce(Activity context) {
        instance = new MobileAdManager(context);
        return instance;
    }

    /**
     * Each construction through this constructor sets the global MobileAds request configuration
     * to the test device list again.
     */
    public MobileAdManager(Activity context) {
        this.context = context;
        this.activity = context;

        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(TEST_DEVICES)).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    /**
     * Leaves activity null and does not touch the request configuration; setupView throws for such
     * an instance unless an AdView is set.
     */
    public MobileAdManager(Context context) {
        this.context = context;
        this.activity = null;
    }

    public void setSpecialFragment(boolean specialFragment) {
        isSpecialFragment = specialFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // if the status can't be read, MobileAds gets initialized first
        try {
            // When reading the status succeeds, the banner loads at once and mobileAdsInitialized
            // is left unchanged; only the initialize path sets it, from inside the SDK's callback.
            onMobileAdsInitialized(MobileAds.getInitializationStatus());
        } catch (Exception ignored) {
            // The application context ties the SDK's initialization to the application rather than
            // to the current activity.
            MobileAds.initialize (context.getApplicationContext(), status -> {
                mobileAdsInitialized = true;
                onMobileAdsInitialized(status);
            });
        }
    }

    /**
     * The status is not inspected; the view check and the banner load run whatever the adapters
     * reported.
     */
    private void onMobileAdsInitialized(InitializationStatus status) {
        setupView();
        startLoading();
    }

    /**
     * With an AdView present, a missing context is taken from the view; without one, both a
     * context and an activity are required, and a missing one throws RuntimeException back through
     * load or through the SDK callback.
     */
    private void setupView() {
        if (adView != null) {
            if (context == null)
                context = adView.getContext();
        } else {
            if (context == null)
                throw new RuntimeException("MobileAdManager not initialized properly. Context not provided, please call initialize with context or with activity.");
            else if (activity == null)
                throw new RuntimeException("MobileAdManager not initialized properly. Please call initialize with activity, or set adView manualy.");
        }
    }

    private void startLoading() {
        // Without a banner view there is nothing to load into.
        if (adView == null)
            return;
        // The view is made visible here because destroyMobileAds hides it with GONE.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildNewRequest());
    }

    private AdRequest buildNewRequest() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // When the app is set not to use the advertising ID, the AdMob adapter receives the npa
        // extra set to 1, which asks for non-personalized ads; the same builder serves both banner
        // and native requests.
        if (!Application.getInstance().isUseAdId()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return adRequestBuilder.build();
    }

    public boolean isMobileAdsInitialized() {
        return mobileAdsInitialized;
    }

    /**
     * Does nothing when no banner is set, which also leaves the native pool untouched; otherwise
     * it destroys and hides the banner, destroys every native ad and empties the pool.
     */
    public void destroyMobileAds() {
        if (adView == null) {
            return;
        }
        mobileAdsInitialized = false;
        adView.destroy();
        adView.setVisibility(View.GONE);

        // release native ads list too.
        for (UnifiedNativeAd nativeAd : nativeAdList)
            nativeAd.destroy();
        nativeAdList.clear();
    }

    /**
     * Returns this for chaining; it must be called before load for a banner to load, since
     * startLoading returns early without a view.
     */
    public MobileAdManager setAdView(AdView adView) {
        this.adView = adView;
        return this;
    }

    // Cleared on the background loader thread while the main thread reads and adds to it.
    private List<UnifiedNativeAd> nativeAdList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Returns the live synchronized list itself; iterating over it from outside needs a lock on
     * the list, as with any Collections.synchronizedList.
     */
    public List<UnifiedNativeAd> getNativeAdList() {
        return nativeAdList;
    }

    public UnifiedNativeAd getNextNative() {
        return getNextNative(null);
    }
    /**
     * adCounter drives the rotation used when no position is given; calculatedFirstInsert and
     * calculatedInsertStep hold the insertion layout and stay at -1 until calculateInsertionParams
     * first runs.
     */
    private int adCounter = 0;
    private int lastListSize = -1;
    private int calculatedFirstInsert = -1;
    private int calculatedInsertStep = -1;
    /**
     * Restarts the rotation at the first slot and shuffles the pool, so a list shown again gets
     * its ads in a new order.
     */
    public MobileAdManager resetNativeAdLoadingParams() {
        adCounter = 0;
        // shuffle items
        Collections.shuffle(nativeAdList);
        return this;
    }
    /**
     * Without a position the ad is picked round-robin, so with 5 ads the sixth call returns index
     * 0 again. With a position, the slot is derived from the layout: for first insert 3 and step
     * 10, positions 3, 13 and 23 give (3+1-3)/10 = 0, (13+1-3)/10 = 1 and (23+1-3)/10 = 2, each
     * taken modulo the pool size.
     */
    public UnifiedNativeAd getNextNative(Integer forPosition) {
        if (nativeAdList == null || nativeAdList.size() == 0)
            return null;
        int position = 0;
        if (forPosition == null) {
            position = adCounter % nativeAdList.size();
        } else {
            try {
                position =  ((forPosition + 1 - calculatedFirstInsert) / calculatedInsertStep) % nativeAdList.size();
            } catch (Exception ignored) {}
        }
        // The counter advances on every call, positional ones included, so mixing both kinds of
        // call shifts the rotation.
        adCounter++;

        UnifiedNativeAd ad;
        try {
            ad = nativeAdList.get(position);
            MyLog.d(LOGTAG, "returning ad ("+ position + ") for position ("+ forPosition +") native ads loaded("+ nativeAdList.size()+")");
        } catch (Exception ignored) {
            // An index that can't be read, such as a negative one from an uncomputed layout, falls
            // back to the first ad; the empty pool was already handled above.
            ad = nativeAdList.get(0);
            MyLog.d(LOGTAG, "returning ad (0) for position ("+ forPosition +") ERROR occurred: "+ ignored.getLocalizedMessage() +" native ads loaded("+ nativeAdList.size()+")");
        }
        return ad;
    }
    public int getNativeCount() {
        if (nativeAdList == null)
            return 0;
        return nativeAdList.size();
    }
    /**
     * NativeAdLoadedListener fires for every native ad that arrives, while
     * FirstNativeAdLoadedListener fires only when an arriving ad makes the pool size exactly one.
     */
    public interface NativeAdLoadedListener {
        void onLoaded(UnifiedNativeAd nativeAd);
    }
    public interface FirstNativeAdLoadedListener {
        void onLoaded(UnifiedNativeAd nativeAd);
    }
    private NativeAdLoadedListener nativeAdLoadedListener;
    private FirstNativeAdLoadedListener firstNativeAdLoadedListener;
    public MobileAdManager setFirstNativeAdLoadedListener(FirstNativeAdLoadedListener listener) {
        this.firstNativeAdLoadedListener = listener;
        return this;
    }
    public MobileAdManager setNativeAdLoadedListener(NativeAdLoadedListener listener) {
        this.nativeAdLoadedListener = listener;
        return this;
    }

    /**
     * Marks native initialization as started before handing loadNativeAds to a background
     * AsyncTask, so alreadyInitialized turns true even if the load later fails.
     */
    public void loadNativeAdsInBg() {
        nativeInitializationPassed = true;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadNativeAds();
                return null;
            }
        }.execute();
    }

    public void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit ID comes from the notification_native string resource; the context must be
        // non-null here, because both the builder and getString use it.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.notification_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        MyLog.d(LOGTAG, "onUnifiedNativeAdLoaded");
                        nativeAdList.add(nativeAd);

                        // Ads arrive one at a time; the first listener receives only the ad that
                        // brought the pool to size one, and the general listener receives every ad
                        // after it has been added.
                        if (firstNativeAdLoadedListener != null && nativeAdList.size() == 1) {
                            firstNativeAdLoadedListener.onLoaded(nativeAd);
                        }

                        if (nativeAdLoadedListener != null) {
                            nativeAdLoadedListener.onLoaded(nativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        MyLog.d(LOGTAG, "onAdFailedToLoad " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        MyLog.d(LOGTAG, "onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        MyLog.d(LOGTAG, "onAdClicked");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .withNativeAdOptions(adOptions)
                .build();
        // The pool is emptied just before the request goes out, so the new batch refills it from
        // scratch as the callbacks arrive.
        nativeAdList.clear();
        adLoader.loadAds(buildNewRequest(), NUMBER_OF_ADS);
    }

    /**
     * Returns false when there is neither activity nor context, or when InAppPurchase reports a
     * premium user; otherwise it makes sure the layout is set and applies the reversed or the
     * standard rule. An empty pool does not prevent a true result, so callers still need
     * getNextNative to return non-null.
     */
    public boolean shouldInsertAdNow(boolean reversedDisplayList, int listSize, int currentIndex) {

        if (activity == null && context == null) {
            return false;
        }

        if (nativeAdList == null) {
            return false;
        }

        // A missing InAppPurchase instance counts as not premium.
        if (InAppPurchase.getInstance() != null) {
            if (InAppPurchase.getInstance().ismIsPremium()) {
                return false;
            }
        }

        calculateInsertionParams(listSize);

        if(reversedDisplayList)
            return calculateWithReversedDisplaying(listSize, currentIndex);

        else
           return calculateWithStandardDisplaying(listSize, currentIndex);

    }

    /**
     * Reversed lists show index 0 last, so positions are counted from the end: with listSize 20,
     * first insert 3 and step 10, myPos is 19 and indices 16 and 6 return true, which are display
     * positions 3 and 13.
     */
    private boolean calculateWithReversedDisplaying(int listSize, int currentIndex) {
        int myPos = (listSize -1);

        if (currentIndex == ( ( myPos) - calculatedFirstInsert))
            return true;

        if (((( myPos) - calculatedFirstInsert - currentIndex) % calculatedInsertStep) == 0) {
            return true;
        }

        // always insert at lest one
        if ( ( listSize -1) < calculatedFirstInsert && currentIndex == 0) {
            return true;
        }

        return false;
    }

    /**
     * Counts from the top: with first insert 3 and step 10, indices 3, 13 and 23 return true. A
     * list shorter than the first insert point gets its single ad at the last index, so listSize 2
     * places it at index 1.
     */
    private boolean calculateWithStandardDisplaying(int listSize, int currentIndex) {
        int myPos = currentIndex;

        if (myPos == calculatedFirstInsert)
            return true;

        if (((myPos - calculatedFirstInsert) % calculatedInsertStep) == 0) {
            return true;
        }

        // always insert at lest one
        if ((listSize - 1) < calculatedFirstInsert && myPos == (listSize - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Params depend only on isSpecialFragment: the _SPECIAL values of MainConfig for the special
     * fragment, otherwise the plain ones.
     */
    private void calculateInsertionParams(int listSize) {
        // The early return needs both values set and listSize equal to lastListSize; in every
        // other case the two values are read again from MainConfig.
        if (calculatedFirstInsert >= 0 && calculatedInsertStep >= 0) {
            if (listSize == lastListSize)
                return;
        }
        // A change made through setSpecialFragment takes effect on the next call that gets past
        // the check above.
        if (isSpecialFragment) {
            calculatedFirstInsert = MainConfig.NATIVE_AD_LOADER_FIRST_POS_SPECIAL;
            calculatedInsertStep = MainConfig.NATIVE_AD_LOADER_INSERT_STEP_SPECIAL;
        } else {
            calculatedFirstInsert = MainConfig.NATIVE_AD_LOADER_FIRST_POS;
            calculatedInsertStep = MainConfig.NATIVE_AD_LOADER_INSERT_STEP;
        }
    }
}
