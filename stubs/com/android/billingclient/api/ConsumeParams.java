// Stand-in for the Play Billing Library (com.android.billingclient:billing), which needs Play's
// billing service: see BillingClient.
package com.android.billingclient.api;

public class ConsumeParams extends PurchaseTokenParams {

    public static Builder<ConsumeParams> newBuilder() {
        return new Builder<>(new ConsumeParams());
    }
}
