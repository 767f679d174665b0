package velronia.literal.translation.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adapters.ResultAdapter.ResultViewHolder;
import helpers.BibleDatabase;
import velronia.literal.translation.R;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;

/** Opens one of the three list screens on verses seeded through the app's database; shared steps. */
@Config(qualifiers = "h1200dp") // all rows on screen
abstract class ListScreens {
    final Context app = RuntimeEnvironment.getApplication();
    final BibleDatabase db = BibleDatabase.getInstance(app);
    final Class<? extends Activity> screen;
    ActivityController<? extends Activity> controller;
    Activity activity;
    ListView list;

    ListScreens(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * Favourites Genesis 1:2 (commentary, pink, note "Title|Body"), 1:5 (italic; unmarked but gray
     * on the highlighted list; a note only on the notes list) and 2:2 (unmarked, note "N8|").
     */
    void seed() {
        for (int id : new int[]{2, 5, 8}) db.toggleFavorite(String.valueOf(id));
        db.setNote(2, "Title|Body");
        db.setNote(8, "N8|");
        db.markVerse("2", 3);
        if (screen == DwellinMiniste.class) db.setNote(5, "N5|");
        if (screen == HighlightedActivity.class) db.markVerse("5", 1);
    }

    void open() {
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.wsustainAlrea);
        settle();
    }

    /** Loaders query on a background thread and post back (the first load may run twice). */
    void settle() {
        for (int i = 0, quiet = 0; i < 300 && quiet < 4; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = LoaderManager.getInstance((FragmentActivity) activity).hasRunningLoaders() ? 0 : quiet + 1;
        }
    }

    View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    ResultViewHolder holder(int position) {
        return (ResultViewHolder) row(position).getTag();
    }

    int background(int position) {
        return ((ColorDrawable) row(position).getBackground()).getColor();
    }

    /** The context menu of a row, opened by its menu icon; null when the item isn't shown. */
    MenuItem item(int position, int itemId) {
        holder(position).optionsIcon.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) items.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                settle();
                return item;
            }
        }
        return null;
    }

    String mark(int verseId) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT mark FROM verses WHERE _id = ?", new String[]{String.valueOf(verseId)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text shared by an ACTION_SEND intent or by the chooser around one. */
    static String shared(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** True when a shown text view (a Snackbar's among them) holds this text. */
    static boolean shows(View view, CharSequence text) {
        if (view instanceof TextView && view.isShown() && text.toString().equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    boolean shows(int stringId) {
        return shows(activity.getWindow().getDecorView(), app.getText(stringId));
    }
}
