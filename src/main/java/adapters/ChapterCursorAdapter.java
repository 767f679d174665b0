package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import velronia.literal.translation.R;

/**
 * Chapter grid cells: "capitulo" bound to R.id.xeksAwne, each cell tagged with a
 * ChapterViewHolder. ChapterListActivity styles the cells (marked, plain, pressed).
 */
public class ChapterCursorAdapter extends SimpleCursorAdapter {

    public static class ChapterViewHolder {
        public TextView textView;
    }

    public ChapterCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ChapterViewHolder holder = new ChapterViewHolder();
        holder.textView = view.findViewById(R.id.xeksAwne);
        view.setTag(holder);
        return view;
    }
}
