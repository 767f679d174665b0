package velronia.literal.translation;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import helpers.AppHelper;

/**
 * The launcher. Shows the app-open ad through BibleApplication.showSplash when the splash is
 * enabled, then opens the home screen as "Splash" (which counts the run) and finishes. A launch
 * marks the app as running again, after the exit dialog marked it closed.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.INSTANCE.setAppRunning(getApplicationContext(), true);
        startService(new Intent(this, velronia.literal.translation.components.BackgroundService.class));
        if (BibleApplication.splashEnabled) {
            ((BibleApplication) getApplication()).showSplash(this, new BibleApplication.SplashCallback() {
                @Override
                public void onDone() {
                    openHome();
                }
            });
        } else {
            openHome();
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, PersonCompan.class);
        intent.putExtra("pzwyugOnce", "Splash");
        startActivity(intent);
        finish();
    }
}
