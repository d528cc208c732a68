/*
 * Puts an activity's window into sticky immersive mode.
 */
package guy.worldmap.MyUtils;

import android.app.Activity;
import android.view.View;

public class MyScreenUtils {

    /**
     * Immersive full screen: the system bars stay hidden until the user swipes them in.
     */
    public static void hideSystemUI(Activity activity) {
        // The LAYOUT flags lay content out as if the bars were already gone, so it does not shift
        // when they slide in; the map screen sets these again when its window regains focus, as
        // Activity_MapTest checks.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
