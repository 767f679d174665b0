package velronia.literal.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import helpers.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {

    /**
     * The manifest's launcher, started after the exit dialog closed the app last time, hands over
     * to home as "Splash"; home stays open and counts the run.
     */
    @Test
    public void launcherOpensHomeAsSplashAndCountsRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.setAppRunning(app, false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PersonCompan.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("pzwyugOnce"));
        assertTrue(splash.isFinishing());

        ActivityController<PersonCompan> home = Robolectric.buildActivity(PersonCompan.class, next).setup();
        assertFalse(home.get().isFinishing());
        assertEquals(1, app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getInt("numRun", 0));
    }

    /** The app starts when the running-process list holds no entry for its process. */
    @Test
    public void startsWithoutItsProcessInTheRunningList() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        app.onCreate(); // threw a NullPointerException on the process name
    }
}
