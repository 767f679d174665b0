/*
 * Runs each test on FavoritesActivity, DwellinMiniste and HighlightedActivity. Each run gets the
 * string shown when the list is empty and the screen's own menu item. ListScreens seeds verses 2,
 * 5 and 8, opens the screen, and then works rows through their menus, taps and icons. Assertions
 * read the database, the rows, the clipboard and started intents. Row counts subtract one because
 * the adapter holds one item besides the verse rows, so verse rows start at position 1.
 */
package velronia.literal.translation.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import adapters.ResultAdapter.ResultViewHolder;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;

/** The jobs the favourites, notes and highlighted lists share, each run on every one of them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListScreensTest extends ListScreens {
    /**
     * String id expected on screen when nothing is seeded.
     */
    private final int empty;
    /**
     * The menu item leading to the screen under test. It must be hidden on that screen and is
     * skipped when clicking through the menu.
     */
    private final int ownItem;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {FavoritesActivity.class, R.string.rbezekAxgip, R.id.menu_fav},
                {DwellinMiniste.class, R.string.bmaketInhabit, R.id.menu_notes},
                {HighlightedActivity.class, R.string.idignmWeepeth, R.id.menu_high}});
    }

    public ListScreensTest(Class<? extends Activity> screen, int empty, int ownItem) {
        super(screen);
        this.empty = empty;
        this.ownItem = ownItem;
    }

    @Test
    public void rowsShowTheVersesWithTheirMarksCommentaryAndNotes() {
        seed();
        open();
        // Row 1 is verse 2: favourite, marked 3, with a commentary and the note "Title|Body".
        ResultViewHolder first = holder(1);
        assertEquals("Genesis", first.bookName.getText().toString());
        assertEquals("1:", first.chapterNumber.getText().toString());
        assertEquals("2", first.verseNumber.getText().toString());
        // The verse text is styled, so it is held as a Spanned, not a plain String.
        assertTrue(first.verseText.getText() instanceof Spanned);
        assertEquals("Sample verse 2 of Genesis 1.", first.verseText.getText().toString());
        assertEquals(app.getColor(R.color.mmultiplArphaxa), background(1));
        assertEquals(View.VISIBLE, first.commentary.getVisibility());
        assertTrue(first.commentary.getText().toString().endsWith("see the sample page."));
        // The tagline shows the part of the note before "|".
        assertTrue(first.tagline.getText().toString().contains("Title"));
        ResultViewHolder second = holder(2);
        assertEquals(View.GONE, second.commentary.getVisibility());
        // Only the notes screen shows the whole stored note text in this view.
        if (screen == DwellinMiniste.class) {
            assertEquals("Title|Body", ((TextView) row(1).findViewById(R.id.haddanScorn)).getText().toString());
        }
    }

    @Test
    public void aRowTapOpensTheChapterAtThatVerse() {
        seed();
        open();
        // Tapping row 2 opens the chapter with Ver 5, the verse on that row.
        row(2).performClick();
        Intent intent = next();
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("Book", 0));
        assertEquals(1, intent.getIntExtra("Chap", 0));
        assertEquals(5, intent.getIntExtra("Ver", 0));
        assertEquals(50, intent.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", intent.getStringExtra("BookName"));
    }

    @Test
    public void aLongPressOpensTheContextMenuOfTheRow() {
        seed();
        open();
        // A long press opens the same AlertDialog menu as the row's options icon.
        assertTrue(row(1).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // verse 2 is a favourite, marked, with a note: remove / clear titles and "copy note"
        assertEquals(app.getText(R.string.rentranBashan), menu.getListView().getAdapter().getItem(0).toString());
        assertEquals(app.getText(R.string.wgideonBrims), menu.getListView().getAdapter().getItem(1).toString());
        assertNotNull(item(1, 7777));
        assertNull(item(1, R.id.listen));
    }

    @Test
    public void favouriteTogglesTheVerse() {
        seed();
        open();
        // The count is taken before the toggle, to compare against afterwards.
        int rows = list.getAdapter().getCount();
        assertNotNull(item(1, R.id.fav));
        assertFalse(db.isFavorite("2"));
        if (screen == FavoritesActivity.class) {
            // the verse leaves the list; the row moving up keeps no note of it
            assertEquals(rows - 1, list.getAdapter().getCount());
            assertEquals("Sample verse 5 of Genesis 1.", holder(1).verseText.getText().toString());
            assertNull(item(1, 7777));
        } else {
            // On the other screens the verse stays listed after unfavouriting, and a second toggle
            // makes it a favourite again.
            assertEquals(rows, list.getAdapter().getCount());
            item(1, R.id.fav);
            assertTrue(db.isFavorite("2"));
        }
    }

    @Test
    public void markClearsAMarkedVerse() {
        seed();
        open();
        // On a marked verse, mark clears it to "0" rather than opening the colour sheet.
        item(1, R.id.mark);
        assertEquals("0", mark(2));
        if (screen == HighlightedActivity.class) {
            // On the highlighted list only verse 5 is left, and it has no note there, so item 7777
            // is absent.
            assertEquals(1, list.getAdapter().getCount() - 1);
            assertNull(item(1, 7777));
        } else {
            assertEquals(app.getColor(R.color.munmoveDrago), background(1));
        }
    }

    @Test
    public void noteOpensTheNoteDialogAndReportsTheChange() {
        seed();
        open();
        item(1, R.id.note);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button deletes the note. The screen then restarts its own class with the
        // verse id 2 in pzwyugOnce.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertNull(db.getNote(2));
        Intent back = next();
        assertEquals(screen.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("pzwyugOnce", 0));
        if (screen == DwellinMiniste.class) {
            // Delivering that intent back to the notes screen reloads it. Verses 5 and 8 remain,
            // and the message string is shown.
            controller.newIntent(back);
            settle();
            assertEquals(2, list.getAdapter().getCount() - 1);
            assertTrue(shows(R.string.zgqjcwCriest));
        }
    }

    @Test
    public void copyItemsCopyTheVerseTheCommentaryAndTheNote() {
        seed();
        open();
        item(1, R.id.copy);
        assertTrue(clip().contains("Sample verse 2 of Genesis 1.") && clip().contains("Genesis 1:2"));
        item(1, R.id.copycom);
        assertTrue(clip().startsWith("Sample comment on Genesis 1:2"));
        // Item 7777 copies the note's title only, not the part after "|".
        item(1, 7777);
        assertTrue(clip().contains("Title") && !clip().contains("Body"));
        // no commentary under verse 5, nothing to copy
        assertNull(item(2, R.id.copycom));
    }

    @Test
    public void shareItemsHandTheVerseOn() {
        seed();
        open();
        // The WhatsApp item only appears once a package named com.whatsapp is installed. Each item
        // call rebuilds the menu, so the install takes effect on the next one.
        assertNull(item(1, R.id.whats));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        item(1, R.id.share);
        assertTrue(shared(next()).contains("Genesis 1:2"));
        item(1, R.id.whats);
        Intent intent = next();
        assertEquals("com.whatsapp", intent.getPackage());
        // WhatsApp text starts with the reference between asterisks. The Facebook item and the
        // row's share icon start with the quoted verse, then the reference.
        assertTrue(shared(intent).startsWith("*Genesis 1:2*"));
        item(1, R.id.face);
        assertTrue(shared(next()).startsWith("\"Sample verse 2 of Genesis 1.\" Genesis 1:2"));
        holder(2).shareIcon.performClick();
        assertTrue(shared(next()).startsWith("\"Sample verse 5 of Genesis 1.\" Genesis 1:5"));
        item(1, R.id.share_as_img);
        intent = next();
        assertEquals(VerseShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Genesis", intent.getStringExtra("b_name"));
        assertEquals(1, intent.getIntExtra("c_number", 0));
        assertEquals(2, intent.getIntExtra("v_number", 0));
    }

    @Test
    public void anEmptyListSaysSo() {
        // Nothing is seeded, so the adapter holds only its extra item and the empty-list string
        // must be shown.
        open();
        assertEquals(0, list.getAdapter().getCount() - 1);
        assertTrue(shows(empty));
    }

    @Test
    public void theOptionsMenuOpensTheOtherScreens() {
        open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The screen hides its own entry. The loop skips it and clicks every other target through
        // the shadow activity.
        assertFalse(menu.findItem(ownItem).isVisible());
        Object[][] targets = {{R.id.menu_home, PersonCompan.class}, {R.id.menu_fav, FavoritesActivity.class},
                {R.id.menu_notes, DwellinMiniste.class}, {R.id.menu_high, HighlightedActivity.class},
                {R.id.menu_settings, SettingsActivity.class}, {R.id.menu_ads, RemoveAdsActivity.class}};
        for (Object[] target : targets) {
            if ((int) target[0] == ownItem) continue;
            assertTrue(shadowOf(activity).clickMenuItem((int) target[0]));
            assertEquals(((Class<?>) target[1]).getName(), next().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        // Feedback goes through a chooser whose inner intent has the message/rfc822 type.
        assertEquals("message/rfc822", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
