/*
 * Handles taps on the toolbar notification's buttons, which arrive as intents whose action names
 * the button. Each action is logged, saved under "ExtraData", and marks the app running. Then
 * either AdActivity opens and carries the action along, when the user is not premium and an ad is
 * due, or the activity that matches the action opens directly. IntentService runs onHandleIntent
 * on a worker thread, one intent at a time.
 */
package velronia.literal.translation.components;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import helpers.AppHelper;
import helpers.Analytics;

import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.activities.ChapterListActivity;
import velronia.literal.translation.verse.VerseShareActivity;
import velronia.literal.translation.screens.AdActivity;

public class NotificationIntentService extends IntentService {

    private final AppHelper prefs = AppHelper.INSTANCE;
    private final Analytics analytics = Analytics.INSTANCE;
    public NotificationIntentService() {
        // The name labels the IntentService worker thread.
        super("notificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        Intent newIntent = null;

        String execution = null;
        if (intent != null) {
            execution = intent.getAction();
            // Analytics is sent only for a non-null intent.
            analytics.trackEvent(context, "Toolbar", "Action", execution);
        }

        // This runs even when execution is null. SharedPreferences treats putString with null as
        // removing the key.
        prefs.getPreferences(context).edit().putString("ExtraData", execution).apply();

        // A null action opens nothing.
        if (execution != null) {
            prefs.setAppRunning(context, true); // a toolbar tap launches the app again after an exit
            boolean premiumVersion = prefs.isPremium(context);
            if (!premiumVersion && prefs.shouldShowAd(context)) {
                // the chosen action is passed on so it can run afterwards
                newIntent = new Intent(context, AdActivity.class);
                newIntent.putExtra("Action", execution);
            } else {
                // String switches compare with equals, so matching is case-sensitive. An action
                // with no case leaves newIntent null, and nothing starts.
                switch (execution) {
                    case "Bible":
                        newIntent = new Intent(context, PersonCompan.class);
                        break;
                    case "Favorites":
                        newIntent = new Intent(context, FavoritesActivity.class);
                        break;
                    case "Notes":
                        newIntent = new Intent(context, DwellinMiniste.class);
                        break;
                    case "Remember":
                        newIntent = new Intent(context, ChapterListActivity.class);
                        break;
                    case "Daily":
                        newIntent = new Intent(context, VerseShareActivity.class);
                        // Indexes 1 and 3 supply the verse text and book name as strings. Index 6
                        // is not read.
                        ArrayList<String> arrayList = prefs.loadStringList(context, "dailyVerse");
                        // With no stored daily verse, VerseShareActivity opens without extras. Indexes
                        // 0, 2, 4, 5 and 7 must hold integer strings, or parseInt throws
                        // NumberFormatException.
                        if (arrayList.size() > 0) {
                            int chapQuantity = Integer.parseInt(arrayList.get(0));
                            String v_text = arrayList.get(1);
                            int b_id = Integer.parseInt(arrayList.get(2));
                            String b_name = arrayList.get(3);
                            int v_number = Integer.parseInt(arrayList.get(4));
                            int c_number = Integer.parseInt(arrayList.get(5));
                            int imgBg = Integer.parseInt(arrayList.get(7));

                            newIntent.putExtra("ChapQuant", chapQuantity);
                            newIntent.putExtra("v_text", v_text);
                            newIntent.putExtra("b_name", b_name);
                            newIntent.putExtra("v_number", v_number);
                            newIntent.putExtra("c_number", c_number);
                            newIntent.putExtra("b_id", b_id);
                            newIntent.putExtra("imgBg", imgBg);
                            newIntent.putExtra("pzwyugOnce", "Daily");
                        }
                        break;
                    case "Random":
                        newIntent = new Intent(context, VerseShareActivity.class);
                        break;
                    case "Settings":
                        newIntent = new Intent(context, SettingsActivity.class);
                        break;
                }
            }

            if (newIntent != null) {
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP brings
                // an existing instance of the target forward and drops the activities above it.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
            }

        }
    }


}
