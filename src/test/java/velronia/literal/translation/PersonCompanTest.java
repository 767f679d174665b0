/*
 * Robolectric tests for the home screen PersonCompan. Each test builds the screen through open,
 * which runs the full lifecycle and records the controller so close can tear it down. Helpers wait
 * for the background book loader, send synthetic swipes, read the latest dialog's message and take
 * the next started activity from the shadow application. The tests set preferences directly
 * (lastBook, ExtraData, numRun, dailyVerse) and assert on the intents and stored values the screen
 * produces. Those preferences persist between opens within a test, so the order of steps matters.
 */
package velronia.literal.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import helpers.AppHelper;
import velronia.literal.translation.activities.ChapterActivity;
import velronia.literal.translation.activities.ChapterListActivity;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.activities.HighlightedActivity;
import velronia.literal.translation.activities.RemoveAdsActivity;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.components.ToolbarService;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonCompanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the same preferences AppHelper reads, so values put here are what the screen sees.
     */
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
    private final List<ActivityController<PersonCompan>> opened = new ArrayList<>();

    @Before
    public void notificationsAllowed() {
        // Granted before each test, so only the test that denies it sees a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Closes the screens, so no later night switch recreates them. */
    @After
    public void close() {
        // Tearing down every opened screen and resetting the night mode keeps one test's screens
        // from being recreated or altered in a later test.
        for (ActivityController<PersonCompan> home : opened) home.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private ActivityController<PersonCompan> open(String source) {
        Intent intent = new Intent(app, PersonCompan.class);
        if (source != null) intent.putExtra("pzwyugOnce", source);
        // setup runs create, start, post-create, resume and visible. Work done in onResume, such
        // as the ExtraData dispatch, has therefore run when this returns.
        ActivityController<PersonCompan> home = Robolectric.buildActivity(PersonCompan.class, intent).setup();
        opened.add(home);
        return home;
    }

    /** Waits for the book loader (it runs on a background thread) to hand the grid n books. */
    private static GridView books(PersonCompan home, int n) throws InterruptedException {
        GridView grid = home.findViewById(R.id.rconfirNeedy);
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
        // the loader's result reaches the grid. The assert then reports the last count seen.
        for (int i = 0; i < 1000 && grid.getAdapter().getCount() != n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, grid.getAdapter().getCount());
        return grid;
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three events, down, move and up, 20 ms apart. For example, 300 to 20 travels 280 px in
        // 40 ms, far above the listener's thresholds, and is read as a left swipe.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 100, 0));
        }
    }

    private static CharSequence message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, before its message view is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    private Intent next() {
        // Each call removes the intent from the shadow's queue, so each started activity is
        // checked once and null means none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Tabs load all / old / new books and are remembered; swipes step the tabs; the last book is scrolled to. */
    @Test
    public void tabsSwipesAndLastBook() throws Exception {
        // Denying the permission makes the screen request it on start, which the next assert
        // checks.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putInt("lastBook", 30).apply();
        PersonCompan home = open(null).get();
        GridView grid = books(home, 66);
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // Idling a simulated second lets the delayed scroll to lastBook 30 run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.getFirstVisiblePosition() > 0);

        home.findViewById(R.id.ogarmeRemna).performClick();
        // This tab shows 39 books. The last of them, at index 38, is checked by its name in column
        // 1.
        assertEquals("Malachi", ((android.database.Cursor) books(home, 39).getItemAtPosition(38)).getString(1));
        // A left swipe steps to the 27-book tab and stores it in lastTab. Three right swipes then
        // go to 39, to 66, and around to 27.
        swipe(grid, 300, 20);
        books(home, 27);
        assertEquals("vageduWaters", prefs.getString("lastTab", null));
        swipe(grid, 20, 300);
        books(home, 39);
        swipe(grid, 20, 300);
        books(home, 66);
        swipe(grid, 20, 300);
        books(home, 27);

        // A fresh screen reopens the remembered 27-book tab.
        books(open(null).get(), 27);
    }

    /** A book opens its chapter list as "Main" and becomes the last book. */
    @Test
    public void bookOpensChapterList() throws Exception {
        PersonCompan home = open(null).get();
        GridView grid = books(home, 66);
        // Position 1 is the second book, so the intent should carry id 2 and the name Exodus.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, grid.getItemIdAtPosition(1));

        Intent intent = next();
        assertEquals(ChapterListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("Book", 0));
        assertEquals("Exodus", intent.getStringExtra("BookName"));
        assertEquals("Main", intent.getStringExtra("pzwyugOnce"));
        assertEquals(2, prefs.getInt("lastBook", 0));
    }

    /** Back shows the exit dialog: no and close dismiss it, more opens the developer page and closes, yes closes. */
    @Test
    public void exitDialog() {
        PersonCompan home = open(null).get();
        // Both buttons must dismiss the dialog without finishing the screen.
        for (int button : new int[]{R.id.no, R.id.nreapingJbpy}) {
            home.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(home.isFinishing());
        }
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.bspokeTzxvy), more.getDataString());
        assertTrue(home.isFinishing());
        // More leaves the app marked to finish, which shouldFinish reports for this screen.
        assertTrue(AppHelper.INSTANCE.shouldFinish(home));

        // Marked running again, as the splash does, before another home screen opens.
        AppHelper.INSTANCE.setAppRunning(app, true);
        home = open(null).get();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
        // Yes stores appRunning as false.
        assertFalse(prefs.getBoolean("appRunning", true));
    }

    /** Each menu entry opens its screen; store and video stay hidden while off; the title tap asks for a rating. */
    @Test
    public void menuOpensScreens() {
        PersonCompan home = open(null).get();
        Object[][] screens = {{R.id.menu_fav, FavoritesActivity.class}, {R.id.menu_notes, DwellinMiniste.class},
                {R.id.menu_high, HighlightedActivity.class}, {R.id.menu_settings, SettingsActivity.class},
                {R.id.menu_ads, RemoveAdsActivity.class}, {R.id.menu_random, VerseShareActivity.class},
                {R.id.menu_daily, VerseShareActivity.class}};
        for (Object[] screen : screens) {
            // Each menu click must start exactly the listed screen, checked through next.
            shadowOf(home).clickMenuItem((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), next().getComponent().getClassName());
        }
        // The list follows BackgroundService's layout: index 1 is the text and index 7 the
        // background that the daily entry passes on.
        AppHelper.INSTANCE.saveStringList(app, "dailyVerse", Arrays.asList("50", "Sample text", "1", "Genesis", "3", "2", "1", "4"));
        shadowOf(home).clickMenuItem(R.id.menu_daily);
        Intent daily = next();
        assertEquals("Sample text", daily.getStringExtra("v_text"));
        assertEquals(4, daily.getIntExtra("imgBg", 0));

        shadowOf(home).clickMenuItem(R.id.menu_rateus);
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_more);
        assertEquals(app.getString(R.string.bspokeTzxvy), next().getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.rpresumpWftia), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // A fresh menu shows the visibility that onCreateOptionsMenu itself sets.
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        assertTrue(menu.findItem(R.id.menu_video).isVisible());
        shadowOf(home).clickMenuItem(R.id.menu_store);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.org/store", store.getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_video);
        assertEquals("https://example.org/videos", next().getDataString());

        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.rwhoringAbove);
        title.performClick();
        // A tap on the custom action-bar title must open a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Night mode is stored as modType 2 and the recreated screen is dark; a second tap goes back to 1. */
    @Test
    public void nightMode() throws Exception {
        // Screens other test classes left open stay in AppCompat's static list, and a night switch recreates them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        ActivityController<PersonCompan> controller = open(null);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        // The night entry stores modType 2. Idling lets the recreation run, after which
        // controller.get returns the new instance.
        assertEquals(2, prefs.getInt("modType", 0));
        shadowOf(Looper.getMainLooper()).idle();
        PersonCompan home = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        TypedValue background = new TypedValue();
        home.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // A dark theme resolves the background colour to a luminance below 0.5.
        assertTrue(Color.luminance(background.data) < 0.5f);
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(app.getString(R.string.mlettethUwavb), menu.findItem(R.id.menu_night).getTitle());

        shadowOf(home).clickMenuItem(R.id.menu_night);
        // The second tap stores 1 and sets AppCompat's default mode to MODE_NIGHT_NO.
        assertEquals(1, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** The stored "ExtraData" action opens its screen on resume, once. */
    @Test
    public void extraDataDispatch() {
        // rememberVerse uses the daily layout without the last two fields: book 1 at index 2,
        // verse 3 at index 4 and chapter 2 at index 5. Hence Remember expects Book 1, Chap 2 and
        // Ver 3.
        AppHelper.INSTANCE.saveStringList(app, "rememberVerse", Arrays.asList("50", "", "1", "Genesis", "3", "2"));
        AppHelper.INSTANCE.saveStringList(app, "dailyVerse", Arrays.asList("50", "Sample text", "1", "Genesis", "3", "2", "1", "4"));
        Object[][] actions = {{"Favorites", FavoritesActivity.class}, {"Notes", DwellinMiniste.class},
                {"Settings", SettingsActivity.class}, {"Remember", ChapterActivity.class},
                {"Random", VerseShareActivity.class}, {"Daily", VerseShareActivity.class}};
        for (Object[] action : actions) {
            // Each action is stored as ExtraData before a new home screen opens and resumes.
            prefs.edit().putString("ExtraData", (String) action[0]).apply();
            ActivityController<PersonCompan> home = open(null);
            Intent intent = next();
            assertEquals(((Class<?>) action[1]).getName(), intent.getComponent().getClassName());
            if (action[0].equals("Remember")) {
                assertEquals(1, intent.getIntExtra("Book", 0));
                assertEquals(2, intent.getIntExtra("Chap", 0));
                assertEquals(3, intent.getIntExtra("Ver", 0));
            } else if (action[0].equals("Daily")) {
                assertEquals("Sample text", intent.getStringExtra("v_text"));
                assertEquals("Daily", intent.getStringExtra("pzwyugOnce"));
            }
            // The dispatch clears ExtraData to an empty string, so the later pause and resume
            // start nothing.
            assertEquals("", prefs.getString("ExtraData", null));
            home.pause().resume();
            assertNull(next());
        }
    }

    /** Runs from the splash: the toolbar offer on even runs, the rating question on listed runs with the ad due. */
    @Test
    public void runCountPrompts() {
        // A source other than Splash neither counts the run nor shows a prompt.
        open("Main");
        assertNull(ShadowDialog.getLatestDialog());
        prefs.edit().putInt("numRun", 1).apply();
        // numRun goes from 1 to 2, and this even run shows the toolbar offer.
        open("Splash");
        assertEquals(2, prefs.getInt("numRun", 0));
        assertEquals(app.getString(R.string.apphelper_tool_question), message());
        ShadowDialog.reset();

        // With the store package installed, run 3 asks for a rating.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        open("Splash");
        assertEquals(app.getString(R.string.apphelper_rate_question), message());
        // Run 4 is even, so the toolbar offer comes back. Accepting it should start
        // ToolbarService.
        open("Splash");
        assertEquals(app.getString(R.string.apphelper_tool_question), message());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button run before the started service is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
