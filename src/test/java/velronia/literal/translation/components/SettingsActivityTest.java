/*
 * Checks SettingsActivity's preference screen: every key the code reads is present. The toolbar
 * switch starts and stops ToolbarService while writing "toolEnabled", and a new "verTime" starts
 * BackgroundService. A permission switch opens the system app-details page, and the voice list is
 * built from the text-to-speech engine. The system's notification-preferences entry is routed
 * through NotificationSettingsActivity. showSettings builds the activity, drains the main looper
 * so the fragment is attached, then finds it in android.R.id.content.
 */
package velronia.literal.translation.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.Voice;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import helpers.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PreferenceFragmentCompat showSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Fragment transactions run on the main looper; without idling, findFragmentById can
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The screen shows every key the code reads; its switch starts and stops the toolbar; a new time starts BackgroundService. */
    @Test
    public void toolbarSwitchStartsAndStopsToolbarService() {
        PreferenceFragmentCompat settings = showSettings();
        for (String key : new String[]{"pref_audio_lang", "pref_audio_voices", "pref_audio_speed", "pref_audio_voice",
                "verTime", "pref_perm_location", "pref_perm_state", "pref_perm_overlay", "pref_notifications"}) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, settings.findPreference(key));
        }
        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
        SwitchPreferenceCompat toolbar = settings.findPreference("pref_toolbar");

        // The first click turns the switch on and the second turns it off, so the test relies on
        // it starting off.
        toolbar.performClick();
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("toolEnabled", false));

        toolbar.performClick();
        // Stops are recorded in their own queue, apart from started services.
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("toolEnabled", true));

        // callChangeListener returns whether the listener accepted the value; the test never saves
        // it, yet BackgroundService is started.
        assertTrue(settings.findPreference("verTime").callChangeListener("07:30"));
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A permission switch keeps what home found granted and opens the system page. */
    @Test
    public void permissionEntryKeepsGrantAndOpensSystemPage() {
        PreferenceFragmentCompat settings = showSettings();
        SwitchPreferenceCompat location = settings.findPreference("pref_perm_location");

        location.performClick();

        // The stored value stays false after the click: the switch keeps what home found granted
        // rather than what was tapped.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_perm_location", false));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    /** The engine's voices are offered in the form ChapterActivity reads; one without a country is left out. */
    @Test
    public void voicesListedAsReaderParsesThem() {
        // Two voices are offered: one with locale en_US and the feature "male", and one French
        // voice whose locale has no country.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-a", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false,
                Collections.singleton("male")));
        ShadowTextToSpeech.addVoice(new Voice("fr-x-b", Locale.FRENCH, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false,
                Collections.<String>emptySet()));
        PreferenceFragmentCompat settings = showSettings();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // SUCCESS is delivered to the init listener the screen registered, before the list is
        // read.
        speech.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);

        ListPreference voices = settings.findPreference("pref_audio_voices");
        // Each entry joins name, locale, quality (400 is QUALITY_HIGH), latency (300 is
        // LATENCY_NORMAL), the network flag and the feature set with semicolons. The French voice
        // is absent.
        assertArrayEquals(new CharSequence[]{"en-us-x-a;en_US;400;300;false;[male]"}, voices.getEntryValues());
    }

    /** The system's "app notification settings" entry reaches NotificationSettingsActivity, which opens settings. */
    @Test
    public void notificationSettingsEntryOpensSettings() {
        Intent system = new Intent(Intent.ACTION_MAIN)
                .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(app.getPackageName());
        // Resolution goes through the manifest's intent filters, so this checks the declaration,
        // not only the class.
        ResolveInfo entry = app.getPackageManager().resolveActivity(system, 0);
        assertEquals(NotificationSettingsActivity.class.getName(), entry.activityInfo.name);

        Activity activity = Robolectric.buildActivity(NotificationSettingsActivity.class, system).setup().get();

        // Building the activity is enough for it to start SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
