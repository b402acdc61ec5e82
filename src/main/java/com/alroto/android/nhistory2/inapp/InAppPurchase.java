/*
 * Tracks whether the premium product is bought and mirrors that into shared preferences.
 * newInstance replaces the static instance, and getInstance returns null until it has been called.
 * The constructor loads the stored value first and then overwrites it with the store's answer.
 * launchPurchaseFlow passes the result through setPremium before calling the listener, so the
 * preference and the widget are already up to date when the listener runs.
 */
package com.alroto.android.nhistory2.inapp;

import android.app.Activity;
import android.content.Context;

import com.alroto.android.nhistory2.app_widgets.NewAppWidgetUpdater;
import com.alroto.android.nhistory2.helpers.DivisibleGenerator;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import billing.BillingStore;

/**
 * The premium state, as the store reports it for the premium product. It is kept under
 * SharedPreferencesHelper.TAG_IS_PREMIUM as a number that is a multiple of PREMIUM_DIVISOR only
 * for premium, so that the widget can read it without the store.
 */
public class InAppPurchase {
    public static final String SKU_PREMIUM = "premium";
    private static final int PREMIUM_DIVISOR = 7;

    private static InAppPurchase instance;

    private final Context context;
    private boolean mIsPremium;

    public static InAppPurchase newInstance(Context context) {
        instance = new InAppPurchase(context);
        return instance;
    }

    public static InAppPurchase getInstance() {
        return instance;
    }

    private InAppPurchase(Context context) {
        this.context = context.getApplicationContext();
        // Loading the stored value first lets setPremium notice a change since the last run:
        // stored premium with the store reporting no purchase gives changed = true, and the widget
        // is updated.
        mIsPremium = isPremiumBySharedPrefsValue();
        setPremium(BillingStore.isPurchased(SKU_PREMIUM));
    }

    public boolean ismIsPremium() {
        return mIsPremium;
    }

    public void launchPurchaseFlow(Activity activity, BillingStore.PurchaseListener listener) {
        BillingStore.launchPurchaseFlow(activity, SKU_PREMIUM, purchased -> {
            setPremium(purchased);
            listener.onPurchaseResult(purchased);
        });
    }

    private void setPremium(boolean premium) {
        boolean changed = premium != mIsPremium;
        mIsPremium = premium;
        // Written on every call, even without a change, as a fresh number: a multiple of 7 for
        // premium and any non-multiple otherwise.
        SharedPreferencesHelper.getInstance().setInt(SharedPreferencesHelper.TAG_IS_PREMIUM, premium
                ? DivisibleGenerator.getDivisibleBy(PREMIUM_DIVISOR)
                : DivisibleGenerator.getNotDivisibleBy(PREMIUM_DIVISOR));
        if (changed) {
            new NewAppWidgetUpdater(context).updatePurchase();
        }
    }

    public static boolean isPremiumBySharedPrefsValue() {
        // The default 1 is not a multiple of 7, so an unset value reads as not premium.
        return SharedPreferencesHelper.getInstance().getInt(SharedPreferencesHelper.TAG_IS_PREMIUM, 1) % PREMIUM_DIVISOR == 0;
    }
}
