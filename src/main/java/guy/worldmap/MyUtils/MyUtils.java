/*
 * Static helpers over the application Context for network state and the debuggable flag;
 * initHelper must run first, as Application_WorldMap.onCreate does, or every call throws a
 * NullPointerException.
 */
package guy.worldmap.MyUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyUtils {

    private static Context appContext;

    public static void initHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Asks the system's ConnectivityManager; no address is contacted.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, read as offline; a network that exists but is still
        // connecting also counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isDebugMode() {
        // FLAG_DEBUGGABLE is one bit of flags, so the masked value is non-zero only for a
        // debuggable build.
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
