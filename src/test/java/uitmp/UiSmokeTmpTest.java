package uitmp;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import adapters.VerseCursorAdapter;
import dialogs.NoteDialogManager;
import dialogs.FontSizeDialog;
import helpers.BibleDatabase;
import velronia.literal.translation.activities.ChapterActivity;
import velronia.literal.translation.components.BibleContentProvider;

@RunWith(RobolectricTestRunner.class)
public class UiSmokeTmpTest {
    @Test
    public void noteFromReader() {
        Robolectric.setupContentProvider(BibleContentProvider.class, "velronia.literal.translation");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChapterActivity.class);
        i.putExtra("Book", 1); i.putExtra("Chap", 1); i.putExtra("ChapQuant", 50); i.putExtra("BookName", "Genesis"); i.putExtra("pzwyugOnce", "Chap");
        ActivityController<ChapterActivity> c = Robolectric.buildActivity(ChapterActivity.class, i).setup();
        ChapterActivity a = c.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(android.R.id.list);
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("rows: " + list.getChildCount() + " count " + list.getAdapter().getCount());
        View row = list.getChildAt(0);
        VerseCursorAdapter.VerseViewHolder h = (VerseCursorAdapter.VerseViewHolder) row.getTag();
        System.out.println("verse: " + h.verseNumber.getText() + " " + h.verseText.getText() + " / heading " + h.heading.getText() + " / com " + h.commentary.getText());
        int id = (int) list.getAdapter().getItemId(0);
        NoteDialogManager.INSTANCE.show(a, id, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout l = (LinearLayout) d.findViewById(android.R.id.custom) == null ? null : null;
        // find edit texts
        View content = d.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        collect(content, found);
        ((EditText) found.get(0)).setText("Morning");
        ((EditText) found.get(1)).setText("Light first");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning|Light first", BibleDatabase.getInstance(a).getNote(id));
        Intent sent = Shadows.shadowOf(a).getNextStartedActivity();
        System.out.println("sent " + sent + " extras " + sent.getExtras() + " flags " + sent.getFlags());
        assertEquals(1, sent.getIntExtra("pzwyugOnce", 0));
        c.newIntent(sent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        h = (VerseCursorAdapter.VerseViewHolder) list.getChildAt(0).getTag();
        System.out.println("note title now: " + h.noteTitle.getText() + " vis " + h.noteTitle.getVisibility());
        // delete
        NoteDialogManager.INSTANCE.show(a, id, 0);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(BibleDatabase.getInstance(a).getNote(id));
        assertEquals(2, Shadows.shadowOf(a).getNextStartedActivity().getIntExtra("pzwyugOnce", 0));
        FontSizeDialog.INSTANCE.show(a, 3, 1, 1, 50, "Genesis", 0);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent f = Shadows.shadowOf(a).getNextStartedActivity();
        System.out.println("font reopen " + f.getExtras() + " finishing " + a.isFinishing());
        c.pause().stop().destroy();
    }
    static void collect(View v, java.util.List<View> out) {
        if (v instanceof EditText) out.add(v);
        if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) collect(((android.view.ViewGroup) v).getChildAt(k), out);
    }
}
