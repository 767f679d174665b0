/*
 * Foreground service that keeps a persistent notification up. Its custom layout holds six buttons,
 * and each button sends NotificationIntentService its own action: Bible, Favorites, Notes, Daily,
 * Random or Settings. Tapping the notification body opens PersonCompan.
 * startForegroundNotification runs from onCreate and from every onStartCommand, but
 * foregroundStarted limits the build to the first success. Once the notification shows, the
 * toolbar is marked running and BackgroundService is stopped. onDestroy clears the running flag,
 * and onTaskRemoved also clears the enabled flag.
 */
package velronia.literal.translation.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import helpers.AppHelper;
import helpers.Analytics;

import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;

public class ToolbarService extends Service {
    private final AppHelper appHelper = AppHelper.INSTANCE;
    private final Analytics analytics = Analytics.INSTANCE;
    /**
     * Set only after startForeground succeeds. If startForeground throws, the next onStartCommand
     * tries again.
     */
    private boolean foregroundStarted = false;
    public String channelId;

    private void startForegroundNotification(Context context) {

        if (!foregroundStarted) {
            // createNotificationChannel reads channelId, so it must be assigned first, or the
            // channel would get a null id.
            channelId = getPackageName() + ".toolbarService";
            createNotificationChannel();
            Intent notificationIntent = new Intent(context, PersonCompan.class);

            // The layout resource is picked by API level: S and up, Lollipop to below S, and
            // older.
            int layout;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                layout = R.layout.abrah_despic;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout = R.layout.discip_czsum;
            } else {
                layout = R.layout.purifyi_panting;
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

            // Six separate intents that differ only in the action set just below.
            // NotificationIntentService routes on that action.
            Intent bibleIntent = new Intent(this, NotificationIntentService.class);
            Intent favoritesIntent = new Intent(this, NotificationIntentService.class);
            Intent notesIntent = new Intent(this, NotificationIntentService.class);
            Intent dailyIntent = new Intent(this, NotificationIntentService.class);
            Intent randomIntent = new Intent(this, NotificationIntentService.class);
            Intent settingsIntent = new Intent(this, NotificationIntentService.class);

            bibleIntent.setAction("Bible");
            favoritesIntent.setAction("Favorites");
            notesIntent.setAction("Notes");
            dailyIntent.setAction("Daily");
            randomIntent.setAction("Random");
            settingsIntent.setAction("Settings");

            PendingIntent pendingBibleIntent;
            PendingIntent pendingFavoritesIntent;
            PendingIntent pendingNotesIntent;
            PendingIntent pendingDailyIntent;
            PendingIntent pendingRandomIntent;
            PendingIntent pendingSettingsIntent;

            // Android 12 and later require a mutability flag on every PendingIntent, and omitting
            // it throws IllegalArgumentException. Request codes 0 to 5 keep the six PendingIntents
            // apart. FLAG_UPDATE_CURRENT refreshes any existing one that matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingBibleIntent = PendingIntent.getService(this, 0, bibleIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingFavoritesIntent = PendingIntent.getService(this, 1, favoritesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingNotesIntent = PendingIntent.getService(this, 2, notesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingDailyIntent = PendingIntent.getService(this, 3, dailyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingRandomIntent = PendingIntent.getService(this, 4, randomIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingSettingsIntent = PendingIntent.getService(this, 5, settingsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.hvujyxBxoaq, pendingBibleIntent);
                remoteViews.setOnClickPendingIntent(R.id.eshechemXuwqf, pendingFavoritesIntent);
                remoteViews.setOnClickPendingIntent(R.id.jmovetGmjeo, pendingNotesIntent);
                remoteViews.setOnClickPendingIntent(R.id.gjmthMoons, pendingDailyIntent);
                remoteViews.setOnClickPendingIntent(R.id.kjdxayAjq, pendingRandomIntent);
                remoteViews.setOnClickPendingIntent(R.id.buxpyhTyoma, pendingSettingsIntent);
            } else {
                pendingBibleIntent = PendingIntent.getService(this, 0, bibleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingFavoritesIntent = PendingIntent.getService(this, 1, favoritesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingNotesIntent = PendingIntent.getService(this, 2, notesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingDailyIntent = PendingIntent.getService(this, 3, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingRandomIntent = PendingIntent.getService(this, 4, randomIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingSettingsIntent = PendingIntent.getService(this, 5, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.hvujyxBxoaq, pendingBibleIntent);
                remoteViews.setOnClickPendingIntent(R.id.eshechemXuwqf, pendingFavoritesIntent);
                remoteViews.setOnClickPendingIntent(R.id.jmovetGmjeo, pendingNotesIntent);
                remoteViews.setOnClickPendingIntent(R.id.gjmthMoons, pendingDailyIntent);
                remoteViews.setOnClickPendingIntent(R.id.kjdxayAjq, pendingRandomIntent);
                remoteViews.setOnClickPendingIntent(R.id.buxpyhTyoma, pendingSettingsIntent);
            }


            PendingIntent pendingMainIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_MUTABLE meets the same Android 12 rule for the tap on the notification
                // body. Older versions pass no flags.
                pendingMainIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingMainIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            }

            // Before Android O the channel id is ignored. The remote views replace the standard
            // collapsed content, and setSound(null) keeps the toolbar silent.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(getResources().getString(R.string.adcvjsJpysf))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingMainIntent)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContent(remoteViews)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getResources().getString(R.string.adcvjsJpysf)))
                    .setContentIntent(pendingMainIntent);

            Notification notification = builder.build();
            // Setting bigContentView makes the expanded notification show the same button layout
            // as the collapsed one.
            notification.bigContentView = remoteViews;

            // Notification id 1 is used for the foreground notification. Any exception, such as
            // one raised when a foreground start is refused, goes to analytics, and the service
            // keeps running without foreground state.
            try {
                startForeground(1, notification);
                foregroundStarted = true;
            } catch (Exception exception) {
                analytics.trackEvent(context, "Tool service","User country","Error: " + exception);
            }

            // Only a toolbar that is shown is marked running, and only then is BackgroundService
            // stopped.
            if (foregroundStarted) {
                appHelper.setToolbarRunning(getApplicationContext(), true);
                Intent backgroundService = new Intent(this, BackgroundService.class);
                stopService(backgroundService);
            }

        }
    }

    /**
     * Channels exist only from Android O. IMPORTANCE_LOW posts without sound. Creating a channel
     * that already exists with the same id does not add a second channel.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getPackageName() + ".service";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients must start the service.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the running flag is cleared here. The enabled setting is left unchanged.
        appHelper.setToolbarRunning(getApplicationContext(), false);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(this);
        if (intent == null) {

            return Service.START_NOT_STICKY;
        }

        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, the toolbar is marked both not running and disabled. The
        // service is not stopped here.
        appHelper.setToolbarRunning(getApplicationContext(), false);
        appHelper.setToolbarEnabled(getApplicationContext(), false);
    }

}
