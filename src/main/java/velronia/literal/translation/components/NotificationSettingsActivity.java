/*
 * Trampoline screen opened from a notification. It applies the saved night mode, logs the visit,
 * starts SettingsActivity with NO_HISTORY and finishes itself at once, so it never stays on
 * screen.
 */
package velronia.literal.translation.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import helpers.Analytics;

import velronia.literal.translation.BaseActivity;

public class NotificationSettingsActivity extends BaseActivity {

	int modType;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs comes from BaseActivity. When "modType" was never saved, night mode stays off.
		modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
		AppCompatDelegate.setDefaultNightMode(modType);
		Analytics.INSTANCE.trackEvent(this, "Settings","Open","From notification");
		Intent settings = new Intent(this, SettingsActivity.class);
		// With NO_HISTORY, the settings screen leaves the back stack once the user navigates away
		// from it.
		settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(settings);
		finish();
	}

}
