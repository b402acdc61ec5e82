/*
 * Robolectric tests of ad placement, the premium switch, ad consent and the once-per-version
 * changelog. They rely on AppTestBase, so each test starts as a free user with an empty database.
 * The list checks count ad cards by their tag, and the consent check reads the private request
 * builder through reflection.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.mobile_ads.MobileAdManager;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsPremiumTest extends AppTestBase {

    private static List<Integer> adCardPositions(MainActivity main) {
        MaterialListAdapter adapter = listView(main).getAdapter();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Ad cards carry a String tag, while notification cards carry a MyNotification.
            if (adapter.getCard(i).getTag() instanceof String) {
                positions.add(i);
            }
        }
        return positions;
    }

    private MainActivity listOfTwenty() {
        for (int i = 0; i < 20; i++) {
            // Each row is one second older than the one before, so row 0 comes first and the list
            // order is fixed.
            store("a", "row " + i, "t", new Date(System.currentTimeMillis() - i * 1000));
        }
        return startMain();
    }

    @Test
    public void freeUserSeesEmptyAdPlacesAndBannersPremiumNone() {
        MainActivity free = listOfTwenty();
        // This matches the placement checked below: 3 cards and then an ad at 3; cards 4 to 12 at
        // positions 4 to 12 and then an ad at 13.
        assertEquals(List.of(3, 13), adCardPositions(free));
        listView(free).scrollToPosition(3);
        idle();
        // A free user's ad card is an empty place whose view is GONE, while the banner stays
        // visible on both the list and the detail view.
        assertEquals(View.GONE, listView(free).findViewHolderForAdapterPosition(3).itemView.getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.adView).getVisibility());
        free.drawDetailView(shownNotifications(free).get(0));
        idle();
        assertEquals(View.VISIBLE, free.findViewById(R.id.adView).getVisibility());

        // The purchase is set in the store before a new main screen starts, and that screen shows
        // no ad cards and hides the banner.
        billing.BillingStore.setPurchasedForTest("premium", true);
        MainActivity premium = startMain();
        assertEquals(List.of(), adCardPositions(premium));
        assertEquals(View.GONE, premium.findViewById(R.id.adView).getVisibility());
        premium.drawDetailView(shownNotifications(premium).get(0));
        idle();
        assertEquals(View.GONE, premium.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adPlacesFollowThePageSize() {
        Activity screen = Robolectric.buildActivity(AppRecoveryActivity.class).setup().get();
        MobileAdManager ads = MobileAdManager.initialize(screen);
        List<Integer> after = new ArrayList<>();
        for (int card = 1; card <= 35; card++) {
            // Records after which card numbers of a 35-card page an ad is inserted, nine cards
            // apart starting after the third.
            if (ads.shouldInsertAdNow(false, 35, card)) {
                after.add(card);
            }
        }
        assertEquals(List.of(3, 12, 21, 30), after);
        // Edge cases: a 2-card page gets an ad after its first card, and a 1-card page gets none.
        assertTrue(ads.shouldInsertAdNow(false, 2, 1));
        assertFalse(ads.shouldInsertAdNow(false, 1, 1));
    }

    @Test
    public void nonPersonalisedConsentIsAskedOnceAndMakesAdRequestsNonPersonalised() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog appears on the first splash start; its negative button chooses
        // non-personalised ads.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(Application.getInstance().isUseAdId());

        // buildNewRequest is private, so reflection is used to inspect the request it would send.
        Method buildRequest = MobileAdManager.class.getDeclaredMethod("buildNewRequest");
        buildRequest.setAccessible(true);
        AdRequest request = (AdRequest) buildRequest.invoke(MobileAdManager.initialize(splash));
        // AdMob treats the "npa" extra set to "1" as a request for non-personalised ads.
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Clearing the dialog record lets the second splash start prove that the consent question
        // is not asked again.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changelogShowsOnceForTheVersionsFirstRun() {
        startMain();
        // The changelog is recognised by the text in the AppCompat alert title view.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Changelog".equals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString())));
        ShadowDialog.reset();
        // A second start in the same test must show no changelog, since this version's first run
        // has already passed.
        startMain();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog
                && "Changelog".equals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString())));
    }
}
