// Stand-in for the Play Billing Library (com.android.billingclient:billing), which needs Play's
// billing service: see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * The most recent purchase of a product, as the store's history keeps it.
 */
public class PurchaseHistoryRecord {

    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return purchase.getSkus();
    }

    public int getQuantity() {
        // Fixed at 1; the library reads the JSON quantity.
        return 1;
    }
}
