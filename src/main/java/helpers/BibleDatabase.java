package helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The Bible text and the user's marks, favourites and notes. Built from assets/bible.sql when the
 * database is created. A book has an id (bookIndex: loading, navigation, search) and a number
 * (bookNumber: the key of titles, commentary and notes).
 */
public class BibleDatabase extends SQLiteOpenHelper {

    private static final String VERSE_COLUMNS = "_id, texto, numero, capitulo, mark, bis, libro";
    private static BibleDatabase instance;
    private final Context context;
    private SQLiteDatabase db;

    private BibleDatabase(Context context) {
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    /** One database per application; a new application (as in each Robolectric test) gets its own. */
    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BibleDatabase(context.getApplicationContext());
            instance.open();
        }
        return instance;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try (InputStream in = context.getAssets().open("bible.sql")) {
            String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            for (String statement : script.split(";\n")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The number of books is known from here on; ChapterActivity steps to the next book with it.
        context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit()
                .putInt("bookTotal", (int) DatabaseUtils.queryNumEntries(database, "books")).apply();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    private String text(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        try (Cursor c = db.rawQuery(sql, params)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int number(String sql, int bookIndex) {
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(bookIndex)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Books with ids from..to: _id, nombre. */
    public Cursor getBooks(int from, int to) {
        return db.rawQuery("SELECT _id, nombre FROM books WHERE _id BETWEEN ? AND ? ORDER BY _id",
                new String[]{String.valueOf(from), String.valueOf(to)});
    }

    /** Chapters of a book: _id, capitulo. */
    public Cursor getChapters(int bookIndex) {
        return db.rawQuery("SELECT MIN(_id) AS _id, capitulo FROM verses WHERE libro = ? GROUP BY capitulo ORDER BY capitulo",
                new String[]{String.valueOf(bookIndex)});
    }

    /** Verses of a chapter: _id, numero, texto, mark, bis. */
    public Cursor getVerses(int bookIndex, int chapter) {
        return db.rawQuery("SELECT _id, numero, texto, mark, bis FROM verses WHERE libro = ? AND capitulo = ? ORDER BY numero",
                new String[]{String.valueOf(bookIndex), String.valueOf(chapter)});
    }

    /** The verses of a chapter whose text contains the query. */
    public Cursor searchChapter(int bookIndex, int chapter, String query) {
        return db.rawQuery("SELECT _id, numero, texto, mark, bis FROM verses WHERE libro = ? AND capitulo = ? AND texto LIKE ? ORDER BY numero",
                new String[]{String.valueOf(bookIndex), String.valueOf(chapter), "%" + query + "%"});
    }

    public Cursor getFavorites() {
        return db.rawQuery("SELECT " + VERSE_COLUMNS + " FROM verses WHERE fav = 1 ORDER BY _id", null);
    }

    public Cursor getHighlights() {
        return db.rawQuery("SELECT " + VERSE_COLUMNS + " FROM verses WHERE mark <> '0' ORDER BY _id", null);
    }

    public Cursor getNotes() {
        return db.rawQuery("SELECT " + VERSE_COLUMNS + ", notas, date FROM verses WHERE notas IS NOT NULL ORDER BY _id", null);
    }

    public String getBookName(int bookIndex) {
        return text("SELECT nombre FROM books WHERE _id = ?", bookIndex);
    }

    /** The number that keys titles, commentary and notes of a book. */
    public int getBookNumber(int bookIndex) {
        return number("SELECT numero FROM books WHERE _id = ?", bookIndex);
    }

    public int getChapterCount(int bookIndex) {
        return number("SELECT capitulos FROM books WHERE _id = ?", bookIndex);
    }

    public String getVerseTitle(int bookNumber, int chapter, int verse) {
        return text("SELECT texto FROM titles WHERE libro = ? AND capitulo = ? AND numero = ?", bookNumber, chapter, verse);
    }

    public String getCommentary(int bookNumber, int chapter, int verse) {
        return text("SELECT texto FROM commentary WHERE libro = ? AND capitulo = ? AND numero = ?", bookNumber, chapter, verse);
    }

    /** The user's note of a verse, "title|body", or null. */
    public String getNote(int bookNumber, int chapter, int verse) {
        return text("SELECT v.notas FROM verses v JOIN books b ON b._id = v.libro WHERE b.numero = ? AND v.capitulo = ? AND v.numero = ?",
                bookNumber, chapter, verse);
    }

    /** The user's note of the verse with this id, "title|body", or null. */
    public String getNote(int verseId) {
        return text("SELECT notas FROM verses WHERE _id = ?", verseId);
    }

    /** Stores the note ("title|body") of a verse with today's date; a null note deletes it. */
    public void setNote(int verseId, String note) {
        db.execSQL("UPDATE verses SET notas = ?, date = date('now') WHERE _id = ?", new Object[]{note, verseId});
    }

    /**
     * Gives the verse this mark, or clears it when the verse already holds it (mark 0 clears).
     * Returns true when the verse now holds the mark.
     */
    public boolean markVerse(String verseId, int mark) {
        String newMark = String.valueOf(mark).equals(text("SELECT mark FROM verses WHERE _id = ?", verseId)) ? "0" : String.valueOf(mark);
        db.execSQL("UPDATE verses SET mark = ? WHERE _id = ?", new Object[]{newMark, verseId});
        return !newMark.equals("0");
    }

    /** Adds the verse to the favourites or removes it; true when it is now a favourite. */
    public boolean toggleFavorite(String verseId) {
        db.execSQL("UPDATE verses SET fav = 1 - fav WHERE _id = ?", new Object[]{verseId});
        return isFavorite(verseId);
    }

    public boolean isFavorite(String verseId) {
        return "1".equals(text("SELECT fav FROM verses WHERE _id = ?", verseId));
    }

    /** A random verse: verse number, book id, chapter, book name, text. */
    public ArrayList<String> loadRandomVerses() {
        ArrayList<String> verse = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT v.numero, v.libro, v.capitulo, b.nombre, v.texto FROM verses v JOIN books b ON b._id = v.libro ORDER BY RANDOM() LIMIT 1", null)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < 5; i++) {
                    verse.add(c.getString(i));
                }
            }
        }
        return verse;
    }
}
