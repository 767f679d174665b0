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
 * Rows of the favourites, notes and highlighted lists: the caller's columns bound to its views,
 * each row tagged with a ResultViewHolder. The screens do the rest of the row display.
 */
public class ResultAdapter extends SimpleCursorAdapter {

    public static class ResultViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapterNumber;
        public TextView bookName;
        public TextView commentary;
        public TextView tagline;
        public ImageView optionsIcon;
        public ImageView shareIcon;
    }

    /** listType: 0 favourites, 1 highlighted, 2 notes; the row layout already tells them apart. */
    public ResultAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int listType) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ResultViewHolder holder = new ResultViewHolder();
        holder.verseText = view.findViewById(R.id.nforgotAnswer);
        holder.verseNumber = view.findViewById(R.id.oordinaBurntof);
        holder.chapterNumber = view.findViewById(R.id.rfinishPeace);
        holder.bookName = view.findViewById(R.id.book_name);
        holder.commentary = view.findViewById(R.id.commentary);
        holder.tagline = view.findViewById(R.id.note_title);
        holder.optionsIcon = view.findViewById(R.id.menu_icon);
        holder.shareIcon = view.findViewById(R.id.share_icon);
        view.setTag(holder);
        return view;
    }
}
