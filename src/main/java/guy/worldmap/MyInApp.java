/*
 * Wraps the Play Billing client for a single product id and reports outcomes through
 * CallBack_MyInApp on the UI thread. The constructor maps the product kind to INAPP or SUBS and
 * starts connecting. Once setup succeeds, it reports initialized and queries the purchases already
 * owned. consume() launches the purchase flow, whose result arrives in purchasesUpdatedListener.
 * handlePurchases then checks the signature and either consumes the purchase (repurchasable) or
 * acknowledges it (one-time or subscription). Ownership of one-time and subscription products is
 * cached as a boolean in shared preferences, keyed by product id.
 */
package guy.worldmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MyInApp  {
    /**
     * Preferences file holding the cached ownership flags.
     */
    public static final String PREF_FILE = "MyPref";
    /**
     * Prefix of the flag key. The full key is PURCHASE_KEY + '_' + PRODUCT_ID, for example
     * "PURCHASE_premium" for product id "premium".
     */
    public static final String PURCHASE_KEY = "PURCHASE";
    private BillingClient billingClient;
    private Context appContext;
    private AppCompatActivity appCompatActivity;
    private String LICENSE_KEY;
    private String PRODUCT_ID;
    /**
     * When true, success and failure also show a short toast in addition to the callback.
     */
    private boolean isToastActive = true;
    private CallBack_MyInApp callBack_myInApp;
    /**
     * Product type sent with every details and purchases query. The constructor sets it from the
     * product kind.
     */
    protected String SKU_TYPE = BillingClient.SkuType.INAPP;
    /**
     * RepurchaseInApp products are consumed after purchase so they can be bought again.
     * OneTimeInApp and Subscription products are acknowledged and their ownership is remembered in
     * preferences.
     */
    protected enum TYPE
    {
        RepurchaseInApp,
        OneTimeInApp,
        Subscription
    }
    protected TYPE type = TYPE.RepurchaseInApp;

    /**
     * Every method of this interface is invoked through runOnUiThread, so implementations can
     * update views directly.
     */
    public interface CallBack_MyInApp {
        void details(boolean success, String title, String description, String price);
        void initialized(boolean success);
        /**
         * hasBeenAdded is true when a purchase was just consumed or acknowledged, and false when
         * the product was already owned and acknowledged earlier.
         */
        void successfullyPurchased(boolean hasBeenAdded, String productId);
        /**
         * purchaseFailedCode is 0 for errors carrying the billing debug message, and 1 to 6 for
         * the fixed messages in failed(int).
         */
        void purchaseFailed(String productId, int purchaseFailedCode, String error);
    }

    public MyInApp(final TYPE type, final AppCompatActivity appCompatActivity, String LICENSE_KEY, String PRODUCT_ID, CallBack_MyInApp callBack_myInApp) {
        this.type = type;
        this.appCompatActivity = appCompatActivity;
        this.LICENSE_KEY = LICENSE_KEY;
        this.PRODUCT_ID = PRODUCT_ID;
        this.callBack_myInApp = callBack_myInApp;
        // Any type other than Subscription keeps the INAPP default.
        if(type == TYPE.OneTimeInApp || type == TYPE.RepurchaseInApp)
            SKU_TYPE = BillingClient.SkuType.INAPP;
        else if(type == TYPE.Subscription)
            SKU_TYPE = BillingClient.SkuType.SUBS;
        // The application context is used for toasts and preferences, so those do not depend on
        // the activity.
        appContext = appCompatActivity.getApplicationContext();
        // init connects asynchronously. getInAppDetails uses billingClient without a readiness
        // check, so call it after initialized(true).
        init();
    }

    /**
     * When the client is not ready, this only reconnects and does not start a purchase. The caller
     * has to call again after initialized(true).
     */
    public void consume(){
        if (billingClient.isReady()) {
           initiatePurchase();
        }
        else {
            init();
        }
    }

    /**
     * Queries the store for this product and reports the first result's title, description and
     * localized price. Both an empty result and a non-OK response are reported as details(false,
     * "", "", "").
     */
    public void getInAppDetails(){
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SKU_TYPE);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                final String title = skuDetails.getTitle();
                                final String description = skuDetails.getDescription();
                                final String price = skuDetails.getPrice();
                                if(callBack_myInApp != null)
                                {
                                    // The Runnable posts to the UI thread, so the callback can
                                    // safely touch views.
                                    appCompatActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack_myInApp.details(true, title, description, price);
                                        }
                                    });
                                }
                            } else {
                                if(callBack_myInApp != null)
                                {
                                    appCompatActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack_myInApp.details(false, "", "", "");
                                        }
                                    });

                                }

                            }
                        }
                        else {
                            if(callBack_myInApp != null)
                            {
                                appCompatActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack_myInApp.details(false, "", "", "");
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Queries SkuDetails again because launchBillingFlow needs a SkuDetails object. The purchase
     * outcome is not returned here; it arrives in purchasesUpdatedListener.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SKU_TYPE);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                billingClient.launchBillingFlow(appCompatActivity, flowParams);
                            }else{
                                //try to add item/product id "purchase" inside managed product in google play console
                                failed(1);
                            }

                        }
                        else {
                            // Non-OK query responses go out as code 0 with the library's debug
                            // message.
                            failed("Error " + billingResult.getDebugMessage());
                        }

                    }
                });
    }

    /**
     * After a successful acknowledge, the ownership flag is persisted first and then success(true)
     * is reported. A failed acknowledge produces no callback.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
            new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        savePurchaseValueToPref(true);
                        success(true);
                    }
                }
            };

    /**
     * Repurchasable products are never cached in preferences, so a successful consume only reports
     * success(true).
     */
    private ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            Log.d("pttt", "onConsumeResponse");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                success(true);
            }
        }
    };

    /**
     * Receives the result of every billing flow launched by initiatePurchase. It was registered on
     * the client in init.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {

                handlePurchases(purchases);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // For a repurchasable product, "already owned" means an earlier purchase was never
                // consumed. It is consumed in the background so the next attempt can succeed,
                // while this attempt is still reported as failed(5).
                if(type == TYPE.RepurchaseInApp) {
                    forceConsumingPurchase();
                }
                failed(5);
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                failed(6);
            }
            else {
                failed("Error " + billingResult.getDebugMessage());
            }


        }
    };

    /**
     * Only logs the first SKU of each history record; the other calls discard their results.
     */
    private PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            for(PurchaseHistoryRecord purchase_history : list )
            {
                Log.d("pttt", purchase_history.getSkus().get(0));
                purchase_history.getSkus();
                purchase_history.getQuantity();
            }
        }
    };

    /**
     * Runs after setup with the purchases the store reports as owned. handlePurchases acknowledges
     * leftovers or reports success(false) for products already acknowledged. An empty list clears
     * the cached ownership flag.
     */
    private PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            Log.d("pttt", "onQueryPurchasesResponse");
            handlePurchases(list);
            if (list == null || list.size() == 0) {
                savePurchaseValueToPref(false);
            }
        }
    };

    /**
     * Matches only the first SKU of each purchase against PRODUCT_ID. Purchases of other products
     * fall through every branch untouched.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if( PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A bad signature ends the whole loop, so later purchases in the list are not
                // processed.
                if ( !verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) ) {
                    failed(2);
                    return;
                }

                // Unacknowledged purchases are finished according to the product kind. Consuming
                // handles repurchasable products, while acknowledging keeps one-time and
                // subscription products owned.
                if ( !purchase.isAcknowledged() ) {
                    if(type == TYPE.RepurchaseInApp) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                    else if(type == TYPE.OneTimeInApp || type == TYPE.Subscription) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }

                }
                else if(type == TYPE.OneTimeInApp || type == TYPE.Subscription) {
                    if(!getPurchaseValueFromPref())
                    {
                        savePurchaseValueToPref(true);
                    }
                    success(false);
                }
            }
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending purchases leave the cached flag unchanged and report failed(3).
                failed(3);
            }
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                // An unknown state clears the cached ownership for one-time and subscription
                // products before reporting failed(4).
                if(type == TYPE.OneTimeInApp || type == TYPE.Subscription) {
                    savePurchaseValueToPref(false);
                }
                failed(4);
            }
        }
    }

    /**
     * Delegates to Security.verifyPurchase with the license key. An IOException counts as an
     * invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(LICENSE_KEY, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a new client on every call, replacing the previous reference, and installs
     * purchasesUpdatedListener as its purchase listener. enablePendingPurchases lets the client
     * deliver purchases in the PENDING state.
     */
    private void init(){
        billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    if(callBack_myInApp != null)
                    {
                        // When subscriptions are unsupported, this reports initialized(false) and
                        // returns before querying purchases. The check sits inside the
                        // callback-null test, so without a callback the queries still run.
                        if(type == TYPE.Subscription && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            appCompatActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack_myInApp.initialized(false);
                                }
                            });
                            return;
                        }
                        else {
                            appCompatActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack_myInApp.initialized(true);
                                }
                            });

                        }
                    }
                    // Restores known state on each successful connection. Owned purchases go
                    // through purchasesResponseListener, and history goes to the logging listener.
                    billingClient.queryPurchasesAsync(SKU_TYPE, purchasesResponseListener);

                    billingClient.queryPurchaseHistoryAsync(SKU_TYPE, purchaseHistoryResponseListener);


                }
                else {
                    if(callBack_myInApp != null)
                    {
                        appCompatActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack_myInApp.initialized(false);
                            }
                        });

                    }

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.

            }
        });
    }

    /**
     * Consumes every owned, correctly signed purchase of this product with a null listener, so it
     * produces no callback or toast. An invalid signature stops the loop.
     */
    private void forceConsumingPurchase(){
        billingClient.queryPurchasesAsync(SKU_TYPE, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                for (Purchase purchase : list) {
                    if( PRODUCT_ID.equals(purchase.getSkus().get(0))
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if ( !verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) ) {
                            return;
                        }

                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.consumeAsync(consumeParams, null);
                    }
                }
            }
        });
    }

    /**
     * The toast text reads "Item Consumed" for every product kind, including acknowledged ones.
     */
    private void success(final boolean isPurchasedNow){
        if(callBack_myInApp != null)
        {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack_myInApp.successfullyPurchased(isPurchasedNow, PRODUCT_ID);
                }
            });
        }
        if(isToastActive) {
            String msg = "Item Consumed";
            toast(msg);
        }
    }

    private void failed(String msg){
        failed(0, msg);
    }
    /**
     * Maps fixed codes 1 to 6 to messages. A code outside that range yields a null message.
     */
    private void failed(int purchaseFailedCode){
        HashMap<Integer, String> hashMap = new HashMap<>();
        hashMap.put(1, "Purchase Item not Found");
        hashMap.put(2, "Error : Invalid Purchase");
        hashMap.put(3, "Purchase is Pending. Please complete Transaction");
        hashMap.put(4, "Purchase Status Unknown");
        hashMap.put(5, "Item already owned");
        hashMap.put(6, "Purchase Canceled");

        failed(purchaseFailedCode, hashMap.get(purchaseFailedCode));
    }

    /**
     * Every failure path ends here. It notifies the callback with the product id and code, then
     * shows a toast if toasts are enabled.
     */
    private void failed(final int purchaseFailedCode, final String msg){
        if(callBack_myInApp != null)
        {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack_myInApp.purchaseFailed(PRODUCT_ID, purchaseFailedCode, msg);
                }
            });
        }
        if(isToastActive) {
            toast(msg);
        }
    }


    private void toast(String msg){
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the billing connection. Call this from the owner's teardown; it is a no-op if no
     * client was built.
     */
    public void destroy(){
        if(billingClient != null) {
            billingClient.endConnection();
        }
    }

    private SharedPreferences getPreferenceObject() {
        return appContext.getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = appContext.getSharedPreferences(PREF_FILE,
                0);
        return pref.edit();
    }

    /**
     * Returns false when the flag was never saved for this product id.
     */
    protected boolean getPurchaseValueFromPref() {
        return (getPreferenceObject().getBoolean(PURCHASE_KEY + '_' + PRODUCT_ID, false));
    }

    private void savePurchaseValueToPref(boolean value) {
        // commit writes synchronously, so a read right after this call sees the new value.
        getPreferenceEditObject().putBoolean(PURCHASE_KEY + '_' + PRODUCT_ID, value).commit();
    }

}
