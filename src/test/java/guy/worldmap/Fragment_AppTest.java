/*
 * Pages through the launcher screen's pager and checks each app page's title, icon, content image
 * and store button. It also checks that the button opens the app's store page or shows a toast
 * when nothing can open it, and that a page index past the apps keeps the layout's defaults. The
 * qualifiers fix the screen size in dp for every test.
 */
package guy.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Fragment_AppTest {

    private static Drawable loaded(ImageView image) throws InterruptedException {
        // Images are filled in off the main thread, so this waits up to 100 rounds of 20 ms and
        // idles the main looper each time so the result is delivered; it returns null if nothing
        // arrived.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image.getDrawable();
    }

    private static int centreColour(ImageView image) throws InterruptedException {
        // Reads the middle pixel of the loaded icon; the cast throws if the drawable is not a
        // bitmap.
        Bitmap bitmap = ((BitmapDrawable) loaded(image)).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static View page(Activity_Main activity, int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only pages the pager currently holds are found, so a page far from the current one
            // gives null; the loop makes each page current first.
            if (fragment instanceof Fragment_App && fragment.getArguments().getInt("PAGE") == page) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void pagerPagesShowTheirAppAndOpenItsStorePage() throws Exception {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_VP_apps);
        int[] colours = {R.color.app_secure_notes_color, R.color.app_song_writer_en_color, R.color.app_number_to_message_color, R.color.app_shift_manager_color};
        String[] titles = {"Secure Notes", "Write Your Own Song", "Number To Whatsapp Message", "Shift Manager"};
        for (int i = 0; i < Fragment_App.NUM_OF_APPS; i++) {
            // No smooth scroll, and the idle lets the pager create and attach the page before it
            // is searched.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = page(activity, i);
            int colour = ContextCompat.getColor(activity, colours[i]);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.app_LBL_title)).getText().toString());
            assertEquals(colour, centreColour(page.findViewById(R.id.app_IMG_icon)));
            assertNotNull(loaded(page.findViewById(R.id.app_IMG_content)));
            assertEquals(colour, ViewCompat.getBackgroundTintList(page.findViewById(R.id.app_BTN_store)).getDefaultColor());
        }

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        page(activity, 1).findViewById(R.id.app_BTN_store).performClick();
        // The store button on page 1 opens the market URI for that app's package.
        assertEquals("market://details?id=coffeetime.songwriter_en", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, startActivity throws when no installed activity handles the intent, and
        // the page answers with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        page(activity, 1).findViewById(R.id.app_BTN_store).performClick();
        // The leading space is part of the expected text.
        assertEquals(" unable to find google play app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOutsideTheAppsKeepsLayoutDefaults() {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // Index NUM_OF_APPS is one past the last app, so no app's data applies: the title stays
        // empty and the button gets no listener.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Fragment_App.newInstance(Fragment_App.NUM_OF_APPS)).commitNow();
        View page = page(activity, Fragment_App.NUM_OF_APPS);
        assertEquals("", ((TextView) page.findViewById(R.id.app_LBL_title)).getText().toString());
        assertFalse(page.findViewById(R.id.app_BTN_store).hasOnClickListeners());
    }
}
