/*
 * Tests ChapterListActivity under Robolectric in a 400x800dp window. Each test opens the screen
 * with a book number, a book name and a pzwyugOnce source, then checks several things: the chapter
 * grid, the remembered last chapter, the rating dialog versus the pinned shortcut, back handling,
 * menu targets, night mode and restart. Test and screen share the "BiblePreferences" file: tests
 * seed it before opening and read back what the screen wrote. open must run before cell, started
 * or opened, because they use the fields it sets. Each later open replaces those fields.
 */
package velronia.literal.translation.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

import java.time.Duration;
import java.util.Arrays;

import helpers.AppHelper;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;

/** Opened as the home screen's book click opens it; 5 columns at this width. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ChapterListActivityTest {

    /**
     * The same preferences file the screen writes. Keys such as "lastGenesis" and
     * "ShorcutInstalled" are read back through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    /**
     * Set by every open call, so after a second open all helpers act on the newer screen.
     */
    private ActivityController<ChapterListActivity> controller;
    private ChapterListActivity screen;
    private GridView grid;

    /**
     * The default night mode is static AppCompatDelegate state, so it is reset after each test.
     * Otherwise a test that switches night on would change how later tests inflate their screens.
     */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Polls up to 200 times, sleeping 20ms and running the main looper's queue each time, until
     * the grid has at least one item. If it stays empty, the loop ends quietly and the test's own
     * count assertion fails. The final 200ms idle runs work posted with short delays, such as
     * dialogs or scrolling, before anything is asserted.
     */
    private void open(int book, String name, String source) {
        Intent intent = new Intent(app, ChapterListActivity.class).putExtra("Book", book)
                .putExtra("BookName", name).putExtra("pzwyugOnce", source);
        controller = Robolectric.buildActivity(ChapterListActivity.class, intent).setup();
        screen = controller.get();
        grid = screen.findViewById(R.id.sshebaIjvtu);
        for (int i = 0; i < 200 && grid.getCount() == 0; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Only on-screen chapters have child views. The 1-based chapter becomes a child index by
     * subtracting 1 and the first visible position: chapter 75 with first visible position 60
     * reads child 14.
     */
    private TextView cell(int chapter) {
        return grid.getChildAt(chapter - 1 - grid.getFirstVisiblePosition()).findViewById(R.id.xeksAwne);
    }

    /**
     * Each call takes the next pending started intent off the shadow's queue and returns null when
     * none is left. Calls must therefore match the number of starts.
     */
    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Started class, else chooser's inner type, else data. */
    private String opened(int itemId) {
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(itemId)));
        Intent intent = started();
        // An explicit intent names its activity. Otherwise a chooser carries the real intent in
        // EXTRA_INTENT, whose MIME type is returned. A plain view intent falls through to its data
        // URI.
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner != null ? inner.getType() : intent.getDataString();
    }

    @Test
    public void chaptersOfTheBookLoadFromTheProvider() {
        open(1, "Genesis", "Main");
        // Genesis has 50 chapters, so the grid holds 50 cells and cell 50 reads "50".
        assertEquals(50, grid.getCount());
        assertEquals("50", cell(50).getText().toString());
        // No lastGenesis value is stored, so no cell is checked and cell 7 keeps the normal text
        // colour.
        assertEquals(-1, grid.getCheckedItemPosition());
        assertEquals(app.getColor(R.color.fwzgupQsf), cell(7).getCurrentTextColor());
        // The default passed is true, so this only passes if the screen stored false under
        // promptMain when opened from "Main".
        assertFalse(prefs.getBoolean("promptMain", true));
    }

    @Test
    public void lastReadChapterIsMarkedAndScrolledTo() {
        // The last chapter is stored as a string under "last" plus the book name. "75" maps to
        // grid position 74, since positions are 0-based.
        prefs.edit().putString("lastPsalms", "75").commit();
        open(19, "Psalms", "Main");
        assertEquals(150, grid.getCount());
        // The grid must have scrolled away from the top, but not past row position 74, so chapter
        // 75 stays on screen.
        assertTrue(grid.getFirstVisiblePosition() > 0 && grid.getFirstVisiblePosition() <= 74);
        assertEquals(74, grid.getCheckedItemPosition());
        // The checked chapter's text turns white, while its neighbour, chapter 76, keeps the
        // normal colour.
        assertEquals(app.getColor(android.R.color.white), cell(75).getCurrentTextColor());
        assertEquals(app.getColor(R.color.fwzgupQsf), cell(76).getCurrentTextColor());
    }

    @Test
    public void tapStoresTheChapterAndOpensTheReader() {
        open(1, "Genesis", "Main");
        // Chapter 7 is grid position 6.
        grid.performItemClick(cell(7), 6, grid.getItemIdAtPosition(6));
        assertEquals("7", prefs.getString("lastGenesis", null));
        Intent intent = started();
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("Book", 0));
        assertEquals(7, intent.getIntExtra("Chap", 0));
        // ChapQuant carries the grid's chapter count, 50 for Genesis.
        assertEquals(50, intent.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", intent.getStringExtra("BookName"));
        assertEquals("Chap", intent.getStringExtra("pzwyugOnce"));
        // The list stays open beneath the reader, so back returns to it.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void evenRunWithoutRatingShowsTheRatingDialog() {
        // numRun is seeded at 4 with rateMeCall unset. Under these values the screen shows a
        // dialog and leaves ShorcutInstalled at 0.
        prefs.edit().putInt("numRun", 4).commit();
        open(1, "Genesis", "Main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs.getInt("ShorcutInstalled", 0));
    }

    @Test
    public void otherwiseTheShortcutIsInstalledOncePerVersion() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // With rateMeCall set to 1 no dialog appears. Instead one shortcut is pinned and the
        // shortcut version is recorded.
        prefs.edit().putInt("numRun", 4).putInt("rateMeCall", 1).commit();
        open(1, "Genesis", "Main");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppHelper.INSTANCE.getShortcutVersion(app), prefs.getInt("ShorcutInstalled", 0));
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        // Clearing the shadow's pinned list lets the next open show whether it pins again. With
        // the version already recorded and numRun at 5, it pins none.
        ShadowShortcutManager.reset();
        prefs.edit().putInt("numRun", 5).commit();
        open(2, "Exodus", "Main");
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void backFromRememberOpensHome() {
        // Opened from "Remember", back finishes the screen and starts PersonCompan with the same
        // source. Opened from "Main", it starts nothing.
        open(1, "Genesis", "Remember");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent intent = started();
        assertEquals(PersonCompan.class.getName(), intent.getComponent().getClassName());
        assertEquals("Remember", intent.getStringExtra("pzwyugOnce"));
        open(1, "Genesis", "Main");
        screen.onBackPressed();
        assertNull(started());
    }

    @Test
    public void menuOpensItsScreens() {
        open(1, "Genesis", "Main");
        // Inflating into a MenuBuilder runs the screen's real menu setup, including the visibility
        // it sets on the store and video items.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_home).isVisible());
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        assertTrue(menu.findItem(R.id.menu_video).isVisible());
        assertEquals(PersonCompan.class.getName(), opened(R.id.menu_home));
        assertEquals(FavoritesActivity.class.getName(), opened(R.id.menu_fav));
        assertEquals(DwellinMiniste.class.getName(), opened(R.id.menu_notes));
        assertEquals(HighlightedActivity.class.getName(), opened(R.id.menu_high));
        assertEquals(SettingsActivity.class.getName(), opened(R.id.menu_settings));
        assertEquals(RemoveAdsActivity.class.getName(), opened(R.id.menu_ads));
        assertEquals(VerseShareActivity.class.getName(), opened(R.id.menu_random));
        // Rate Us carries a market URI built from the package name. More, store and video compare
        // their data strings with string resources. Feedback and share go through choosers,
        // compared by inner MIME type.
        assertEquals("market://details?id=" + app.getPackageName(), opened(R.id.menu_rateus));
        assertEquals(app.getString(R.string.bspokeTzxvy), opened(R.id.menu_more));
        assertEquals("message/rfc822", opened(R.id.menu_feedback));
        assertEquals("text/plain", opened(R.id.menu_share));
        assertEquals(app.getString(R.string.apphelper_offer_str), opened(R.id.menu_store));
        assertEquals(app.getString(R.string.apphelper_offer_vid), opened(R.id.menu_video));
    }

    @Test
    public void dailyMenuOpensTheStoredVerse() {
        open(1, "Genesis", "Main");
        // With no dailyVerse list saved, the item is still handled but starts nothing.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_daily)));
        assertNull(started());
        // Traced through the assertions: element 0 "50" becomes ChapQuant, 1 "Sample" v_text, 4
        // "3" v_number, 5 "2" c_number and 7 "4" imgBg. b_id is 1.
        AppHelper.INSTANCE.saveStringList(app, "dailyVerse", Arrays.asList("50", "Sample", "1", "Genesis", "3", "2", "1", "4"));
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_daily)));
        Intent intent = started();
        assertEquals(VerseShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sample", intent.getStringExtra("v_text"));
        assertEquals(3, intent.getIntExtra("v_number", 0));
        assertEquals(2, intent.getIntExtra("c_number", 0));
        assertEquals(1, intent.getIntExtra("b_id", 0));
        assertEquals(50, intent.getIntExtra("ChapQuant", 0));
        assertEquals(4, intent.getIntExtra("imgBg", 0));
    }

    @Test
    public void nightMenuSwitchesModeBothWays() {
        open(1, "Genesis", "Main");
        // Switching on stores modType 2 and sets MODE_NIGHT_YES. The reopen then lets the fresh
        // menu show the title for the night state.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        assertEquals(2, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        open(1, "Genesis", "Main");
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(app.getString(R.string.mlettethUwavb), menu.findItem(R.id.menu_night).getTitle());
        // The second toggle reverses it: modType 1 and MODE_NIGHT_NO.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        assertEquals(1, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void restartReopensTheScreen() {
        open(1, "Genesis", "Main");
        // On restart the screen finishes itself and starts a new ChapterListActivity that still
        // carries BookName.
        controller.pause().stop().restart();
        assertTrue(screen.isFinishing());
        Intent intent = started();
        assertEquals(ChapterListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Genesis", intent.getStringExtra("BookName"));
    }
}
