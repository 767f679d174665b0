/*
 * Hosts a preference fragment in the activity's content area and ties several preferences to side
 * effects. The toolbar switch starts or stops ToolbarService, a new verse time restarts
 * BackgroundService, and three permission entries refuse changes. The voice list is filled from a
 * TextToSpeech engine once it reports success. The fragment creates the engine in
 * onCreatePreferences and shuts it down in onDestroy.
 */
package velronia.literal.translation.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.Set;

import helpers.AppHelper;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.R;

/**
 * The settings screen: R.xml.pref, the notification toolbar switch and the voices of the speech
 * engine.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.comp_settings_title);
        // On recreation the fragment manager restores the fragment itself. Adding another here
        // would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        private TextToSpeech speech;
        private ListPreference voices;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
            // The listeners and the speech engine keep the application context, not the activity,
            // so they hold no reference to a screen that may be destroyed.
            final Context ctx = requireContext().getApplicationContext();

            SwitchPreferenceCompat toolbar = findPreference("pref_toolbar");
            // The switch shows toolEnabled from AppHelper's preferences rather than its own key,
            // so it matches what setToolbarEnabled writes.
            toolbar.setChecked(AppHelper.INSTANCE.getPreferences(ctx).getBoolean("toolEnabled", false));
            toolbar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The flag is stored before the service is started or stopped. Returning true
                    // lets the switch keep the new value.
                    boolean enabled = (Boolean) newValue;
                    AppHelper.INSTANCE.setToolbarEnabled(ctx, enabled);
                    Intent service = new Intent(ctx, ToolbarService.class);
                    if (enabled) {
                        // startForegroundService obliges the service to call startForeground soon
                        // after it starts on Android O and later.
                        ContextCompat.startForegroundService(ctx, service);
                    } else {
                        ctx.stopService(service);
                    }
                    return true;
                }
            });

            // A new time of the verse of the day moves BackgroundService's alarm to it at once.
            findPreference("verTime").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Each start of the service re-reads verTime and re-arms its alarm, so one
                    // start is enough.
                    ctx.startService(new Intent(ctx, BackgroundService.class));
                    return true;
                }
            });

            // The home screen stores what is granted; a tap opens the system page and keeps the value.
            Preference.OnPreferenceChangeListener keep = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false rejects the change, so the stored value stays as the home
                    // screen wrote it.
                    return false;
                }
            };
            findPreference("pref_perm_location").setOnPreferenceChangeListener(keep);
            findPreference("pref_perm_state").setOnPreferenceChangeListener(keep);
            findPreference("pref_perm_overlay").setOnPreferenceChangeListener(keep);

            voices = findPreference("pref_audio_voices");
            // Filling the list with empty arrays first gives the preference valid entries before
            // the engine is ready.
            listVoices(null);
            speech = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // getVoices replaces the empty entries only on SUCCESS. On any other
                        // status, the list stays empty.
                        listVoices(speech.getVoices());
                    }
                }
            });
        }

        /** Each voice as ChapterActivity reads it: name;lang_COUNTRY;quality;latency;network;[features]. */
        private void listVoices(Set<Voice> engineVoices) {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            if (engineVoices != null) {
                for (Voice voice : engineVoices) {
                    // Voices whose locale has no country are skipped, so every stored value
                    // carries a lang_COUNTRY part.
                    if (!voice.getLocale().getCountry().isEmpty()) {
                        names.add(voice.getName());
                        // The entry shows the bare name while the value carries the ';'-joined
                        // fields. For example, a voice v1 in en_US with quality 400, latency 200
                        // and no network yields "v1;en_US;400;200;false;" followed by the feature
                        // set.
                        values.add(voice.getName() + ";" + voice.getLocale() + ";" + voice.getQuality() + ";"
                                + voice.getLatency() + ";" + voice.isNetworkConnectionRequired() + ";" + voice.getFeatures());
                    }
                }
            }
            voices.setEntries(names.toArray(new CharSequence[0]));
            voices.setEntryValues(values.toArray(new CharSequence[0]));
        }

        @Override
        public void onDestroy() {
            // Releases the engine that onCreatePreferences created, before the fragment itself is
            // torn down.
            speech.shutdown();
            super.onDestroy();
        }
    }
}
