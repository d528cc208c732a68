// A small working replacement for the rate-prompt library guy4444.smartrate, which is not served
// here. Written from its call in Activity_Map alone. Its state lives in SharedPreferences.
package guy4444.smartrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

public class SmartRate {

    public static final String PREF_FILE = "SmartRate";
    public static final String KEY_FIRST_CALL = "FIRST_CALL";
    public static final String KEY_LATER = "LATER";
    public static final String KEY_DONE = "DONE";
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Asks for a star rating, unless hoursDelayToActivate hours have not passed since the first
     * call, hoursBetweenCalls hours have not passed since "Ask me later", or the user chose "Never
     * ask again" or gave a rating. openStoreFromXStars stars or more offer the store page; fewer
     * thank the user.
     */
    public static void Rate(final Activity activity, String title, String content, String continueText,
                            final String googlePlayText, final String clickHereText, String laterText, String neverText,
                            final String cancelText, final String thanksText,
                            int mainColor, final int openStoreFromXStars, int hoursBetweenCalls, int hoursDelayToActivate) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (!prefs.contains(KEY_FIRST_CALL)) {
            prefs.edit().putLong(KEY_FIRST_CALL, now).apply();
        }
        if (prefs.getBoolean(KEY_DONE, false)
                || now < prefs.getLong(KEY_FIRST_CALL, now) + hoursDelayToActivate * HOUR
                || now < prefs.getLong(KEY_LATER, 0) + hoursBetweenCalls * HOUR) {
            return;
        }

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(mainColor));

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setView(ratingBar)
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        if (ratingBar.getRating() >= openStoreFromXStars) {
                            askForStore(activity, googlePlayText, clickHereText, cancelText);
                        } else {
                            Toast.makeText(activity, thanksText, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNeutralButton(laterText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_LATER, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(neverText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .show();
    }

    private static void askForStore(final Activity activity, String googlePlayText, String clickHereText, String cancelText) {
        new AlertDialog.Builder(activity)
                .setMessage(googlePlayText)
                .setPositiveButton(clickHereText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // No store app on this device: nothing to open.
                        }
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
