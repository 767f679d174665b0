package velronia.literal.translation.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helpers.AppHelper;
import helpers.BibleDatabase;

import velronia.literal.translation.SplashActivity;
import velronia.literal.translation.verse.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHelper helper = AppHelper.INSTANCE;

    private ArrayList<String> runService() {
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        return helper.loadStringList(app, "dailyVerse");
    }

    /** The start runs the service; it stores one verse a day and posts notification 3010 that opens it as "Daily". */
    @Test
    public void dailyVerseStoredOnceADay() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        ArrayList<String> daily = runService();
        assertEquals(today, daily.get(6));
        BibleDatabase database = BibleDatabase.getInstance(app);
        int bookId = Integer.parseInt(daily.get(2));
        assertEquals(database.getBookName(bookId), daily.get(3));
        assertEquals(database.getChapterCount(bookId), Integer.parseInt(daily.get(0)));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3010);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VerseShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Daily", open.getStringExtra("pzwyugOnce"));
        assertEquals(daily.get(1), open.getStringExtra("v_text"));
        helper.setAppRunning(app, false); // opened after the exit dialog, it launches the app again
        Robolectric.buildActivity(VerseShareActivity.class, open).setup();
        assertTrue(helper.getPreferences(app).getBoolean("appRunning", false));

        daily.set(1, "kept");
        helper.saveStringList(app, "dailyVerse", daily);
        assertEquals("kept", runService().get(1));

        daily.set(6, "20000101");
        helper.saveStringList(app, "dailyVerse", daily);
        ArrayList<String> next = runService();
        assertEquals(today, next.get(6));
        assertNotEquals("kept", next.get(1));
    }
}
