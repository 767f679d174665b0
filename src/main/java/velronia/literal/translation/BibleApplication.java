/*
 * Sets up the application process: it keeps the application context in a static field, gives
 * WebView its own data directory in any process other than the main one, runs AppHelper's ad and
 * settings setup in the main process only, and, when the stored splash setting is on, shows an
 * app-open ad whenever the process comes to the foreground. Activity lifecycle callbacks record
 * the most recently started activity in currentActivity. The process ON_START handler then shows
 * the ad over that activity and clears the reference. SplashAdManager owns the loaded ad and its
 * loading and showing flags, and publishes progress through the static adReady and fullScreenShown
 * fields, which other code can read alongside the many public static counters and flags kept here
 * as process-wide state.
 */
package velronia.literal.translation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import helpers.AppHelper;
import helpers.Analytics;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class BibleApplication extends androidx.multidex.MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Stays null unless the splash setting was on in onCreate; onActivityStarted and
     * onMoveToForeground check splashEnabled before touching it.
     */
    public SplashAdManager splashManager;
    /**
     * Activity the splash ad is shown over; filled by onActivityStarted and cleared after each
     * foreground event.
     */
    private Activity currentActivity = null;
    public static boolean adInitialized = false;
    public static String textStyle;
    public static int counterS = 0;
    private final Analytics analytics = Analytics.INSTANCE;
    public static int counterT = 0;

    public static int counterU = 0;
    public static int counterV = 0;
    private int state = 0;
    public static boolean fullScreenShown = false;
    public static int counterW = 0;
    public static boolean flagB = false;
    public static int counterX = 0;
    public static int chapterFlowState = 0;
    public static boolean flagC = false;
    public static int counterZ = 0;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public static boolean flagH = false;
    public static boolean flagI = false;
    public static boolean flagJ = false;
    public static boolean flagK = false;
    public static boolean flagL = false;

    public static boolean splashEnabled = false;
    public static int pendingAdCountA = 0;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    /**
     * Set true once a load attempt ends, whether it succeeded or failed, and set false again when
     * an ad is shown, dismissed or fails to show.
     */
    public static boolean adReady = false;
    public static boolean admobEnabled = true;
    public static boolean facebookEnabled = true;
    public static int backPressCount = 0;
    public static boolean activityVisible = false;
    public static int lastOrientation = 0;
    public static int openCount = 0;
    public static String savedVariant;
    public static int screenFlag = 0;
    public void setState(int value) {
        state = value;
    }

    public int getState() {
        return state;
    }

    /**
     * Holds at most one loaded app-open ad together with its load time; an ad older than four
     * hours counts as absent and a new one is requested.
     */
    private class SplashAdManager {

        private final String adUnitId = appContext.getResources().getString(R.string.lguiltyQmfjp);
        private AppOpenAd splashAd = null;
        private boolean adLoading = false;
        private boolean adShowing = false;
        /**
         * Epoch milliseconds of the last successful load; while it is 0 the computed age is huge,
         * so the freshness check fails.
         */
        private long adLoadedAt = 0;

        public SplashAdManager() {
            adInitialized = true;
        }

        /**
         * Compares the ad's age with the limit in milliseconds: for 4 hours the limit is 4 ×
         * 3,600,000 = 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) still counts as
         * fresh.
         */
        private boolean isFreshWithin(long hours) {
            long nowMs = new Date().getTime();
            long ageMs = nowMs - adLoadedAt;
            return ageMs < (hours * 3600000L);
        }

        private boolean hasFreshAd() {
            return splashAd != null && isFreshWithin(4);
        }

        private void loadAd(Context context) {
            // Skips the request while another load is in flight or a fresh ad is already held, so
            // only one request runs at a time.
            if (adLoading || hasFreshAd()) return;
            adLoading = true;

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.setHttpTimeoutMillis(10000);
            AdRequest request = requestBuilder.build();

            AppOpenAd.load(context, adUnitId, request, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {

                    // No ad is stored on failure, so the next showAdThen call runs its callback at
                    // once and tries to load again.
                    analytics.trackEvent(context, "Admob", "Splash", "Error: " + error.getMessage());

                    adLoading = false;
                    adReady = true;
                }

                @Override
                public void onAdLoaded(AppOpenAd splashAd) {
                    SplashAdManager.this.splashAd = splashAd;
                    adLoading = false;
                    adReady = true;
                    adLoadedAt = new Date().getTime();
                }
            });
        }

        private void showAdIfNeeded(Activity activity) {
            showAdThen(activity, new SplashCallback() {
                @Override
                public void onDone() {

                }
            });
        }

        /**
         * Runs callback after the ad closes or fails to show, or at once when no fresh ad is held,
         * in which case it also starts loading one for later; while an ad is on screen it returns
         * without running the callback.
         */
        private void showAdThen(Activity activity, SplashCallback callback) {
            if (adShowing) return;

            if (!hasFreshAd()) {
                callback.onDone();
                loadAd(activity);
                return;
            }

            // Show a fresh ad
            splashAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dropping the shown ad makes hasFreshAd false, so the next call loads a new
                    // ad instead of reusing this one.
                    splashAd = null;
                    adShowing = false;
                    adReady = false;
                    callback.onDone();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adShowError) {
                    splashAd = null;
                    adShowing = false;
                    callback.onDone();
                    BibleApplication.adReady = false;


                    analytics.trackEvent(appContext, "Admob", "FullScreen", "Error: " + adShowError.getMessage());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    fullScreenShown = true;
                    adReady = false;
                }
            });
            // Set before show so a second call arriving while the ad opens returns early.
            adShowing = true;
            splashAd.show(activity);
        }
    }

    public interface SplashCallback {
        void onDone();
    }

    /**
     * Finds the running process whose pid matches this one and returns its name; returns null when
     * the context, the ActivityManager or a match is missing.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if(processes != null) {
            for(ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if(processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Needs splashManager, which onCreate creates only when splashEnabled is true.
     */
    public void showSplash(Activity activity, SplashCallback callback) {
        splashManager.showAdThen(activity, callback);
    }

    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // While an ad is on screen, a newly started activity is not recorded, so currentActivity
        // is not replaced during the ad.
        if (!splashEnabled) return;
        if (splashManager.adShowing) return;

        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onCreate(){
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        registerActivityLifecycleCallbacks(BibleApplication.this);

        appContext = getApplicationContext();

        // From Android P, WebView data directories cannot be shared between processes of one app,
        // so every process whose name differs from the package name gets its own suffix before any
        // WebView is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = getProcessName(this);
            if (process != null && !getPackageName().equals(process)) {
                WebView.setDataDirectorySuffix(process);
            }
        }

        String processName = getProcessName(this);

        // Ads and helper setup run only in the main process, not in secondary processes that also
        // create this Application.
        if (appContext.getPackageName().equals(processName)) {
            appHelper.initAds(appContext.getApplicationContext());
            appHelper.prepare(appContext.getApplicationContext());
        }

        SharedPreferences prefs = appContext.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

        // The stored int takes priority; when it is absent, the default comes from a string
        // resource parsed as an int, and any nonzero value turns the splash ad on.
        splashEnabled = prefs.getInt("splash", Integer.parseInt(getString(R.string.yfishesShew))) != 0;
        appHelper.loadSettings(appContext);
        if(splashEnabled) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            this.splashManager = new SplashAdManager();
        }
        // Before Android S, forcing this framework field to false makes the framework treat the
        // device as having no hardware menu key, so the action bar shows its overflow button; any
        // reflection failure is ignored and the default stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Runs on the process-wide ON_START event, shows the ad over the activity last recorded by
     * onActivityStarted, then drops that reference so it is not held afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        if (!splashEnabled) return;

        splashManager.showAdIfNeeded(currentActivity);
        currentActivity = null;
    }

}
