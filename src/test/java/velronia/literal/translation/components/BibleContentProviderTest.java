/*
 * Queries BibleContentProvider through a ContentResolver under Robolectric and checks its URIs.
 * The book URIs give 66 books, split 39 and 27. The chapter URI gives the chapters of book 40, and
 * the verse URI the verses of one of its chapters. The provider is registered under its authority
 * before each test, and query positions every cursor on its first row so values can be read
 * directly.
 */
package velronia.literal.translation.components;

import static org.junit.Assert.assertEquals;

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

/** The provider's URIs. */
@RunWith(RobolectricTestRunner.class)
public class BibleContentProviderTest {

    /**
     * Used for its authority and URI fields; Robolectric's setupContentProvider builds its own
     * instance from the class.
     */
    private final BibleContentProvider uris = BibleContentProvider.getInstance();
    private ContentResolver resolver;
    private Context app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BibleContentProvider.class, uris.authority);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    private Cursor query(Uri uri, String selection, String sortOrder) {
        Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
        // Row 0 holds the first book, chapter or verse that the assertions read; getCount does not
        // depend on this position.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void booksSplitAtTheLastOldTestamentBook() {
        try (Cursor all = query(uris.booksUri, null, null);
             Cursor old = query(uris.booksOldUri, null, null);
             Cursor nu = query(uris.booksNewUri, null, null)) {
            // 39 + 27 = 66, so the old and new lists together cover every book, and the new list
            // starts at id 40 (39 + 1).
            assertEquals(66, all.getCount());
            assertEquals(39, old.getCount());
            assertEquals(27, nu.getCount());
            assertEquals("Genesis", old.getString(old.getColumnIndexOrThrow("nombre")));
            assertEquals(40, nu.getInt(nu.getColumnIndexOrThrow("_id")));
        }
        // The books query also leaves the book total under "bookTotal" in BiblePreferences; the
        // default 0 makes a missing value fail.
        assertEquals(66, app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getInt("bookTotal", 0));
    }

    @Test
    public void chaptersAndVersesOfABook() {
        // The book id travels in sortOrder, the chapter of vers in selection.
        try (Cursor chapters = query(uris.chapsUri, null, "40");
             Cursor verses = query(uris.versUri, "3", "40")) {
            assertEquals(28, chapters.getCount());
            assertEquals(1, chapters.getInt(chapters.getColumnIndexOrThrow("capitulo")));
            // Chapter "3" of book "40" yields 6 verse rows. The mark column reads back as the
            // string "0", not a number.
            assertEquals(6, verses.getCount());
            assertEquals("Sample verse 1 of Matthew 3.", verses.getString(verses.getColumnIndexOrThrow("texto")));
            assertEquals("0", verses.getString(verses.getColumnIndexOrThrow("mark")));
        }
    }
}
