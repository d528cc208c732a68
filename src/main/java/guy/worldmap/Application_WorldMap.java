/*
 * Starts the app-wide helpers once at launch and keeps the banner-free flag in private
 * preferences.
 */
package guy.worldmap;

import android.app.Application;
import android.content.SharedPreferences;

import guy.worldmap.MyUtils.MyUtils;

public class Application_WorldMap extends Application {

    private static final String PREF_FILE = "WorldMapPref";
    private static final String KEY_BANNER_FREE = "USER_BUY_BANNER_FREE";
    /**
     * Set only in onCreate, so the static methods below throw a NullPointerException if called
     * before the Application is created.
     */
    private static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();

        // The banner-free state lives in preferences, so it survives a restart of the app.
        prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        MySignalV2.initHelper(this);
        MyUtils.initHelper(this);
    }

    public static boolean isUserBuyBannerFree() {
        return prefs.getBoolean(KEY_BANNER_FREE, false);
    }

    /**
     * apply writes to disk later, but the in-memory value is true at once, so isUserBuyBannerFree
     * sees the purchase straight away.
     */
    public static void userBuyBannerFree() {
        prefs.edit().putBoolean(KEY_BANNER_FREE, true).apply();
    }

    public static boolean isShowBannerToUser() {
        return true;
    }
}
