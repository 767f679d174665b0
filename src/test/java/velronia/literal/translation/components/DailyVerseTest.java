/*
 * Checks the daily verse of BackgroundService. SplashActivity starts the service, and each run
 * keeps the day's verse as a string list under "dailyVerse", replacing it only when the stored day
 * differs. Notification 3010 opens VerseShareActivity with that verse. A second test moves the
 * default time zone so local time is noon. There, a later "verTime" only schedules an alarm, and
 * firing it posts the notification and schedules the next day. runService drives onStartCommand
 * directly and reads the stored list back.
 */
package velronia.literal.translation.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import helpers.AppHelper;
import helpers.BibleDatabase;

import velronia.literal.translation.SplashActivity;
import velronia.literal.translation.verse.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHelper helper = AppHelper.INSTANCE;

    private ArrayList<String> runService(Intent intent) {
        Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
        // The positions read below: 0 holds the book's chapter count, 1 the verse text, 2 the book
        // id, 3 the book name and 6 the day as yyyyMMdd.
        return helper.loadStringList(app, "dailyVerse");
    }

    /** The start runs the service; it stores one verse a day and posts notification 3010 that opens it as "Daily". */
    @Test
    public void dailyVerseStoredOnceADay() {
        // "00:00" is never later than the current time of day, so the run posts the verse at once
        // instead of only scheduling it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "00:00").apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Same pattern as index 6, with Locale.US so the digits are ASCII whatever the default
        // locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        ArrayList<String> daily = runService(null);
        assertEquals(today, daily.get(6));
        BibleDatabase database = BibleDatabase.getInstance(app);
        int bookId = Integer.parseInt(daily.get(2));
        assertEquals(database.getBookName(bookId), daily.get(3));
        // The chapter count matches the database for the stored book id, so the stored entries
        // describe one book.
        assertEquals(database.getChapterCount(bookId), Integer.parseInt(daily.get(0)));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3010);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VerseShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Daily", open.getStringExtra("pzwyugOnce"));
        assertEquals(daily.get(1), open.getStringExtra("v_text"));
        helper.setAppRunning(app, false); // opened after the exit dialog, it launches the app again
        Robolectric.buildActivity(VerseShareActivity.class, open).setup();
        assertTrue(helper.getPreferences(app).getBoolean("appRunning", false));

        // With today's date left in place, a second run must keep the edited text instead of
        // picking a new verse.
        daily.set(1, "kept");
        helper.saveStringList(app, "dailyVerse", daily);
        assertEquals("kept", runService(null).get(1));

        // A past day at index 6 makes the next run pick again. It stores today's date and a verse
        // from the database, which cannot be "kept".
        daily.set(6, "20000101");
        helper.saveStringList(app, "dailyVerse", daily);
        ArrayList<String> next = runService(null);
        assertEquals(today, next.get(6));
        assertNotEquals("kept", next.get(1));
    }

    /** Before "verTime" the day's verse is stored, nothing is posted and the alarm is set for today at
     *  that time; the alarm's run at the time posts the verse and sets tomorrow's alarm. The test runs
     *  in a time zone where it is now noon, so 23:59 is still ahead and 00:00 past at any hour. */
    @Test
    public void verseOfTheDayIsPostedAtItsTime() {
        TimeZone zone = TimeZone.getDefault();
        // now is rounded down to a whole minute; day is 86,400,000 ms.
        long minute = 60000, day = 24 * 60 * minute, now = System.currentTimeMillis() / minute * minute;
        // now % day is the time since midnight UTC, so an offset of half a day minus it puts local
        // time at 12:00. For example, at 09:00 UTC the offset is 12h - 9h = +3h, and at 18:00 UTC
        // it is -6h. The offset always lies in (-12h, +12h].
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - now % day), "noon"));
        try {
            postedAtItsTime();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void postedAtItsTime() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        settings.edit().putString("verTime", "23:59").apply();
        ArrayList<String> daily = runService(null);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), daily.get(6));
        // Noon is before 23:59, so the verse is stored but not posted yet.
        assertNull(notifications.getNotification(3010));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected trigger is today at 23:59:00.000 in the noon zone.
        assertEquals(at(0, 23, 59), alarm.getTriggerAtMs());

        settings.edit().putString("verTime", "00:00").apply(); // now is at or after the time
        // Firing sends the alarm's PendingIntent. The service intent it starts is then taken from
        // the started-service queue and run.
        alarms.fireAlarm(alarm);
        runService(shadowOf(app).getNextStartedService());
        Intent open = shadowOf(notifications.getNotification(3010).contentIntent).getSavedIntent();
        assertEquals(daily.get(1), open.getStringExtra("v_text"));
        // After posting, the next alarm falls tomorrow at the new "verTime" of 00:00.
        assertEquals(at(1, 0, 0), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    /**
     * Built with Calendar in the current default zone, so it must run while the noon zone is set.
     * The date is shifted first, then the hour and minute are set and seconds and milliseconds
     * cleared to match a minute-precision trigger.
     */
    private static long at(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
