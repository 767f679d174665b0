package helpers;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import velronia.literal.translation.R;
import velronia.literal.translation.activities.ChapterActivity;
import velronia.literal.translation.components.ToolbarService;
import velronia.literal.translation.verse.VerseShareActivity;

/**
 * Shared helpers of every screen: the "BiblePreferences" store, the highlight colours, opening
 * and sharing verses, dialogs, the verse pictures and the ad decisions.
 */
public enum AppHelper {
    INSTANCE;

    private static final String TAG = "AppHelper";

    /** Highlight keys (colour resource names); a verse's mark code is its key's index + 1, 0 is none. */
    private static final String[] MARK_KEYS = {"fbrookForty", "wartizaYavi", "mmultiplArphaxa",
            "gbihafObser", "sexnbEventi", "mmagnifiYtekx", "hsaidCaesars", "vreubeniManserv",
            "mformeHearke", "ngalileaWorks"};
    private static final int[] MARK_COLORS = {R.color.fbrookForty, R.color.wartizaYavi,
            R.color.mmultiplArphaxa, R.color.gbihafObser, R.color.sexnbEventi, R.color.mmagnifiYtekx,
            R.color.hsaidCaesars, R.color.vreubeniManserv, R.color.mformeHearke, R.color.ngalileaWorks};

    /** Raised when the home-screen shortcut changes, so it is offered once more. */
    private static final int SHORTCUT_VERSION = 1;

    private final Random random = new Random();

    // ---- The "BiblePreferences" store ----

    public SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public boolean isPremium(Context ctx) {
        return getPreferences(ctx).getBoolean("isPurchased", false);
    }

