/*
 * Shows a dialog listing the book's chapters and opens the tapped one in the reader. It first
 * stores that chapter as the book's last-read chapter. The enum's single instance keeps the shown
 * dialog, so detach can dismiss it.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import helpers.AppHelper;

/** List of the book's chapters; a tap stores it as the book's last chapter and opens it. */
public enum ChapterPickerDialog {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int book, final int chapterCount, final String bookName) {
        String[] chapters = new String[chapterCount];
        // Labels are one-based, so chapterCount 3 gives "1", "2", "3"; a count of 0 gives an empty
        // list.
        for (int i = 0; i < chapterCount; i++) chapters[i] = String.valueOf(i + 1);
        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap index is zero-based: tapping "3" gives which 2, and "3" is
                        // stored under "last" + bookName and opened as chapter 3.
                        context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit()
                                .putString("last" + bookName, String.valueOf(which + 1)).apply();
                        AppHelper.INSTANCE.openVerse(context, bookName, which + 1, book, 0, chapterCount, 0, "Chap");
                    }
                })
                .show();
    }

    public void detach() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
