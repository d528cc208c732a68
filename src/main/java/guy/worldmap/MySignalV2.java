/*
 * Keeps the application Context and serves toasts and short vibrations to any screen through one
 * shared instance.
 */
package guy.worldmap;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class MySignalV2 {

    private static MySignalV2 instance;
    private final Context context;

    private MySignalV2(Context context) {
        // The application Context is kept rather than the one passed in, so an Activity given to
        // initHelper is not held after it ends.
        this.context = context.getApplicationContext();
    }

    public static void initHelper(Context context) {
        instance = new MySignalV2(context);
    }

    /**
     * Null until initHelper runs, which Application_WorldMap.onCreate does at start.
     */
    public static MySignalV2 getInstance() {
        return instance;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Short touch feedback: a brief vibration.
     */
    public void touched() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
    }
}