    /** A list stored by saveStringList; empty when none is stored. */
    public ArrayList<String> loadStringList(Context ctx, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPreferences(ctx).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.w(TAG, "unreadable list " + key, e);
        }
        return list;
    }

    /** Stores a list of strings under key, as a JSON array. */
    public void saveStringList(Context ctx, String key, List<String> list) {
        getPreferences(ctx).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /** The launch sets true; the exit dialog sets false, and screens still open then close. */
    public void setAppRunning(Context ctx, boolean running) {
        getPreferences(ctx).edit().putBoolean("appRunning", running).apply();
    }

    public boolean shouldFinish(Activity activity) {
        return !getPreferences(activity).getBoolean("appRunning", true);
    }

    /** The chapter last read in a book, as stored under "last" + book name; null if none. */
    public String getLastChapter(Context ctx, String bookName) {
        return getPreferences(ctx).getString("last" + bookName, null);
    }

    public boolean shouldPromptMain(Context ctx) {
        return getPreferences(ctx).getBoolean("promptMain", true);
    }

    public void setPromptMain(Context ctx, boolean prompt) {
        getPreferences(ctx).edit().putBoolean("promptMain", prompt).apply();
    }

    public void setToolbarRunning(Context ctx, boolean running) {
        getPreferences(ctx).edit().putBoolean("toolRunning", running).apply();
    }

    public void setToolbarEnabled(Context ctx, boolean enabled) {
        getPreferences(ctx).edit().putBoolean("toolEnabled", enabled).apply();
    }

    /** Default time of the verse of the day ("verTime"). */
    public String getDefaultTime() {
        return "08:00";
    }

    // ---- Highlight colours ----

    /** Mark code of a highlight key. */
    public int resolveKey(String key) {
        return Arrays.asList(MARK_KEYS).indexOf(key) + 1;
    }

    /** Highlight key of a mark code (1 to 10). */
    public String getHighlightColor(int mark) {
        return MARK_KEYS[mark - 1];
    }

    /** Colour of a highlight key. */
    public int getColorValue(Context ctx, String key) {
        return ContextCompat.getColor(ctx, MARK_COLORS[resolveKey(key) - 1]);
    }

    /** Fades the view's background from one colour to another. */
    public void animateBackground(Context ctx, View view, int from, int to, int duration, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /** Shows text in a Snackbar; length is "LONG" or "SHORT", type the kind of message (all look alike). */
    public void showSnackbar(Context ctx, View root, String text, String length, int type) {
        Snackbar.make(root, text, "LONG".equals(length) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    // ---- Opening and sharing verses ----

    /** Opens the chapter at a verse. */
    public void openVerse(Context ctx, String bookName, int chapter, int bookId, int verse,
                          int chapterCount, int daily, String source) {
        Intent intent = new Intent(ctx, ChapterActivity.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        intent.putExtra("pzwyugOnce", source);
        start(ctx, intent);
    }

    /** Opens the verse picture screen with one verse. */
    public void shareAsImage(Context ctx, String source, int chapterCount, String text, String bookName,
                             String verseNumber, int chapter, int bookId, int imgBg) {
        Intent intent = new Intent(ctx, VerseShareActivity.class);
        intent.putExtra("v_text", text);
        intent.putExtra("b_name", bookName);
        intent.putExtra("v_number", Integer.parseInt(verseNumber));
        intent.putExtra("c_number", chapter);
        intent.putExtra("b_id", bookId);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("imgBg", imgBg);
        intent.putExtra("pzwyugOnce", source);
        start(ctx, intent);
    }

    /** Text of a shared verse: "FB" the quote alone, "WA" with a bold reference, others with the app's link. */
    public String buildShareText(Context ctx, String kind, String book, String chapter, String verse, String text) {
        String reference = book + " " + chapter + ":" + verse;
        if ("FB".equals(kind)) {
            return "\"" + text + "\" " + reference;
        }
        String link = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        if ("WA".equals(kind)) {
            return "*" + reference + "*\n" + text + "\n" + link;
        }
        return text + "\n" + reference + "\n" + link;
    }

    public boolean isPackageInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsappInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.whatsapp");
    }

    public boolean isInstagramAllowed(Context ctx) {
        return isPackageInstalled(ctx, "com.instagram.android");
    }

    /** Facebook sharing and Facebook ads are allowed; both run on their stand-ins. */
    public boolean canShowFacebookAds(Context ctx) {
        return true;
    }

    public void showRateUs(Context ctx) {
        openUrl(ctx, "market://details?id=" + ctx.getPackageName());
    }

    public void openUrl(Context ctx, String url) {
        start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store ("str") and video ("vid") offers are on when their link is set. */
    public boolean isFeatureEnabled(Context ctx, String key) {
        return !offerUrl(ctx, key).isEmpty();
    }

    public void openStore(Context ctx, String key) {
        openUrl(ctx, offerUrl(ctx, key));
    }

    private String offerUrl(Context ctx, String key) {
        return ctx.getString("vid".equals(key) ? R.string.apphelper_offer_vid : R.string.apphelper_offer_str);
    }

    private void start(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    // ---- Dialogs and the home-screen shortcut ----

    /** Shows the rating question ("dial") or the notification toolbar offer ("tool"). */
    public Dialog buildDialog(final Context ctx, String type) {
        if ("tool".equals(type)) {
            return ask(ctx, R.string.apphelper_tool_question, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setToolbarEnabled(ctx, true);
                    ContextCompat.startForegroundService(ctx, new Intent(ctx, ToolbarService.class));
                    getPreferences(ctx).edit().putInt("rateMeTool", 1).apply();
                }
            });
        }
        return askRating(ctx, ctx, "rateMeCall");
    }

    /** Shows the rating question on the home screen. */
    public Dialog buildPromoDialog(Context ctx, Activity activity) {
        return askRating(activity, ctx, "rateMeNow");
    }

    /** The rating question needs the store app that opens its link. */
    public boolean isPromoAllowed(Context ctx) {
        return isPackageInstalled(ctx, "com.android.vending");
    }

    private Dialog askRating(Context windowCtx, final Context ctx, final String answeredKey) {
        return ask(windowCtx, R.string.apphelper_rate_question, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPreferences(ctx).edit().putInt(answeredKey, 1).apply();
                showRateUs(ctx);
            }
        });
    }

    private Dialog ask(Context windowCtx, int question, DialogInterface.OnClickListener yes) {
        return new AlertDialog.Builder(windowCtx)
                .setMessage(question)
                .setPositiveButton(R.string.apphelper_yes, yes)
                .setNegativeButton(R.string.apphelper_later, null)
                .show();
    }

    public int getShortcutVersion(Context ctx) {
        return SHORTCUT_VERSION;
    }

    public boolean shouldInstallShortcut(Context ctx) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(ctx);
    }

    /** Asks the launcher to pin a shortcut that starts the app, and stores the shortcut version. */
    public void installShortcut(Context ctx) {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(ctx, "home")
                .setShortLabel(ctx.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(ctx, android.R.drawable.sym_def_app_icon))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, null);
        getPreferences(ctx).edit().putInt("ShorcutInstalled", getShortcutVersion(ctx)).apply();
    }

    // ---- Screens and lists ----

    public void setupWindow(Context ctx, Window window) {
        window.setStatusBarColor(ContextCompat.getColor(ctx, R.color.apphelper_status_bar));
    }

    /** Scales the text of the screen (the stored text size as a font scale, e.g. 1.2). */
    @SuppressWarnings("deprecation")
    public void applyFontScale(Context ctx, Configuration config, float scale) {
        config.fontScale = scale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }

    public int dpToPx(Context ctx, float dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public int toDp(Context ctx, int px) {
        return Math.round(px / ctx.getResources().getDisplayMetrics().density);
    }

    /** Height of the status bar in pixels. */
    public int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The row at a list position, on screen or newly made by the adapter. */
    public View findViewByPosition(int position, ListView list) {
        int first = list.getFirstVisiblePosition();
        if (position < first || position >= first + list.getChildCount()) {
            return list.getAdapter().getView(position, null, list);
        }
        return list.getChildAt(position - first);
    }

    /** Fades the list in. */
    public void animateList(ListView list, int duration) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(duration);
        list.startAnimation(fadeIn);
    }

    public void scrollToTop(AbsListView list, int duration) {
        list.smoothScrollToPositionFromTop(0, 0, duration);
    }

    /** The verse text as shown in the lists; "DEFAULT", the one style there is, shows it as stored. */
    public String formatVerseTitle(String text, String style) {
        return text;
    }

    /** Sound is off, so reading aloud would not be heard. */
    public boolean shouldShowTtsNotice(Context ctx) {
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public void logBackEvent(Context ctx, String source) {
        Analytics.INSTANCE.trackEvent(ctx, "Back", "Press", source);
    }

    // ---- The verse picture ----

    /** Index of a background picture (R.array.verse_backgrounds), picked at random. */
    public int pickRandomBackground(Context ctx) {
        TypedArray backgrounds = ctx.getResources().obtainTypedArray(R.array.verse_backgrounds);
        int count = backgrounds.length();
        backgrounds.recycle();
        return random.nextInt(count);
    }

    /** The background a verse shared as a picture starts with. */
    public int getImageStyle(Context ctx) {
        return pickRandomBackground(ctx);
    }

    public Drawable getBackgroundDrawable(Context ctx, int index) {
        TypedArray backgrounds = ctx.getResources().obtainTypedArray(R.array.verse_backgrounds);
        Drawable drawable = backgrounds.getDrawable(index);
        backgrounds.recycle();
        return drawable;
    }

    /** Verse text size: the base size, larger for short verses. */
    public float calculateTextSize(int base, String text) {
        if (text.length() < 100) {
            return base * 1.4f;
        }
        return text.length() < 200 ? base * 1.2f : base;
    }

    /** A picture of the view as drawn on screen. */
    public Bitmap captureBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the picture as name.jpg to the cache folder images/folder and returns its content Uri
     * for a share, or null when it cannot be written. The picture goes to no gallery, so the
     * wallpaper flag, title, description and share flag change nothing here.
     */
    public Uri saveImage(Context ctx, Bitmap bitmap, boolean isWallpaper, String title, String description,
                         String name, String folder, boolean share) {
        File dir = new File(new File(ctx.getCacheDir(), "images"), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "picture not saved", e);
            return null;
        }
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".images", file);
    }

    // ---- Ads: the ad services are stand-ins that never fill (stubs/) ----

    /** Ads load for everyone who has not bought their removal. */
    public boolean canLoadAds(Context ctx) {
        return !isPremium(ctx);
    }

    /** First step of the banner chain: 1 starts with the Facebook native banner. */
    public int getBannerType(Context ctx) {
        return 1;
    }

    /** 1: request a native ad before the banner. */
    public int getNativeAdType(Context ctx) {
        return 1;
    }

    /** The web banner may not open pop-up windows. */
    public boolean allowsPopupWindows(Context ctx) {
        return false;
    }

    public AdSize getAdSize(Context ctx, Activity activity) {
        return new AdSize(320, 50);
    }

    /** An ad is due on every third ask, for those who have not bought their removal. */
    public boolean shouldShowAd(Context ctx) {
        int turn = getPreferences(ctx).getInt("adTurn", 0) + 1;
        getPreferences(ctx).edit().putInt("adTurn", turn).apply();
        return !isPremium(ctx) && turn % 3 == 0;
    }

    /** The stand-in native ad carries no headline, picture or button, so the view stays as inflated. */
    public void populateNativeAd(NativeAd ad, NativeAdView view, boolean withMedia) {
    }

    public void initAds(Context ctx) {
        noAdService("start");
    }

    public void prepare(Context ctx) {
        noAdService("prepare");
    }

    public void loadSettings(Context ctx) {
        noAdService("settings");
    }

    public void setupAdPersonalization(Context ctx) {
        noAdService("personalization");
    }

    public void setAdsActive(boolean active, Activity activity) {
        noAdService(active ? "resume" : "pause");
    }

    public void showAd(Context ctx) {
        noAdService("full-screen ad: no fill");
    }

    public void showInterstitial(Context ctx, Activity activity) {
        noAdService("interstitial: no fill");
    }

    private void noAdService(String step) {
        Log.d(TAG, "ads (no ad service in this program): " + step);
    }
}
