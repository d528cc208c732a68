/*
 * Starts the launcher screen, checks that the manifest makes Application_WorldMap the app class,
 * and records the intents its two buttons start. Idling the main looper lets the pager finish its
 * first layout before its adapter count is compared with Fragment_App.NUM_OF_APPS.
 */
package guy.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {

    @Test
    public void launcherOpensMapBuyAndPromotedAppPages() {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application_WorldMap);

        activity.findViewById(R.id.main_BTN_map).performClick();
        // getNextStartedActivity returns and removes the oldest recorded intent, so each click is
        // checked right after it happens.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Map.class.getName(), map.getComponent().getClassName());
        assertEquals("map_terrain.jpg", map.getStringExtra(Activity_Map.EXTRA_KEY_MAP_FILE));

        activity.findViewById(R.id.main_BTN_buy).performClick();
        assertEquals(Activity_Buy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = activity.findViewById(R.id.main_VP_apps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Fragment_App.NUM_OF_APPS, pager.getAdapter().getCount());
    }
}
