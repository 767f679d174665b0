/*
 * Drives the chapter reader under Robolectric, checking verse rows, toggles, highlights, notes,
 * sharing, speech, search, navigation, night mode and exit. Each test opens a chapter through
 * open, which sends the app's own intent and then settles until the verse loader has finished.
 * Helpers then read rows through their view holders, press context-menu items and sheet buttons,
 * and take the intents the reader started. The Tts shadow stands in for the speech engine, so
 * tests decide when queued utterances finish. The default night mode is process-wide, so tests
 * that change it set it back before they end.
 */
package velronia.literal.translation.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.loader.app.LoaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapters.VerseCursorAdapter.VerseViewHolder;
import helpers.AppHelper;
import helpers.BibleDatabase;
import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;

/** The reader, opened as ChapterListActivity and AppHelper.openVerse open it (Genesis has 50 chapters, 6 verses each). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = ChapterActivityTest.Tts.class)
public class ChapterActivityTest {

    /** The shadow engine: it keeps the ids queued, pauses included, until they are played or stopped. */
    @Implements(TextToSpeech.class)
    public static class Tts extends ShadowTextToSpeech {
        /**
         * Utterance ids in the order speak and playSilentUtterance received them. isSpeaking
         * reports a non-empty queue, play drains it from the front and stop empties it.
         */
        private final List<String> queue = new ArrayList<>();

        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            if (utteranceId != null) queue.add(utteranceId);
            // Only the text and queue mode go on to the base shadow, which records the text for
            // getSpokenTextList; the id stays in this queue.
            return super.speak(text, queueMode, params, null);
        }

        @Implementation
        protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
            if (utteranceId != null) queue.add(utteranceId);
            // Pauses are queued but never reach the base shadow, so they are missing from the
            // spoken-text list and yet count in play(n).
            return TextToSpeech.SUCCESS;
        }

        @Implementation
        protected int stop() {
            // Clearing first means no later play can fire onDone for an utterance that was
            // stopped.
            queue.clear();
            return super.stop();
        }

        @Implementation
        protected boolean isSpeaking() {
            return !queue.isEmpty();
        }

        /** Plays the next n queued utterances as Android's engine does: onDone for each, in order. */
        void play(int n) {
            // Stops early once the queue is empty, so play(100) simply drains everything. onDone
            // runs on the calling test thread.
            for (int i = 0; i < n && !queue.isEmpty(); i++) getUtteranceProgressListener().onDone(queue.remove(0));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private BibleDatabase db;
    private ActivityController<ChapterActivity> controller;
    private ChapterActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        db = BibleDatabase.getInstance(app);
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        // The counter is static and would otherwise carry over from the previous test's back
        // presses.
        BibleApplication.backPressCount = 0;
    }

    /** Opens the chapter as the app does (AppHelper.openVerse, the extras ChapterListActivity also sends). */
    private void open(int book, int chap, int quant, String name, String source) {
        // openVerse starts the activity on the application. The intent is taken back from the
        // application's shadow and built here, so the test holds the controller.
        AppHelper.INSTANCE.openVerse(app, name, chap, book, 0, quant, 0, source);
        controller = Robolectric.buildActivity(ChapterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen = controller.get();
        list = screen.findViewById(android.R.id.list);
        // Rows are read only after settling, because the verses arrive asynchronously from the
        // loader.
        settle();
    }

    /** Runs the main looper until the verse loader has delivered (it works on a thread of its own). */
    private void settle() {
        waitFor(() -> !LoaderManager.getInstance(screen).hasRunningLoaders());
    }

    private void waitFor(BooleanSupplier done) {
        // Each of up to 250 rounds moves the paused looper clock 100 ms and runs what is due, then
        // sleeps 20 ms so the loader thread can progress. The condition counts only from the
        // fourth round, so a check made before the loader has started cannot pass at once. The
        // worst case is about 5 s real time and 25 s looper time before failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i >= 3 && done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private VerseViewHolder row(int i) {
        // Indexes the rows currently laid out, so it relies on the tall configured screen showing
        // every row a test reads.
        return (VerseViewHolder) list.getChildAt(i).getTag();
    }

    private int background(int i) {
        // Throws ClassCastException if the row background is not a plain colour drawable.
        return ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
    }

    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Long-presses row pos and picks the context menu item. */
    private void context(int pos, int itemId) {
        // The context menu appears as a platform AlertDialog whose list items are the MenuItems
        // themselves. The matching id is clicked by position and then settled; a missing id fails
        // the test.
        list.showContextMenuForChild(list.getChildAt(pos));
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                settle();
                return;
            }
        }
        fail("no context item " + itemId);
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private int marks() {
        // Closes the cursor after counting the highlight rows.
        try (Cursor c = db.getHighlights()) {
            return c.getCount();
        }
    }

    private void sheet(int buttonId) {
        // Works on the most recent dialog, the colour sheet, then settles so the list reflects the
        // change.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        settle();
    }

    @Test
    public void versesShowTitlesCommentaryNotesAndTogglesAreStored() {
        // Notes are stored as title|body, so verse 3 (row 2) should show the title "Rest".
        db.setNote(3, "Rest|body");
        open(1, 1, 50, "Genesis", "Chap");
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Sample verse 1 of Genesis 1.", row(0).verseText.getText().toString());
        assertEquals(View.VISIBLE, row(0).heading.getVisibility());
        assertEquals("Sample heading of Genesis 1", row(0).heading.getText().toString());
        assertEquals(View.VISIBLE, row(1).commentary.getVisibility());
        assertEquals("Rest", row(2).noteTitle.getText().toString());
        assertEquals(View.GONE, row(3).commentary.getVisibility());

        // The toggle is tried from the button and then from the menu item; both write the same
        // preference and redraw the rows.
        screen.findViewById(R.id.comments).performClick();
        settle();
        assertFalse(prefs.getBoolean("showComments", true));
        assertEquals(View.GONE, row(1).commentary.getVisibility());
        shadowOf(screen).clickMenuItem(R.id.comen);
        settle();
        assertTrue(prefs.getBoolean("showComments", false));
        assertEquals(View.VISIBLE, row(1).commentary.getVisibility());

        screen.findViewById(R.id.notes).performClick();
        settle();
        assertFalse(prefs.getBoolean("showNotes", true));
        assertEquals(View.GONE, row(2).noteTitle.getVisibility());

        // Hidden numbers become INVISIBLE rather than GONE, so row layout keeps the number's
        // space.
        shadowOf(screen).clickMenuItem(R.id.numbers);
        settle();
        assertFalse(prefs.getBoolean("showNumbers", true));
        assertEquals(View.INVISIBLE, row(0).verseNumber.getVisibility());

        // With no note at all the notes toggle stays as it is.
        db.setNote(3, null);
        screen.findViewById(R.id.notes).performClick();
        settle();
        assertFalse(prefs.getBoolean("showNotes", true));
    }

    @Test
    public void tapOrContextMarkOpensColourSheetAndMarkedVerseIsCleared() {
        open(1, 1, 50, "Genesis", "Chap");
        // Captured before any mark, so later checks can show rows went back to the unmarked
        // colour.
        int plain = background(0);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        sheet(R.id.gray);
        assertEquals(1, marks());
        assertEquals(AppHelper.INSTANCE.getColorValue(app, "fbrookForty"), background(0));

        // The context menu of another, unmarked row opens the sheet for that row.
        context(5, R.id.mark);
        sheet(R.id.blue);
        assertEquals(2, marks());
        assertEquals(AppHelper.INSTANCE.getColorValue(app, "wartizaYavi"), background(5));

        // Here the context mark is used on a row that is already marked, and the row tap that
        // follows removes both highlights.
        context(5, R.id.mark);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        settle();
        assertEquals(0, marks());
        assertEquals(plain, background(5));
        assertEquals(plain, background(0));
    }

    @Test
    public void favouritesNotesCopiesAndShares() {
        // A bare installed package is enough for the reader's WhatsApp share to target it.
        shadowOf(app.getPackageManager()).installPackage(pkg("com.whatsapp"));
        open(1, 1, 50, "Genesis", "Chap");
        context(0, R.id.fav);
        assertTrue(db.isFavorite("1"));
        // With the verse already a favourite, tapping it and pressing this sheet button removes
        // the favourite.
        list.performItemClick(list.getChildAt(0), 0, 1);
        sheet(R.id.eshechemXuwqf);
        assertFalse(db.isFavorite("1"));

        context(1, R.id.note);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = findAll(note.getWindow().getDecorView(), EditText.class);
        title.setText("Light");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // An empty body still keeps the separator.
        assertEquals("Light|", db.getNote(2));
        // Delivering the intent the note dialog started back to the same activity reloads the
        // rows, so the new title shows.
        controller.newIntent(started());
        settle();
        assertEquals("Light", row(1).noteTitle.getText().toString());
        // This id copies the note title; the end of the test shows it is offered only while a note
        // exists.
        context(1, 7777);
        assertEquals("Light", clip());
        context(1, R.id.copycom);
        assertTrue(clip().startsWith("Sample comment on Genesis 1:2"));
        context(1, R.id.copy);
        assertTrue(clip().contains("Sample verse 2 of Genesis 1."));

        context(1, R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Genesis 1:2"));
        context(1, R.id.whats);
        assertEquals("com.whatsapp", started().getPackage());
        context(1, R.id.face);
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("Sample verse 2"));
        // The row's own share icon shares that verse directly, without the menu: row 3 shares
        // verse 4.
        row(3).shareIcon.performClick();
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("Sample verse 4"));
        context(1, R.id.share_as_img);
        Intent image = started();
        assertEquals(VerseShareActivity.class.getName(), image.getComponent().getClassName());
        // Row 1 is verse 2.
        assertEquals(2, image.getIntExtra("v_number", 0));

        // Once the note is deleted, its row offers no copy of it.
        context(1, R.id.note);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // Reload after the delete, as after saving.
        controller.newIntent(started());
        settle();
        // Checked inline because context() clicks the item and fails when it is missing.
        list.showContextMenuForChild(list.getChildAt(1));
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            assertNotEquals(7777, ((MenuItem) items.getAdapter().getItem(i)).getItemId());
        }
        // Closes the menu that was only opened for inspection.
        screen.closeContextMenu();
    }

    @Test
    public void listensToChapterAndVerseAndStops() throws InterruptedException {
        open(1, 1, 50, "Genesis", "Chap");
        screen.findViewById(R.id.sound).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Tts engine = Shadow.extract(tts);
        // The shadow never initialises by itself; reading starts only once SUCCESS is delivered by
        // hand here.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();
        // The chapter title is spoken first, then the heading, then verse 1.
        assertEquals(Arrays.asList("Genesis 1", "Sample heading of Genesis 1", "Sample verse 1 of Genesis 1."),
                engine.getSpokenTextList().subList(0, 3));
        assertTrue(engine.getSpokenTextList().contains("Sample verse 6 of Genesis 1."));
        // A second press on the same button stops the read.
        screen.findViewById(R.id.sound).performClick();
        assertTrue(engine.isStopped());
        // A single verse is preceded by its reference: row 3 gives "Genesis 1 4" and then verse
        // 4's text.
        context(3, R.id.listen);
        assertEquals("Sample verse 4 of Genesis 1.", engine.getLastSpokenText());
        assertTrue(engine.getSpokenTextList().contains("Genesis 1 4"));
        // The menu item toggles too. The first press stops the verse, and the second reads to the
        // chapter's end, since nothing finishes in the shadow.
        shadowOf(screen).clickMenuItem(R.id.listen);
        assertTrue(engine.isStopped());
        shadowOf(screen).clickMenuItem(R.id.listen);
        assertEquals("Sample verse 6 of Genesis 1.", engine.getLastSpokenText());
        // An engine error arrives on the engine's thread and is told on the screen.
        Throwable[] thrown = new Throwable[1];
        // onError is called off the main thread. The handler captures any crash, the test requires
        // none, and the idle that follows lets the reader's posted toast show.
        Thread engineThread = new Thread(() -> engine.getUtteranceProgressListener().onError("Chapter"));
        engineThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        engineThread.start();
        engineThread.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getResources().getStringArray(R.array.jfemaleMornin)[0], ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        // Leaving the screen shuts the engine down, not just stops it.
        assertTrue(engine.isShutdown());
    }

    @Test
    public void listeningAgainGoesOnAtTheNextVerseAndAfterTheEndStartsOver() {
        open(1, 1, 50, "Genesis", "Chap");
        View sound = screen.findViewById(R.id.sound);
        sound.performClick();
        Tts engine = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The header, its pause, the title's pause and verse 1 are played, then the read is stopped.
        engine.play(4);
        sound.performClick();
        // Marks where the stop left the spoken list, so later checks index only what the next
        // press adds.
        int heard = engine.getSpokenTextList().size();
        // Verse 1 finished through onDone, so resuming starts at verse 2. Verses 2 to 6 fill
        // positions heard to heard+4.
        sound.performClick();
        assertEquals(Arrays.asList("Sample verse 2 of Genesis 1.", "Sample verse 3 of Genesis 1.", "Sample verse 4 of Genesis 1.",
                "Sample verse 5 of Genesis 1.", "Sample verse 6 of Genesis 1."), engine.getSpokenTextList().subList(heard, heard + 5));
        // Draining everything ends the chapter, so the next press starts over: title at heard+5,
        // heading at heard+6.
        engine.play(100);
        sound.performClick();
        assertEquals("Genesis 1", engine.getSpokenTextList().get(heard + 5));
        assertEquals("Sample heading of Genesis 1", engine.getSpokenTextList().get(heard + 6));
    }

    @Test
    public void searchesWithinChapterFromTwoLetters() {
        open(1, 1, 50, "Genesis", "Chap");
        // This button opens the search, and findAll then locates its SearchView.
        screen.findViewById(R.id.igvrtwParti).performClick();
        settle();
        SearchView search = findAll(screen.getWindow().getDecorView(), SearchView.class);
        search.setQuery("verse 4", false);
        // Filtering goes through the loader, so the row count is polled rather than read at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("4", row(0).verseNumber.getText().toString());
        // One letter shows the whole chapter; the search starts at two.
        search.setQuery("Z", false);
        waitFor(() -> list.getAdapter().getCount() == 6);
        search.setQuery("Zq", false);
        // Two letters with no match empty the list.
        waitFor(() -> list.getAdapter().getCount() == 0);
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void stepsChaptersAndBooksByArrowsAndSwipes() {
        open(1, 1, 50, "Genesis", "Chap");
        // The first chapter of the first book has no previous chapter, so nothing starts.
        screen.findViewById(R.id.prev).performClick();
        assertNull(started());
        screen.findViewById(R.id.next).performClick();
        assertStep(started(), 1, 2, 50);
        // The chapter moved to is stored per book name.
        assertEquals("2", prefs.getString("lastGenesis", null));
        // Right-to-left (x 300→100) steps forward like the next arrow.
        swipe(300, 100, 40, 110);
        assertStep(started(), 1, 2, 50);
        // A left-to-right swipe on chapter 1 starts nothing, and afterwards the button strip is
        // gone.
        swipe(100, 110, 300, 100);
        assertEquals(View.GONE, screen.findViewById(R.id.sobscurPurchas).getVisibility());

        open(1, 50, 50, "Genesis", "Chap");
        swipe(40, 300, 110, 110);
        assertStep(started(), 1, 49, 50);
        screen.findViewById(R.id.next).performClick();
        // Next from the last chapter of book 1 goes to chapter 1 of book 2, with that book's 40
        // chapters. Previous from there returns to chapter 50, and next on 66:22 of 22 starts
        // nothing.
        assertStep(started(), 2, 1, 40);
        open(2, 1, 40, "Exodus", "Chap");
        screen.findViewById(R.id.prev).performClick();
        assertStep(started(), 1, 50, 50);
        open(66, 22, 22, "Revelation", "Chap");
        screen.findViewById(R.id.next).performClick();
        assertNull(started());
    }

    private void assertStep(Intent intent, int book, int chapter, int count) {
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getIntExtra("Book", 0));
        assertEquals(chapter, intent.getIntExtra("Chap", 0));
        assertEquals(count, intent.getIntExtra("ChapQuant", 0));
    }

    /**
     * The arguments are x from and to, then y from and to. For example, swipe(300, 100, 40, 110)
     * sends down at (300,40), a move at (200,75) after 20 ms, and up at (100,110) after 40 ms.
     */
    private void swipe(float fromX, float toX, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    @Test
    public void chapterPickerTextSizeNightModeAndMenus() {
        open(1, 1, 50, "Genesis", "Chap");
        ((View) screen.getSupportActionBar().getCustomView().findViewById(R.id.rwhoringAbove)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        assertStep(started(), 1, 3, 50);

        screen.findViewById(R.id.text).performClick();
        AlertDialog size = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving a new size restarts the reader at the same chapter.
        findAll(size.getWindow().getDecorView(), SeekBar.class).setProgress(4);
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(4, prefs.getInt("fontSize", 0));
        assertStep(started(), 1, 1, 50);

        // The two arrays pair by index, so items[i] must open screens[i]; both hold seven entries.
        Class<?>[] screens = {PersonCompan.class, FavoritesActivity.class, DwellinMiniste.class, HighlightedActivity.class,
                VerseShareActivity.class, RemoveAdsActivity.class, SettingsActivity.class};
        int[] items = {R.id.init, R.id.favorites, R.id.notes, R.id.highlighted, R.id.menu_random, R.id.menu_ads, R.id.menu_settings};
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // The menu opens the stored daily verse; its second entry arrives as v_text.
        AppHelper.INSTANCE.saveStringList(app, "dailyVerse", Arrays.asList("50", "Daily text", "1", "Genesis", "3", "1", "0", "2"));
        shadowOf(screen).clickMenuItem(R.id.menu_daily);
        assertEquals("Daily text", started().getStringExtra("v_text"));
        screen.findViewById(R.id.home).performClick();
        assertEquals(PersonCompan.class.getName(), started().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.menu_night);
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Both values are reset, since the preference and the process-wide night mode would
        // otherwise leak into later tests.
        prefs.edit().putInt("modType", 1).apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void nightModeKeepsHighlightedRowAndButtonStripReadable() {
        db.markVerse("2", 6); // Genesis 1:2 has a commentary
        db.setNote(2, "Rest|body");
        prefs.edit().putInt("modType", 2).apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        try {
            open(1, 1, 50, "Genesis", "Chap");
            VerseViewHolder marked = row(1);
            for (int text : new int[]{marked.verseText.getCurrentTextColor(), marked.verseNumber.getCurrentTextColor(),
                    marked.commentary.getCurrentTextColor(), marked.commentary.getLinkTextColors().getDefaultColor(),
                    marked.noteTitle.getCurrentTextColor()}) {
                // calculateContrast gives the WCAG ratio from 1 to 21. Each of the five text
                // colours of the marked row must reach 3 against its highlight.
                assertTrue(ColorUtils.calculateContrast(text, background(1)) >= 3);
            }
            View strip = screen.findViewById(R.id.sobscurPurchas);
            assertTrue(ColorUtils.calculateContrast(findAll(strip, TextView.class).getCurrentTextColor(),
                    ((ColorDrawable) strip.getBackground()).getColor()) >= 3);

            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
            // The sheet's header row is the parent of that view. Its first text is checked against
            // the background of the container above it.
            ViewGroup sheetTop = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.nreapingJbpy).getParent();
            assertTrue(ColorUtils.calculateContrast(((TextView) sheetTop.getChildAt(0)).getCurrentTextColor(),
                    ((ColorDrawable) ((View) sheetTop.getParent()).getBackground()).getColor()) >= 3);
        } finally {
            // Runs even when an assertion fails, so night mode never outlives this test.
            prefs.edit().putInt("modType", 1).apply();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Test
    public void opensAtTheVerseAndFromTheDailyVerseStoresThePlace() {
        // The verse argument 4 lands on row 3, which gets one colour while its neighbour gets
        // another. Opened with the "Chap" source, nothing is stored.
        AppHelper.INSTANCE.openVerse(app, "Exodus", 3, 2, 4, 40, 0, "Chap");
        controller = Robolectric.buildActivity(ChapterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen = controller.get();
        list = screen.findViewById(android.R.id.list);
        settle();
        assertEquals(app.getColor(R.color.jnoneSmell), background(3));
        assertEquals(app.getColor(R.color.munmoveDrago), background(2));
        assertNull(prefs.getString("lastExodus", null));

        // The same place opened from the daily verse stores the chapter and book, and uses a third
        // colour for the verse.
        AppHelper.INSTANCE.openVerse(app, "Exodus", 3, 2, 4, 40, 1, "Daily");
        controller = Robolectric.buildActivity(ChapterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen = controller.get();
        list = screen.findViewById(android.R.id.list);
        settle();
        assertEquals("3", prefs.getString("lastExodus", null));
        assertEquals(2, prefs.getInt("lastBook", 0));
        assertEquals(app.getColor(R.color.bagihElime), background(3));
    }

    @Test
    public void backReturnsToChapterListAfterRememberAndTenthBackAsksToExit() {
        open(1, 3, 50, "Genesis", "Remember");
        // the place read is stored for the home screen's "Remember" action
        assertEquals(Arrays.asList("50", "", "1", "Genesis", "0", "3"), AppHelper.INSTANCE.loadStringList(app, "rememberVerse"));
        BibleApplication.backPressCount = 8; // this back is the ninth, the next one the tenth
        screen.onBackPressed();
        // Back from a "Remember" open goes to the book's chapter list rather than exiting.
        Intent back = started();
        assertEquals(ChapterListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Genesis", back.getStringExtra("BookName"));
        assertTrue(screen.isFinishing());

        open(1, 3, 50, "Genesis", "Chap");
        // The counter is now 9 from the first back, so this back is the tenth and shows the exit
        // dialog. Its yes button finishes, clears appRunning and resets the counter.
        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(prefs.getBoolean("appRunning", true));
        assertEquals(0, BibleApplication.backPressCount);
    }

    @Test
    public void adChainEndsInWebBanner() {
        open(1, 1, 50, "Genesis", "Chap");
        android.webkit.WebView banner = screen.findViewById(R.id.sfurnaceHandmai);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The last step of the ad chain is a WebView loading a bundled asset page.
        assertEquals("file:///android_asset/a/velronia.literal.translation.banner.html", shadowOf(banner).getLastLoadedUrl());
    }

    private static PackageInfo pkg(String name) {
        // Only the package name is set, which is all installPackage needs here.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findAll(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findAll(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
