// Stand-in for the app store's billing service (no store can be reached here): it answers "not
// purchased" to every query and purchase. Only a test's own call to setPurchasedForTest marks a
// product as paid.
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingStore {
    private static final Set<String> PURCHASED = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    public static boolean isPurchased(String sku) {
        return PURCHASED.contains(sku);
    }

    public static void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseResult(isPurchased(sku));
    }

    public static void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) {
            PURCHASED.add(sku);
        } else {
            PURCHASED.remove(sku);
        }
    }
}
