/*
 * Provides the cards for ad slots in the notification list. Each card keeps its slot number and,
 * on every render, asks MobileAdManager for the native ad of that slot. The view shows the ad's
 * headline when an ad comes back.
 */
package com.alroto.android.nhistory2.cards;

import android.view.View;
import android.widget.TextView;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.mobile_ads.MobileAdManager;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Draws the native ad for its place in the list; while no ad is loaded the card stays hidden.
 */
public class NotificationListAdCardProvider extends CardProvider<NotificationListAdCardProvider> {

    /**
     * Slot number passed to getNextNative; it stays 0 until setPosInList is called.
     */
    private int posInList;

    public NotificationListAdCardProvider() {
    }

    /**
     * Returns this so it chains with the other provider calls.
     */
    public NotificationListAdCardProvider setPosInList(int posInList) {
        this.posInList = posInList;
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.notification_list_ad_item;
    }

    @Override
    public void render(View view, Card card) {
        super.render(view, card);
        UnifiedNativeAd ad = MobileAdManager.getInstance().getNextNative(posInList);
        if (ad == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // Set back to visible because an earlier render without an ad may have hidden this view.
        view.setVisibility(View.VISIBLE);
        UnifiedNativeAdView adView = view.findViewById(R.id.native_ad_view);
        TextView headline = view.findViewById(R.id.native_ad_headline);
        headline.setText(ad.getHeadline());
        // The headline view is registered as the ad's headline asset before setNativeAd attaches
        // the ad.
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }
}
