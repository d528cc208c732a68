/*
 * Shows a purchase screen for one one-time in-app item that removes the banner ad. onCreate hides
 * the buy button and both labels, then builds MyOneTimeInApp with the callback object, and from
 * then on the callback drives the screen. initialized(true) leads to start(), which asks for the
 * item details; details() then picks an "already owned", "can buy" or "not available" layout and
 * decides what the buy button does. A purchase marks the user as banner-free through
 * Application_WorldMap, and onDestroy calls the helper's destroy() before the activity is torn
 * down.
 */
package guy.worldmap;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import guy.worldmap.MyUtils.MyUtils;

public class Activity_Buy extends AppCompatActivity {

    private Button buy_BTN_back, buy_BTN_buy;
    private TextView buy_LBL_info, buy_LBL_price;
    private ProgressBar buy_PRG_loading;

    /**
     * Both values go to MyOneTimeInApp in onCreate; successfullyPurchased unlocks only when the
     * reported key equals the same product string.
     */
    private final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private final String PRODUCT_ID = "remove_banner_ad";
    MyOneTimeInApp myOneTimeInApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_activity_buy);

        findViews();
        initViews();

        // Created last, so every view field the callback writes to is already assigned.
        myOneTimeInApp = new MyOneTimeInApp(this, LICENSE_KEY, PRODUCT_ID, callBack_myInApp);
    }

    private void initViews() {
        // The buy button and price label stay hidden until details() decides which of them apply;
        // the loading bar is left as the layout defines it.
        buy_BTN_buy.setVisibility(View.INVISIBLE);
        buy_LBL_info.setVisibility(View.INVISIBLE);
        buy_LBL_price.setVisibility(View.INVISIBLE);

        buy_BTN_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        buy_BTN_buy = findViewById(R.id.buy_BTN_buy);
        buy_BTN_back = findViewById(R.id.buy_BTN_back);
        buy_LBL_info = findViewById(R.id.buy_LBL_info);
        buy_LBL_price = findViewById(R.id.buy_LBL_price);
        buy_PRG_loading = findViewById(R.id.buy_PRG_loading);
    }


    /**
     * Called only from initialized(true): it swaps the loading bar for the info label and asks for
     * the item details, which are handled in details().
     */
    private void start() {
        buy_PRG_loading.setVisibility(View.INVISIBLE);
        buy_LBL_info.setVisibility(View.VISIBLE);

        myOneTimeInApp.getInAppDetails();
    }

    @Override
    protected void onDestroy() {

        // The helper is released before super.onDestroy().
        myOneTimeInApp.destroy();

        super.onDestroy();
    }

    /**
     * Every change to the screen after onCreate happens in these four callbacks.
     */
    private MyInApp.CallBack_MyInApp callBack_myInApp = new MyInApp.CallBack_MyInApp(){

        @Override
        public void initialized(boolean success) {
            Log.d("ptttT", "I-" + Thread.currentThread().getName());
            if (success){
                start();
            } else {

                // Failed initialization means start() never runs, so the buy button stays hidden
                // and only the Back button works.
                buy_LBL_info.setText("There is no billing service in your account");
                buy_PRG_loading.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void successfullyPurchased(boolean isPurchasedNow, String purchaseKey) {
            Log.d("ptttT", "S-" + Thread.currentThread().getName());
            buy_LBL_info.setText(purchaseKey + " purchased successfully");

            // Only this product key unlocks banner removal. When isPurchasedNow is true, the user
            // gets a thank-you toast and recreate() rebuilds the screen so it is set up again from
            // the new state.
            if (purchaseKey.equals("remove_banner_ad")) {
                Application_WorldMap.userBuyBannerFree();

                if (isPurchasedNow) {
                    MySignalV2.getInstance().showToast("Thanks for purchase");

                    recreate();
                }
            }
        }

        @Override
        public void purchaseFailed(String purchaseKey, int errorCode, String message) {
            Log.d("ptttT", "F-" + Thread.currentThread().getName());
            buy_LBL_info.setText(purchaseKey + " Failed: " + errorCode + " " + message);

        }

        @Override
        public void details(boolean isInAppExist, String title, String description, String price) {
            if (isInAppExist) {
                // The stored purchase flag decides between the owned layout and the buy layout.
                if (myOneTimeInApp.getPurchaseValueFromPref()){
                    buy_LBL_info.setText(description + "\n\nYou already purchase this item");

                    buy_BTN_buy.setText("Back");
                    buy_BTN_buy.setVisibility(View.VISIBLE);

                    // Restores a purchase that is stored but not yet marked in the application.
                    // The check keeps the "Purchases Restored" toast from showing on every visit.
                    if (!Application_WorldMap.isUserBuyBannerFree()) {
                        MySignalV2.getInstance().showToast("Purchases Restored");

                        Application_WorldMap.userBuyBannerFree();
                    }

                    buy_BTN_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                } else {
                    buy_BTN_buy.setVisibility(View.VISIBLE);
                    buy_LBL_price.setVisibility(View.VISIBLE);
                    buy_LBL_price.setText(price);
                    buy_LBL_info.setText(description);

                    buy_BTN_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In the buy layout, pressing the button hands off to the helper's
                            // consume().
                            myOneTimeInApp.consume();
                        }
                    });
                }
                
            } else {
                buy_LBL_info.setText("This item not available");

                buy_BTN_buy.setText("Back");
                buy_BTN_buy.setVisibility(View.VISIBLE);

                // With no connection, this message replaces the "not available" text, because the
                // details lookup was the likely cause.
                if (!MyUtils.isInternetAvailable()) {
                    buy_LBL_info.setText("no internet connection");
                }

                buy_BTN_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    };

}
