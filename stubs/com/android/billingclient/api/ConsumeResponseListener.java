// Stand-in for the Play Billing Library (com.android.billingclient:billing), which needs Play's
// billing service: see BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
