// Stand-in for the Play Billing Library (com.android.billingclient:billing), which needs Play's
// billing service: see BillingClient.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams extends PurchaseTokenParams {

    public static Builder<AcknowledgePurchaseParams> newBuilder() {
        return new Builder<>(new AcknowledgePurchaseParams());
    }
}
