package velronia.literal.translation.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helpers.BibleDatabase;

/** The provider's URIs and the database rules behind the screens. */
@RunWith(RobolectricTestRunner.class)
public class BibleContentProviderTest {

    private final BibleContentProvider uris = BibleContentProvider.getInstance();
    private ContentResolver resolver;
    private BibleDatabase database;
    private Context app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BibleContentProvider.class, uris.authority);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        database = BibleDatabase.getInstance(app);
    }

    private Cursor query(Uri uri, String selection, String sortOrder) {
        Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
        cursor.moveToFirst();
        return cursor;
    }

    /** The id of verse 1 of Genesis 1. */
    private String firstVerse() {
        try (Cursor verses = query(uris.versUri, "1", "1")) {
            return verses.getString(verses.getColumnIndexOrThrow("_id"));
        }
    }

    @Test
    public void booksSplitAtTheLastOldTestamentBook() {
        try (Cursor all = query(uris.booksUri, null, null);
             Cursor old = query(uris.booksOldUri, null, null);
             Cursor nu = query(uris.booksNewUri, null, null)) {
            assertEquals(66, all.getCount());
            assertEquals(39, old.getCount());
            assertEquals(27, nu.getCount());
            assertEquals("Genesis", old.getString(old.getColumnIndexOrThrow("nombre")));
            assertEquals(40, nu.getInt(nu.getColumnIndexOrThrow("_id")));
        }
        assertEquals(66, app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getInt("bookTotal", 0));
    }

    @Test
    public void chaptersAndVersesOfABook() {
        // The book id travels in sortOrder, the chapter of vers in selection.
        try (Cursor chapters = query(uris.chapsUri, null, "40");
             Cursor verses = query(uris.versUri, "3", "40")) {
            assertEquals(28, chapters.getCount());
            assertEquals(1, chapters.getInt(chapters.getColumnIndexOrThrow("capitulo")));
            assertEquals(6, verses.getCount());
            assertEquals("Sample verse 1 of Matthew 3.", verses.getString(verses.getColumnIndexOrThrow("texto")));
            assertEquals("0", verses.getString(verses.getColumnIndexOrThrow("mark")));
        }
        // Titles and commentary are keyed by the book number, not the book id.
        int bookNumber = database.getBookNumber(40);
        assertTrue(database.getVerseTitle(bookNumber, 3, 1).contains("Matthew 3"));
        assertTrue(database.getCommentary(bookNumber, 3, 2).contains("<a href="));
        assertTrue(database.getVerseTitle(40, 3, 1).contains("Numbers 3"));
    }

    @Test
    public void aMarkIsSetReplacedAndClearedByTheSameColour() {
        String id = firstVerse();
        assertTrue(database.markVerse(id, 3));
        assertTrue(database.markVerse(id, 5));
        try (Cursor high = query(uris.highUri, null, null)) {
            assertEquals(1, high.getCount());
            assertEquals("5", high.getString(high.getColumnIndexOrThrow("mark")));
            assertEquals(1, high.getInt(high.getColumnIndexOrThrow("libro")));
        }
        assertFalse(database.markVerse(id, 5));
        database.markVerse(id, 2);
        assertFalse(database.markVerse(id, 0));
        try (Cursor high = query(uris.highUri, null, null)) {
            assertEquals(0, high.getCount());
        }
    }

    @Test
    public void favouriteTogglesOnAndOff() {
        String id = firstVerse();
        assertTrue(database.toggleFavorite(id));
        assertTrue(database.isFavorite(id));
        try (Cursor favs = query(uris.favsUri, null, null)) {
            assertEquals(1, favs.getCount());
            assertEquals("1", favs.getString(favs.getColumnIndexOrThrow("capitulo")));
        }
        assertFalse(database.toggleFavorite(id));
        assertFalse(database.isFavorite(id));
        try (Cursor favs = query(uris.favsUri, null, null)) {
            assertEquals(0, favs.getCount());
        }
    }

    @Test
    public void aNoteIsListedUntilDeleted() {
        String id = firstVerse();
        database.setNote(Integer.parseInt(id), "Title|Body");
        try (Cursor notes = query(uris.notsUri, null, null)) {
            assertEquals(1, notes.getCount());
            assertEquals("Title|Body", notes.getString(notes.getColumnIndexOrThrow("notas")));
            assertTrue(notes.getString(notes.getColumnIndexOrThrow("date")).length() > 0);
        }
        assertEquals("Title|Body", database.getNote(database.getBookNumber(1), 1, 1));
        database.setNote(Integer.parseInt(id), null);
        assertNull(database.getNote(database.getBookNumber(1), 1, 1));
        try (Cursor notes = query(uris.notsUri, null, null)) {
            assertEquals(0, notes.getCount());
        }
    }

    @Test
    public void searchFindsOnlyMatchingVersesOfTheChapter() {
        try (Cursor found = database.searchChapter(1, 2, "verse 3");
             Cursor none = database.searchChapter(1, 2, "Exodus")) {
            assertEquals(1, found.getCount());
            found.moveToFirst();
            assertEquals(3, found.getInt(found.getColumnIndexOrThrow("numero")));
            assertEquals(0, none.getCount());
        }
    }
}
