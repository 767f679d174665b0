// Stand-in for the app store's billing service (in-app purchases). No store is part of this
// program: the service in place answers every purchase as not paid.
package billing;

import android.app.Activity;

public final class BillingClient {

    /** Receives the store's answer to one purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    /** The store behind purchases. */
    public interface Service {
        void launchPurchase(Activity activity, String productId, PurchaseListener listener);
    }

    public static Service service = new Service() {
        @Override
        public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
            listener.onPurchaseResult(false);
        }
    };

    private BillingClient() {
    }

    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        service.launchPurchase(activity, productId, listener);
    }
}
