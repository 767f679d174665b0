package helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The app's event and screen tracking. No analytics service is part of this program, so each
 * event and screen view is written to the log.
 */
public enum Analytics {
    INSTANCE;

    private static final String TAG = "Analytics";

    public void trackEvent(Context context, String category, String action, String label) {
        Log.i(TAG, "Event: " + category + " / " + action + " / " + label);
    }

    public void trackScreen(Activity activity, String name) {
        Log.i(TAG, "Screen: " + name);
    }
}
