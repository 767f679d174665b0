package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import helpers.BibleDatabase;

import velronia.literal.translation.R;
import velronia.literal.translation.activities.ChapterActivity;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.activities.HighlightedActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;

/**
 * Writes, edits or deletes the user's note of a verse, stored in the database as "title|body".
 * After a change it sends the screen that opened it (0 reader, 1 favourites, 2 notes,
 * 3 highlighted) an intent with the int "pzwyugOnce": 1 saved, 2 deleted. The reader and the
 * notes list take it in onNewIntent and reload; the other two screens are opened anew.
 */
public enum NoteDialogManager {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int verseId, final int source) {
        final BibleDatabase database = BibleDatabase.getInstance(context);
        final String note = database.getNote(verseId);
        String[] parts = note == null ? new String[0] : note.split("\\|", 2);

        final EditText title = new EditText(context);
        title.setHint(R.string.ui_note_title);
        title.setText(parts.length > 0 ? parts[0] : "");
        final EditText body = new EditText(context);
        body.setHint(R.string.ui_note_body);
        body.setText(parts.length > 1 ? parts[1] : "");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(title);
        layout.addView(body);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String t = title.getText().toString().trim();
                        String b = body.getText().toString().trim();
                        if (t.isEmpty() && b.isEmpty()) {
                            database.setNote(verseId, null);
                            notifyScreen(context, source, 2);
                        } else {
                            database.setNote(verseId, t + "|" + b);
                            notifyScreen(context, source, 1);
                        }
                    }
                });
        if (note != null) {
            builder.setNeutralButton(R.string.ui_note_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    database.setNote(verseId, null);
                    notifyScreen(context, source, 2);
                }
            });
        }
        dialog = builder.show();
    }

    private void notifyScreen(Context context, int source, int message) {
        Class<?> screen = source == 0 ? ChapterActivity.class : source == 1 ? FavoritesActivity.class
                : source == 2 ? DwellinMiniste.class : HighlightedActivity.class;
        Intent intent = new Intent(context, screen);
        // Keeps the screen's own extras (book, chapter...) for when it is created again.
        if (context instanceof Activity) intent.putExtras(((Activity) context).getIntent());
        intent.putExtra("pzwyugOnce", message);
        // Only the reader and the notes list handle onNewIntent; the others are recreated.
        intent.addFlags(source == 0 || source == 2
                ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void detach() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
