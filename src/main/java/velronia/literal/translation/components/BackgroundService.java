/*
 * Each start first re-arms a single alarm for the next daily time. If the stored verse is missing
 * or dated another day, it then draws a random verse from BibleDatabase and saves it with today's
 * stamp through AppHelper, notifying only when the time has passed. A run started by the alarm
 * posts the stored verse. The service stops itself after each start, so only the stored list and
 * the alarm outlive a run.
 */
package velronia.literal.translation.components;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import helpers.AppHelper;
import helpers.BibleDatabase;

import velronia.literal.translation.R;
import velronia.literal.translation.verse.VerseShareActivity;

/**
 * Picks the verse of the day once a day: stores it as the "dailyVerse" list (0 chapter count,
 * 1 text, 2 book id, 3 book name, 4 verse, 5 chapter, 6 day, 7 background) and posts the
 * notification 3010 that opens it in VerseShareActivity as "Daily", at the "verTime" setting.
 */
public class BackgroundService extends Service {

    private final AppHelper appHelper = AppHelper.INSTANCE;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The next "verTime" (HH:mm): an alarm starts the service again then. The notification is
        // posted only at or after the day's time, by the alarm's run or by the run that picks the verse.
        String verTime = PreferenceManager.getDefaultSharedPreferences(this).getString("verTime", appHelper.getDefaultTime());
        // A malformed setting falls back to AppHelper's default time, so the parseInt calls below
        // do not throw on user input.
        if (!verTime.matches("\\d{1,2}:\\d{2}")) verTime = appHelper.getDefaultTime();
        String[] hourMinute = verTime.split(":");
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        time.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // due is true when today's time is now or past, and then the alarm moves to the same time
        // tomorrow. For example, at 09:30 with verTime 08:00, due is true and the alarm is set for
        // 08:00 the next day. At 07:00, due is false and the alarm is set for 08:00 today.
        boolean due = !time.after(Calendar.getInstance());
        if (due) time.add(Calendar.DAY_OF_MONTH, 1);
        // With request code 3010 and an equal intent, each start replaces the pending alarm
        // instead of adding a second one.
        Intent alarm = new Intent(this, BackgroundService.class).putExtra("alarm", true);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                PendingIntent.getService(this, 3010, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The yyyyMMdd stamp uses Locale.US, which keeps the digits the same whatever the device
        // language, so the comparison with index 6 stays stable.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        ArrayList<String> stored = appHelper.loadStringList(this, "dailyVerse");
        // A list shorter than eight entries, as when nothing is stored yet, counts as stale. This
        // also keeps get(6) from going out of range.
        if (stored.size() < 8 || !stored.get(6).equals(today)) {
            BibleDatabase database = BibleDatabase.getInstance(this);
            // 0 verse, 1 book id, 2 chapter, 3 book name, 4 text
            ArrayList<String> verse = database.loadRandomVerses();
            if (verse.size() > 0) {
                // The chapter count needs a second query on the book id. The fields are then
                // reordered from loadRandomVerses' order into the stored layout.
                int chapterCount = database.getChapterCount(Integer.parseInt(verse.get(1)));
                ArrayList<String> daily = new ArrayList<>(Arrays.asList(String.valueOf(chapterCount), verse.get(4),
                        verse.get(1), verse.get(3), verse.get(0), verse.get(2), today,
                        String.valueOf(appHelper.pickRandomBackground(this))));
                appHelper.saveStringList(this, "dailyVerse", daily);
                // A verse picked before the daily time is only stored. The alarm's run posts it
                // later through the else branch.
                if (due) notifyDailyVerse(daily);
            }
        } else if (due && intent != null && intent.getBooleanExtra("alarm", false)) {
            // Only an alarm start posts an already-picked verse, so a start from the splash or the
            // settings does not post the same verse twice.
            notifyDailyVerse(stored);
        }
        // stopSelf with this startId stops the service only if no newer start has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void notifyDailyVerse(ArrayList<String> daily) {
        String channelId = getPackageName() + ".daily";
        // Channels exist only from Android O. Creating a channel that already exists does not add
        // a second one, so each post can call this again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.comp_daily_channel), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent open = new Intent(this, VerseShareActivity.class);
        // Each stored string is parsed back to an int for the extras VerseShareActivity reads. A
        // non-numeric entry would throw here.
        open.putExtra("ChapQuant", Integer.parseInt(daily.get(0)));
        open.putExtra("v_text", daily.get(1));
        open.putExtra("b_id", Integer.parseInt(daily.get(2)));
        open.putExtra("b_name", daily.get(3));
        open.putExtra("v_number", Integer.parseInt(daily.get(4)));
        open.putExtra("c_number", Integer.parseInt(daily.get(5)));
        open.putExtra("imgBg", Integer.parseInt(daily.get(7)));
        open.putExtra("pzwyugOnce", "Daily");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 3010 with FLAG_UPDATE_CURRENT makes a later notification's extras replace
        // those of the earlier pending intent.
        PendingIntent pending = PendingIntent.getActivity(this, 3010, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.comp_daily_title))
                .setContentText(daily.get(3) + " " + daily.get(5) + ":" + daily.get(4))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(daily.get(1)))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The fixed id 3010 makes a new day's notification replace an unread one instead of
        // stacking beside it.
        NotificationManagerCompat.from(this).notify(3010, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
