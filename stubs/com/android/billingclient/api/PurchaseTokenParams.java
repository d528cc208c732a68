// Stand-in for the Play Billing Library (com.android.billingclient:billing), which needs Play's
// billing service: see BillingClient.
package com.android.billingclient.api;

/**
 * What an acknowledge or a consume names: the token of the purchase.
 */
public abstract class PurchaseTokenParams {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder<P extends PurchaseTokenParams> {
        private final P params;

        Builder(P params) {
            this.params = params;
        }

        public Builder<P> setPurchaseToken(String purchaseToken) {
            ((PurchaseTokenParams) params).purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No check that a token was set; the library's build throws IllegalArgumentException then.
         */
        public P build() {
            return params;
        }
    }
}
