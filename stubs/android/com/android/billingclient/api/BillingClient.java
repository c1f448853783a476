// Stand-in for the Play billing client, 1.x API (only 4.0.0 and later are served, with another
// API). There is no store to pay at here, so it answers unpaid: no purchases, and a billing flow
// ends cancelled. Only a test's own call to recordPurchaseForTest adds a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private static final List<Purchase> recorded = new ArrayList<>();

    public static void recordPurchaseForTest(Purchase purchase) {
        recorded.add(purchase);
    }

    public static void clearPurchasesForTest() {
        recorded.clear();
    }

    /**
     * The context is ignored, and build accepts a null listener; the library's builder rejects a
     * missing context or listener with an IllegalArgumentException.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * skuType is ignored and every recorded purchase is returned, whereas the library returns only
     * purchases of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(recorded));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : recorded) {
            if (purchase.getSku().equals(params.getSku())) owned.add(purchase);
        }
        main.post(() -> {
            if (owned.isEmpty()) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            else listener.onPurchasesUpdated(BillingResponse.OK, owned);
        });
        return BillingResponse.OK;
    }

    public void endConnection() {
        ready = false;
    }
}
