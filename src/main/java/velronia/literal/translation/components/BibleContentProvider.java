/*
 * Read-only ContentProvider that serves BibleDatabase cursors for books, chapters, verses,
 * favorites, notes and highlights. The constructor maps each path under the authority to a number,
 * and query switches on that number to pick the database call. The database is taken in onCreate
 * and reopened on demand before each query. Books can also be served in two groups split at
 * splitIndex, which is read from a string resource on every query. Insert, update, delete and
 * getType do nothing.
 */
package velronia.literal.translation.components;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import helpers.BibleDatabase;

import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.R;

public class BibleContentProvider extends ContentProvider {

    public final String authority = "velronia.literal.translation";
    public final String baseUri = "content://" + authority;
    public final Uri booksUri = Uri.parse(baseUri + "/books");
    public final Uri chapsUri = Uri.parse(baseUri + "/chaps");
    public final Uri versUri = Uri.parse(baseUri + "/vers");
    public final Uri favsUri = Uri.parse(baseUri + "/favs");
    public final Uri notsUri = Uri.parse(baseUri + "/nots");
    public final Uri highUri = Uri.parse(baseUri + "/high");
    public final Uri booksOldUri = Uri.parse(baseUri + "/books_old");
    public final Uri booksNewUri = Uri.parse(baseUri + "/books_new");
    /**
     * Path codes: books 1, chaps 2, vers 3, favs 4, nots 5, books_old 6, books_new 7, high 8. The
     * cases in query must use the same numbers.
     */
    private final UriMatcher uriMatcher;
    BibleDatabase database;
    /**
     * Static, so every instance shares it. It is overwritten at the start of each query.
     */
    public static int splitIndex;


    public BibleContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "books", 1);
        uriMatcher.addURI(authority, "chaps", 2);
        uriMatcher.addURI(authority, "vers", 3);
        uriMatcher.addURI(authority, "favs", 4);
        uriMatcher.addURI(authority, "nots", 5);
        uriMatcher.addURI(authority, "high", 8);
        uriMatcher.addURI(authority, "books_old", 6);
        uriMatcher.addURI(authority, "books_new", 7);

    }

    private static BibleContentProvider instance;

    /**
     * An instance made here runs only the constructor, so database stays null until onCreate is
     * called, and query returns null while it is.
     */
    public static synchronized BibleContentProvider getInstance() {
        if (instance == null) {
            instance = new BibleContentProvider();
        }
        return instance;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        database = BibleDatabase.getInstance(getContext());
        return true;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        Cursor cursor = null;
        // last book index of the first part; books_old and books_new split there
        splitIndex = Integer.parseInt(BibleApplication.getAppContext().getString(R.string.welijahDarknes));


        // A database closed elsewhere is reopened here, so each query runs against an open
        // database.
        if (database != null && !database.isOpen()) {
            database.open();
        }

        if (database != null) {
            // sortOrder and selection carry numeric arguments here
            switch (match) {
                case 1:
                    // Both group queries share this same upper bound of 100. books_old passes 0
                    // and splitIndex, and books_new passes splitIndex + 1 and 100, so with
                    // splitIndex 10 the calls are getBooks(0, 10) and getBooks(11, 100).
                    cursor = database.getBooks(0, 100);
                    break;
                case 2:
                    // sortOrder must hold an integer string. A null value or non-numeric text
                    // makes parseInt throw.
                    cursor = database.getChapters(Integer.parseInt(sortOrder));
                    break;
                case 3:
                    // For verses the number from sortOrder is the first argument and the number
                    // from selection is the second, and both must parse as integers.
                    cursor = database.getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                    break;
                case 4:
                    cursor = database.getFavorites();
                    break;
                case 5:
                    cursor = database.getNotes();
                    break;
                case 6:
                    cursor = database.getBooks(0, splitIndex);
                    break;
                case 7:
                    cursor = database.getBooks(splitIndex + 1, 100);
                    break;
                case 8:
                    cursor = database.getHighlights();
                    break;
            }
        }

        // An unmatched URI, which UriMatcher reports as NO_MATCH, or a null database returns null.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not applied; 0 rows are always reported.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes are not applied; 0 rows are always reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }
}
