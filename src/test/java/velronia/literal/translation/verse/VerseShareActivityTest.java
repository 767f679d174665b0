/*
 * Checks VerseShareActivity, which shows one verse on a picture background with share buttons.
 * Opened with "Random" or no extras, it shows a random database verse; opened by
 * AppHelper.shareAsImage or as "Daily", it shows the given verse. The tests cover reloads, taps
 * that open ChapterActivity at the verse, share intents and their picture file, the more-apps
 * page, state across recreation, and the web banner that "isPurchased" turns off. FileProvider's
 * static cache and BibleApplication.fullScreenShown are reset around each test. Helpers open the
 * screen and idle the main looper, read texts by view id and compare background resource ids.
 */
package velronia.literal.translation.verse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

import helpers.AppHelper;
import helpers.BibleDatabase;
import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.MoreAppsActivity;
import velronia.literal.translation.R;
import velronia.literal.translation.activities.ChapterActivity;

@RunWith(RobolectricTestRunner.class)
public class VerseShareActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<VerseShareActivity> controller;
    private VerseShareActivity screen;

    /** FileProvider keeps the picture folder of the first test that shared (a static cache). */
    @Before
    public void forgetOldPictureFolders() throws Exception {
        // The private static map is read by reflection and emptied, so the next share builds its
        // path roots from the current app.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void dailyShownNoMore() {
        // A static flag, so without this reset tests after a "Daily" open would start with it
        // true.
        BibleApplication.fullScreenShown = false;
    }

    private VerseShareActivity open(Intent intent) {
        controller = Robolectric.buildActivity(VerseShareActivity.class, intent).setup();
        // Runs whatever setup posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen = controller.get();
    }

    private Intent random() {
        return new Intent(app, VerseShareActivity.class).putExtra("pzwyugOnce", "Random");
    }

    /** Genesis 2:3 as "share as image" from the reader sends it, on background 2. */
    private Intent shared() {
        // The values asserted later come from these arguments: 50 chapters, verse text, book name,
        // verse "3", book 1, chapter 2 and background 2.
        AppHelper.INSTANCE.shareAsImage(app, "Chap", 50, "In the beginning", "Genesis", "3", 2, 1, 2);
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int background() {
        // getCreatedFromResId gives the drawable resource the background came from, so backgrounds
        // compare as resource ids.
        return shadowOf(screen.findViewById(R.id.gimpurMultit).getBackground()).getCreatedFromResId();
    }

    private int placeholder(int index) {
        return shadowOf(AppHelper.INSTANCE.getBackgroundDrawable(app, index)).getCreatedFromResId();
    }

    private Intent click(int id) {
        // Idling after the click lets anything it posted run before the started activity is read.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Installs a fake app that takes shared pictures. */
    private void install(String pkg) throws Exception {
        // The activity is the package plus ".Share". CATEGORY_DEFAULT is needed for implicit
        // ACTION_SEND intents of any image type to match the filter.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(share, filter);
    }

    /** The verse of "Book C:V" as stored in the database. */
    private String stored(String reference) {
        // Splits from the right, so a book name with spaces still parses. "Genesis 2:3" gives
        // space 7 and colon 9, then "Genesis", "2" and "3".
        int colon = reference.lastIndexOf(':'), space = reference.lastIndexOf(' ');
        try (Cursor c = BibleDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT v.texto FROM verses v JOIN books b ON b._id = v.libro WHERE b.nombre = ? AND v.capitulo = ? AND v.numero = ?",
                new String[]{reference.substring(0, space), reference.substring(space + 1, colon), reference.substring(colon + 1)})) {
            // null when no row matches, so a reference missing from the database fails the
            // comparison.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void randomOrNoExtrasShowsARandomVerseFromTheDatabase() {
        Set<Integer> placeholders = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            placeholders.add(placeholder(i));
        }
        for (Intent intent : new Intent[]{random(), new Intent(app, VerseShareActivity.class)}) {
            open(intent);
            // The verse view holds the text wrapped in double quotes, and the reference view holds
            // "Book C:V".
            assertEquals("\"" + stored(text(R.id.wheaveAppear)) + "\"", text(R.id.glittleRunnin));
            assertTrue(placeholders.contains(background()));
        }
        // Indices 0 to 4 give five distinct drawables, so membership is tested against five
        // resource ids.
        assertEquals(5, placeholders.size());
    }

    @Test
    public void dailyOrSharedVerseIsShownAndReloadKeepsIt() {
        // Set here too, because the static flag may carry a value from before this test.
        BibleApplication.fullScreenShown = false;
        open(shared());
        assertEquals("\"In the beginning\"", text(R.id.glittleRunnin));
        assertEquals("Genesis 2:3", text(R.id.wheaveAppear));
        assertEquals(placeholder(2), background());
        assertEquals(app.getString(R.string.lstumbliZedekia), text(R.id.ebreastPilla));
        // A plain shared verse leaves the flag unset; the "Daily" open below sets it.
        assertFalse(BibleApplication.fullScreenShown);

        open(shared().putExtra("pzwyugOnce", "Daily"));
        assertTrue(BibleApplication.fullScreenShown);
        // With a verse given, reload keeps showing it each time.
        for (int i = 0; i < 3; i++) {
            click(R.id.ihaggiteShovel);
            assertEquals("\"In the beginning\"", text(R.id.glittleRunnin));
        }
    }

    @Test
    public void reloadChangesBackgroundAndRandomVerse() {
        open(random());
        Set<Integer> backgrounds = new HashSet<>();
        Set<String> verses = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            // Alternates the two buttons, each of which loads a new random verse and background
            // here.
            click(i % 2 == 0 ? R.id.ebreastPilla : R.id.ihaggiteShovel);
            backgrounds.add(background());
            verses.add(text(R.id.wheaveAppear));
            assertEquals(stored(text(R.id.wheaveAppear)), text(R.id.glittleRunnin));
        }
        // Only one change is required, since a background index can repeat.
        assertTrue(backgrounds.size() > 1);
        // Every reload gave a new reference, and each shown text matched its database row.
        assertEquals(8, verses.size());
        // The chapter opens with the count of chapters of the new verse's book
        Intent chapter = click(R.id.wheaveAppear);
        // The book comes from the verse now shown, so the count follows that book.
        assertEquals(BibleDatabase.getInstance(app).getChapterCount(chapter.getIntExtra("Book", 0)),
                chapter.getIntExtra("ChapQuant", -1));
    }

    @Test
    public void shareAllSendsThePictureWithTheVerse() throws Exception {
        open(shared());
        // Without an image-taking app installed, the inner intent is plain text with no picture
        // attached.
        Intent send = click(R.id.npromiseAzrik).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        install("com.example.mail");
        // After installing an app that takes images, ofigtreeHyctr sends a JPEG through a chooser
        // that is aimed at no package.
        Intent chooser = click(R.id.ofigtreeHyctr);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNull(send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("In the beginning\nGenesis 2:3"));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".images". The path resolves under the cache
        // folder to a non-empty file.
        assertEquals(app.getPackageName() + ".images", picture.getAuthority());
        assertTrue(new File(app.getCacheDir(), picture.getPath()).length() > 0);
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareToAnAppIsRestrictedToItWhenInstalled() throws Exception {
        open(shared());
        Intent send = click(R.id.twindoBarle).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        // Each row pairs with the package name at the same index; once that app is installed, both
        // buttons of the row target it.
        int[][] buttons = {{R.id.kstraigShut, R.id.kbringBowel}, {R.id.twindoBarle, R.id.bforthCompa},
                {R.id.bowjmhFalling, R.id.lpraiseSenten}};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < apps.length; i++) {
            install(apps[i]);
            for (int id : buttons[i]) {
                send = click(id).getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(apps[i], send.getPackage());
                assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Genesis 2:3"));
            }
        }
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        open(shared());
        Intent more = click(R.id.jmedebFurnac);
        assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
        // Both buttons start MoreAppsActivity.
        assertEquals(more.getComponent(), click(R.id.xrefusiStocks).getComponent());
        Activity page = Robolectric.buildActivity(MoreAppsActivity.class, more).setup().get();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page starts a VIEW of the bspokeTzxvy string and finishes itself.
        assertEquals(app.getString(R.string.bspokeTzxvy), view.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapOnVerseOrReferenceOpensTheChapterAtThatVerse() {
        open(shared().putExtra("pzwyugOnce", "Daily"));
        for (int id : new int[]{R.id.glittleRunnin, R.id.wheaveAppear}) {
            Intent chapter = click(id);
            assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
            assertEquals(1, chapter.getIntExtra("Book", 0));
            assertEquals(2, chapter.getIntExtra("Chap", 0));
            assertEquals(3, chapter.getIntExtra("Ver", 0));
            assertEquals(50, chapter.getIntExtra("ChapQuant", 0));
            assertEquals("Genesis", chapter.getStringExtra("BookName"));
            // The daily flag 1 and the "Daily" extra are passed on from the opening intent.
            assertEquals(1, chapter.getIntExtra("Daily", 0));
            assertEquals("Daily", chapter.getStringExtra("pzwyugOnce"));
        }
    }

    @Test
    public void stateSurvivesRecreation() {
        for (Intent intent : new Intent[]{random(), new Intent(app, VerseShareActivity.class), shared()}) {
            open(intent);
            String verse = text(R.id.glittleRunnin), reference = text(R.id.wheaveAppear);
            int background = background();
            // recreate runs the save-and-restore cycle; the verse, reference and background must
            // survive it.
            screen = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(verse, text(R.id.glittleRunnin));
            assertEquals(reference, text(R.id.wheaveAppear));
            assertEquals(background, background());
            // Still in random mode (a new verse on reload) unless a verse was given
            click(R.id.ebreastPilla);
            // The reference survives a reload only when the intent carried "v_text"; in random
            // mode it changes.
            assertEquals(intent.hasExtra("v_text"), reference.equals(text(R.id.wheaveAppear)));
        }
    }

    @Test
    public void adChainEndsInTheWebBannerUnlessPurchased() {
        open(shared());
        WebView banner = screen.findViewById(R.id.sfurnaceHandmai);
        // 0 is View.VISIBLE.
        assertEquals(0, banner.getVisibility());
        // The URL is the nmelchEyelid string, then "a/", then the package name and ".banner.html".
        assertEquals(app.getString(R.string.nmelchEyelid) + "a/" + app.getPackageName() + ".banner.html",
                shadowOf(banner).getLastLoadedUrl());
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.cyjumStoreho)).getChildCount());

        // commit writes synchronously, so the next open reads the purchase.
        app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        open(shared());
        banner = screen.findViewById(R.id.sfurnaceHandmai);
        assertNotEquals(0, banner.getVisibility());
        // When purchased, nothing is loaded into the banner.
        assertNull(shadowOf(banner).getLastLoadedUrl());
    }
}
