/*
 * Shows a full-screen, zoomable map image loaded from assets. The asset name comes from the
 * EXTRA_KEY_MAP_FILE intent extra, with a fallback default. onCreate also shows a loading toast
 * and a SmartRate prompt, then loads a banner ad unless the user has bought banner removal or the
 * application says not to show banners. Leaving the screen takes two back presses within two
 * seconds.
 */
package guy.worldmap;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import guy.worldmap.MyUtils.MyScreenUtils;
import guy.worldmap.MyUtils.MyUtils;

import guy4444.smartrate.SmartRate;

public class Activity_Map extends AppCompatActivity {

    /**
     * Intent extra key that callers set to choose which asset file to display.
     */
    public static String EXTRA_KEY_MAP_FILE = "EXTRA_KEY_MAP_FILE";
    private FloatingActionButton map_FAB_back;
    private SubsamplingScaleImageView map_SPC_mapImage;

    /**
     * True only for 2000 ms after a first back press; onBackPressed reads it and a delayed
     * Runnable clears it.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        MyScreenUtils.hideSystemUI(this);//Full screen
        findViews();
        initViews();

        String fileName = getIntent().getStringExtra(EXTRA_KEY_MAP_FILE);
        // A missing extra (null), the literal text "null" or an empty string all fall back to the
        // default. For example, starting the activity with no extra opens map_terrain.jpg.
        if (fileName == null || fileName.equals("null") || fileName.equals("")) {
            fileName = "map_terrain.jpg";
        }

        initMapView(fileName);

        MySignalV2.getInstance().showToast("Loading... Please wait");

    SmartRate.Rate(
            this,
            "Please Rate Us",
            "Tell others what you think about this app",
            "Continue",

            "Please take a moment and rate us on Google Play",
            "click here",
            "Ask me later",
            "Never ask again",

            "cancel",
            "Thanks for the feedback",

            Color.parseColor("#2196F3"),
            4, 72, 168);

        // Runs after setContentView, so the adView that loadBanner looks up already exists.
        checkAdState();
    }

    private void checkAdState() {

        // A banner loads only when both are true: the user has not bought removal, and the
        // application allows banners.
        if (!Application_WorldMap.isUserBuyBannerFree()){

            if (Application_WorldMap.isShowBannerToUser()) {
                loadBanner();
            }
        }

    }

    private void loadBanner() {

        String appID = "YOUR_ADMOB_APP_ID";

        // In debug mode the app ID and the ad request below are both swapped for test values.
        if (MyUtils.isDebugMode()) {
            appID = "ca-app-pub-3940256099942544~3347511713";
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, appID);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (MyUtils.isDebugMode()) {
            // Replaces the request built just above. The test device is only registered in debug
            // builds.
            adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        }

        mAdView.loadAd(adRequest);

        // The listener is attached after loadAd and only logs ad lifecycle events.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("pttt", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("pttt", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.d("pttt", "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                Log.d("pttt", "onAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("pttt", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("pttt", "onAdClosed");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Full screen is applied again each time the window regains focus, so the system bars stay
        // hidden after dialogs or toasts take focus.
        if (hasFocus) {
            MyScreenUtils.hideSystemUI(this);//Full screen
        }
    }

    private void initMapView(String fileName) {
        map_SPC_mapImage.setImage(ImageSource.asset(fileName));
        // Sets the library's minimum-dpi value, which limits how far the image can be zoomed in.
        map_SPC_mapImage.setMinimumDpi(50);
    }

    private void initViews() {

        map_FAB_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared signal helper is notified before the back press is handled.
                MySignalV2.getInstance().touched();

                onBackPressed();
            }
        });
    }

    private void findViews() {
        map_FAB_back = findViewById(R.id.map_FAB_back);
        map_SPC_mapImage = findViewById(R.id.map_SPC_mapImage);
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set performs the normal back action and leaves.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms. Example: a press at 0 s shows the toast; a press at 1.5 s
        // exits; if the second press comes at 2.5 s instead, the toast shows again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
