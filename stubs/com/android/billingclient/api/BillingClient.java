// Stand-in for the Play Billing Library (com.android.billingclient:billing) and the Play store behind
// it. The real client needs Play's billing service, which these machines lack, so this one holds a
// small store of its own. It answers unpaid: it lists no product, holds no purchase, and a purchase
// flow ends as cancelled by the user. Only a test's own call to the static store methods below
// lists a product, holds a purchase, sets the next flow's answer or makes the service unavailable.
// Every answer comes on the main thread, after the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> listed = new ArrayList<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static boolean serviceAvailable;
    private static int nextFlowCode;
    private static Purchase nextFlowPurchase;

    static {
        resetStore();
    }

    /** The unpaid store: nothing listed, nothing held, the service available. */
    public static void resetStore() {
        listed.clear();
        held.clear();
        serviceAvailable = true;
        answerNextPurchaseFlow(BillingResponseCode.USER_CANCELED, null);
    }

    public static void listProduct(SkuDetails skuDetails) {
        listed.add(skuDetails);
    }

    public static void holdPurchase(Purchase purchase) {
        held.add(purchase);
    }

    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /** What the next purchase flow answers; an OK purchase is then held by the store. */
    public static void answerNextPurchaseFlow(int responseCode, Purchase purchase) {
        nextFlowCode = responseCode;
        nextFlowPurchase = purchase;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub; the Play Billing Library keeps it to reach Play's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub; in the Play Billing Library, build throws unless this has
         * been called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, where the Play Billing Library's build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "Response code " + responseCode);
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = serviceAvailable;
                listener.onBillingSetupFinished(result(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Reports every feature as supported whatever the argument, unlike the Play Billing Library,
     * which asks the device's Play service.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : listed) {
            if (params.getSkusList().contains(skuDetails.getSku()) && params.getSkuType().equals(skuDetails.getType())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * No purchase screen is shown here: the flow is answered from the preset answer, and the only
     * check is that the product is listed.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!listed.contains(params.getSkuDetails())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        final int code = nextFlowCode;
        final List<Purchase> purchases = nextFlowPurchase == null ? null : Collections.singletonList(nextFlowPurchase);
        if (code == BillingResponseCode.OK && purchases != null) {
            held.addAll(purchases);
        }
        answerNextPurchaseFlow(BillingResponseCode.USER_CANCELED, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(code), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>(held);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : held) {
            records.add(new PurchaseHistoryRecord(purchase));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
            }
        });
    }

    private Purchase findHeld(String purchaseToken) {
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findHeld(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledge();
        }
        final BillingResult billingResult = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = findHeld(params.getPurchaseToken());
        held.remove(purchase);
        final BillingResult billingResult = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(billingResult, params.getPurchaseToken());
                }
            });
        }
    }
}
