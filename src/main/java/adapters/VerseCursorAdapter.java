package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import velronia.literal.translation.R;

/**
 * Verse rows of the reader: "numero" and "texto" bound by the caller's arrays, each row tagged
 * with a VerseViewHolder. Filtering runs through the FilterQueryProvider the reader sets;
 * ChapterActivity does the rest of the row display.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    public static class VerseViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView commentary;
        public TextView noteTitle;
        public TextView heading;
        public ImageView menuIcon;
        public ImageView shareIcon;
    }

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseViewHolder holder = new VerseViewHolder();
        holder.verseText = view.findViewById(R.id.nforgotAnswer);
        holder.verseNumber = view.findViewById(R.id.ydiademCentu);
        holder.commentary = view.findViewById(R.id.commentary);
        holder.noteTitle = view.findViewById(R.id.note_title);
        holder.heading = view.findViewById(R.id.heading);
        holder.menuIcon = view.findViewById(R.id.menu_icon);
        holder.shareIcon = view.findViewById(R.id.share_icon);
        view.setTag(holder);
        return view;
    }
}
