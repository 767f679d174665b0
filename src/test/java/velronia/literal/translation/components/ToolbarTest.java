/*
 * Checks ToolbarService and the notification buttons handled by NotificationIntentService. The
 * service runs in the foreground with notification id 1, stops BackgroundService and keeps
 * "toolRunning" true until destroyed. When "adTurn" is 0, each button action starts its screen. At
 * 2, the action goes through AdActivity to home, which then starts the screen of the stored
 * action. tap calls onHandleIntent directly and returns the activity it started.
 */
package velronia.literal.translation.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import helpers.AppHelper;

import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.screens.AdActivity;
import velronia.literal.translation.verse.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);

    private Intent tap(String action) {
        Intent button = new Intent(app, NotificationIntentService.class).setAction(action);
        // onHandleIntent runs on the test thread, so the started activity is recorded before
        // getNextStartedActivity reads it.
        Robolectric.buildIntentService(NotificationIntentService.class, button).create().get().onHandleIntent(button);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The toolbar runs in the foreground, stops the background service and marks itself running until destroyed. */
    @Test
    public void toolbarServiceRunsInForeground() {
        ServiceController<ToolbarService> toolbar = Robolectric.buildService(ToolbarService.class).create().startCommand(0, 1);

        assertEquals(1, shadowOf(toolbar.get()).getLastForegroundNotificationId());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Read from the same preferences the service writes; the opposite defaults in the two
        // checks make a missing key fail.
        assertTrue(prefs.getBoolean("toolRunning", false));

        toolbar.destroy();
        assertFalse(prefs.getBoolean("toolRunning", true));
    }

    /** With no ad due, each button opens its screen. */
    @Test
    public void eachActionOpensItsScreen() {
        String[] actions = {"Bible", "Favorites", "Notes", "Daily", "Random", "Settings"};
        // Paired with actions by index; Daily and Random both open VerseShareActivity.
        Class<?>[] screens = {PersonCompan.class, FavoritesActivity.class, DwellinMiniste.class,
                VerseShareActivity.class, VerseShareActivity.class, SettingsActivity.class};
        for (int i = 0; i < actions.length; i++) {
            // Reset before every tap, so each action is checked with no ad due whatever an earlier
            // tap left stored.
            prefs.edit().putInt("adTurn", 0).apply();
            // The action name is the failure message.
            assertEquals(actions[i], screens[i].getName(), tap(actions[i]).getComponent().getClassName());
        }
    }

    /** When an ad is due, AdActivity comes first, then home, which opens the stored action's screen. */
    @Test
    public void dueAdGoesThroughAdActivityThenHome() {
        // With 2 stored, the next tap shows an ad.
        prefs.edit().putInt("adTurn", 2).apply();

        Intent ad = tap("Notes");
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());

        Activity adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        Intent home = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(PersonCompan.class.getName(), home.getComponent().getClassName());
        // AdActivity finishes itself after starting home, so back does not return to it.
        assertTrue(adScreen.isFinishing());

        Activity homeScreen = Robolectric.buildActivity(PersonCompan.class, home).setup().get();
        // The "Notes" action, carried through the ad, leads home to start DwellinMiniste.
        assertEquals(DwellinMiniste.class.getName(), shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
