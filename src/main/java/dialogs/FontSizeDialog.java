/*
 * Shows a seek bar for the reader's text size and stores the chosen step under "fontSize". On OK
 * it reopens the chapter at the same verse and closes the calling activity, so the new screen
 * applies the size. Cancel leaves the stored value untouched. The single enum instance keeps the
 * dialog so detach can dismiss it.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import velronia.literal.translation.R;
import helpers.AppHelper;

/**
 * Text size picker of the reader: stores "fontSize" (0 to 9, read as the scale 1.0 to 1.9) and
 * reopens the chapter at the same verse so the new size applies.
 */
public enum FontSizeDialog {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int verse, final int book, final int chapter,
                     final int chapterCount, final String bookName, final int daily) {
        final SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        final SeekBar seekBar = new SeekBar(context);
        // Ten steps, 0 to 9, which the reader maps to the scale 1.0 to 1.9.
        seekBar.setMax(9);
        // With nothing stored, the bar starts at the step given by the string resource.
        seekBar.setProgress(prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.ptesacWorthl))));
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ui_font_size)
                .setView(seekBar)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the reopen, so the new reader reads the new size.
                        prefs.edit().putInt("fontSize", seekBar.getProgress()).apply();
                        AppHelper.INSTANCE.openVerse(context, bookName, chapter, book, verse, chapterCount, daily, "After");
                        // Only an Activity context is finished; any other context leaves its
                        // screen open beside the new one.
                        if (context instanceof Activity) ((Activity) context).finish();
                    }
                })
                .show();
    }

    public void detach() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
