package adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Book grid cells of the home screen: the "nombre" column bound to the cell's text view
 * (R.id.odamasCockatr) through the column and view arrays the caller passes.
 */
public class BookCursorAdapter extends SimpleCursorAdapter {

    /** Listener type of the home screen's cursorListener field. */
    public interface Listener {
    }

    public BookCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
