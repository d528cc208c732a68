/*
 * Runs the map screen under Robolectric: which image it loads and whether it goes full screen, the
 * two-press back exit, whether the banner ad is requested, and the rating prompt driven through
 * SmartRate's preferences. Images load off the main thread, so loadedWidth polls; timing and
 * dialogs are driven by idling the main looper and by moving stored times back.
 */
package guy.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.RatingBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import guy4444.smartrate.SmartRate;

@RunWith(RobolectricTestRunner.class)
public class Activity_MapTest {

    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * Only these three flags are checked, and each comparison masks out any other flags the screen
     * sets.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * A null map file leaves the extra out altogether, so that case covers a missing name.
     */
    private static Activity_Map open(String mapFile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Map.class);
        if (mapFile != null) {
            intent.putExtra(Activity_Map.EXTRA_KEY_MAP_FILE, mapFile);
        }
        return Robolectric.buildActivity(Activity_Map.class, intent).setup().get();
    }

    private static int loadedWidth(Activity_Map activity) throws InterruptedException {
        SubsamplingScaleImageView map = activity.findViewById(R.id.map_SPC_mapImage);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // At most 100 rounds of 20 ms, about two seconds; each round idles the main looper so
        // decoder results are delivered, and draws so the view can start its next loading step. A
        // map that never loads leaves the source width at 0.
        for (int i = 0; i < 100 && !map.isReady(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            map.draw(canvas);
        }
        return map.getSWidth();
    }

    @Test
    public void mapLoadsNamedAssetOrTerrainFallbackFullScreen() throws Exception {
        Activity_Map activity = open("map_terrain.jpg");
        assertEquals("Loading... Please wait", ShadowToast.getTextOfLatestToast());
        assertEquals(FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility() & FULL_SCREEN);
        assertEquals(400, loadedWidth(activity));

        // A missing extra, the text "null" and an empty name all give the terrain image's width,
        // so all three fall back to it.
        for (String fallback : new String[]{null, "null", ""}) {
            assertEquals(400, loadedWidth(open(fallback)));
        }
        // An unknown asset never becomes ready, so the width stays 0.
        assertEquals(0, loadedWidth(open("no_such_map.jpg")));

        // Clearing the flags and handing focus back must restore full screen.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility() & FULL_SCREEN);
    }

    @Test
    public void backButtonWarnsThenClosesWithinTwoSeconds() {
        Activity_Map activity = open(null);
        activity.findViewById(R.id.map_FAB_back).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
        assertEquals(activity.getString(R.string.please_click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Past the two-second window, a press counts as a first press again: it warns and restarts
        // the window instead of closing.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Presses come at 0, 2001 and 4000 ms; the last is 1999 ms after the one before it, inside
        // the window, so the screen finishes.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLoadsOnlyUntilBannerRemovalIsBought() {
        open(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The "pttt" tag records that a banner load was tried; here the load fails, and that
        // failure log shows the request was made.
        assertTrue(ShadowLog.getLogsForTag("pttt").stream().anyMatch(log -> log.msg.equals("onAdFailedToLoad")));

        ShadowLog.clear();
        // Once banner removal is bought, a new screen must not try a load at all, so the tag stays
        // silent.
        Application_WorldMap.userBuyBannerFree();
        open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("pttt").isEmpty());
    }

    /**
     * Moves the first call 169 hours back, opens a new screen and returns the dialog it raised, or
     * null when none was shown.
     */
    private static AlertDialog promptOnOpen(SharedPreferences rate) {
        ShadowAlertDialog.reset();
        rate.edit().putLong(SmartRate.KEY_FIRST_CALL, System.currentTimeMillis() - 169 * HOUR).commit();
        open(null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptFollowsDelaysAndStars() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences rate = app.getSharedPreferences(SmartRate.PREF_FILE, Context.MODE_PRIVATE);
        open(null);
        // A first open with no stored first call raises no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Neutral postpones the prompt: the next open stays silent even though the first call is
        // long past.
        click(promptOnOpen(rate), AlertDialog.BUTTON_NEUTRAL);
        assertNull(promptOnOpen(rate));
        // Moving the postponement 73 hours back lets the prompt appear again.
        rate.edit().putLong(SmartRate.KEY_LATER, System.currentTimeMillis() - 73 * HOUR).commit();
        AlertDialog prompt = promptOnOpen(rate);
        ((RatingBar) shadowOf(prompt).getView()).setRating(4);
        // Four stars lead to a second dialog whose positive button opens the store page of this
        // app's own package; after that the prompt never returns.
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=guy.worldmap", shadowOf((Application) app).getNextStartedActivity().getDataString());
        assertNull(promptOnOpen(rate));

        // Clearing the done flag brings the prompt back; two stars only thank the user and do not
        // open the store.
        rate.edit().putBoolean(SmartRate.KEY_DONE, false).commit();
        prompt = promptOnOpen(rate);
        ((RatingBar) shadowOf(prompt).getView()).setRating(2);
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Thanks for the feedback", ShadowToast.getTextOfLatestToast());

        rate.edit().putBoolean(SmartRate.KEY_DONE, false).commit();
        // Negative ends prompting as well.
        click(promptOnOpen(rate), AlertDialog.BUTTON_NEGATIVE);
        assertNull(promptOnOpen(rate));
    }
}
