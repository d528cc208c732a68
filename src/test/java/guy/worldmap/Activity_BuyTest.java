/*
 * Drives the buy screen under Robolectric against BillingClient's static store and reads the info
 * label after each step. open and buy idle the main looper because BillingClient posts every
 * answer there, so the labels change only once those posts run. The tests cover a listed product
 * with cancelled, invalid, pending and already-owned purchases; a missing product, no network and
 * no billing service; a purchase restored from local preferences; and the signature check on its
 * own.
 */
package guy.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class Activity_BuyTest {

    private Activity_Buy activity;

    /**
     * BillingClient's store is static and outlives a single test, so each test starts from an
     * empty store with only the remove_banner_ad product listed.
     */
    @Before
    public void unpaidStore() throws Exception {
        BillingClient.resetStore();
        BillingClient.listProduct(new SkuDetails("{productId:remove_banner_ad, type:inapp, description:'No banner', price:'$1.99'}"));
    }

    private static Purchase purchase(int state) throws Exception {
        // Every state gets the same fixed signature; the first test expects an OK purchased answer
        // carrying it to be reported as invalid.
        return new Purchase("{productId:remove_banner_ad, purchaseToken:t1, purchaseState:" + state + "}", "c2lnbmF0dXJl");
    }

    private String open() {
        activity = Robolectric.buildActivity(Activity_Buy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return info();
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.buy_LBL_info)).getText().toString();
    }

    private String buy() {
        activity.findViewById(R.id.buy_BTN_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return info();
    }

    @Test
    public void buyScreenOffersItemAndShowsPurchaseAnswer() throws Exception {
        // The info label shows the listed product's description and the price label its price,
        // both taken from the product BillingClient returns.
        assertEquals("No banner", open());
        assertEquals("$1.99", ((TextView) activity.findViewById(R.id.buy_LBL_price)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_BTN_buy).getVisibility());
        // With no answer set, the flow ends as cancelled by the user; the activity reports its own
        // code 6 here, not BillingClient's USER_CANCELED value of 1.
        assertEquals("remove_banner_ad Failed: 6 Purchase Canceled", buy());

        // A set answer lasts for one flow only, because launchBillingFlow resets it to cancelled;
        // an OK answer also leaves the purchase held in the store.
        BillingClient.answerNextPurchaseFlow(BillingClient.BillingResponseCode.OK, purchase(Purchase.PurchaseState.PURCHASED));
        assertEquals("remove_banner_ad Failed: 2 Error : Invalid Purchase", buy());
        // The rejected purchase must not grant banner removal.
        assertFalse(Application_WorldMap.isUserBuyBannerFree());

        BillingClient.answerNextPurchaseFlow(BillingClient.BillingResponseCode.OK, purchase(Purchase.PurchaseState.PENDING));
        assertEquals("remove_banner_ad Failed: 3 Purchase is Pending. Please complete Transaction", buy());
        // Already owned comes with a null purchase list, which BillingClient passes straight on to
        // the listener.
        BillingClient.answerNextPurchaseFlow(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        assertEquals("remove_banner_ad Failed: 5 Item already owned", buy());
    }

    @Test
    public void missingItemOrServiceIsReported() {
        // Reset again so nothing is listed: the activity must say the item is unavailable and
        // close when its button is pressed.
        BillingClient.resetStore();
        assertEquals("This item not available", open());
        activity.findViewById(R.id.buy_BTN_buy).performClick();
        assertTrue(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the label names the connection problem instead of the item.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no internet connection", open());

        // The connection now answers BILLING_UNAVAILABLE, which the activity reports as a missing
        // billing service.
        BillingClient.setServiceAvailable(false);
        assertEquals("There is no billing service in your account", open());
    }

    @Test
    public void ownedItemIsRestoredOnceAndClearedWithoutPurchase() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the item as bought in MyInApp's preferences, while nothing is held in the billing
        // store.
        app.getSharedPreferences(MyInApp.PREF_FILE, 0).edit().putBoolean("PURCHASE_remove_banner_ad", true).commit();
        assertEquals("No banner\n\nYou already purchase this item", open());
        assertEquals("Back", ((Button) activity.findViewById(R.id.buy_BTN_buy)).getText().toString());
        assertTrue(ShadowToast.showedToast("Purchases Restored"));
        assertTrue(Application_WorldMap.isUserBuyBannerFree());
        // The default of true makes this pass only when false was written, so the key must be
        // present and false, not simply removed.
        assertFalse(app.getSharedPreferences(MyInApp.PREF_FILE, 0).getBoolean("PURCHASE_remove_banner_ad", true));

        ShadowToast.reset();
        // With banner removal already granted by the first open, a second open with the flag set
        // again must not toast a restore, and the button still closes the screen.
        app.getSharedPreferences(MyInApp.PREF_FILE, 0).edit().putBoolean("PURCHASE_remove_banner_ad", true).commit();
        open();
        assertFalse(ShadowToast.showedToast("Purchases Restored"));
        activity.findViewById(R.id.buy_BTN_buy).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signatureCheckNeedsTheLicenceKey() throws Exception {
        // A fresh key pair on every run; the X.509 public key and the signature are Base64 encoded
        // the way verifyPurchase decodes them.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("data".getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, "data", signature));
        assertFalse(Security.verifyPurchase(key, "other data", signature));
        // Empty data returns false before the signature is looked at.
        assertFalse(Security.verifyPurchase(key, "", signature));
        // A key string that does not decode to an RSA key throws instead of returning false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_LICENSE_KEY", "data", signature));
    }
}
