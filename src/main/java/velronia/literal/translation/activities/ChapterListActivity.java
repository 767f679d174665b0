/*
 * Shows the chapters of one book as a grid and opens the chosen chapter. The book number and name
 * arrive as intent extras; a CursorLoader queries the chapter list from BibleContentProvider, and
 * onLoadFinished hands the cursor to a ChapterCursorAdapter whose getView override highlights the
 * chapter stored as last read for this book. Tapping a cell saves that chapter under "last" plus
 * the book name and starts ChapterActivity with the book, chapter and chapter count, while
 * onRestart rebuilds the screen so a changed last chapter shows. The options menu opens other
 * screens, toggles night mode, and shares or rates the app, and a tap on the title shows an ad
 * that is released on stop and destroy.
 */
package velronia.literal.translation.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import helpers.BibleAdsHelper;
import adapters.ChapterCursorAdapter;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;
import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.components.BibleContentProvider;

public class ChapterListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreate only when extras are present; bound to the loader's cursor in
     * onLoadFinished.
     */
    private ChapterCursorAdapter chapterAdapter;
    /**
     * Overwritten on every getView call, so it refers to the holder of the most recently bound
     * cell.
     */
    private ChapterCursorAdapter.ChapterViewHolder selectedHolder;
    private Integer bookNumber;
    private String bookName;
    private GridView gridView;
    private TextView titleView, selectedChapterView;
    /**
     * chapterCount is the row count of the loaded cursor and is forwarded as ChapQuant; a nonzero
     * dailyFlag makes a chapter tap finish this screen.
     */
    private Integer chapterCount, dailyFlag;
    /**
     * lastChapter is a chapter number as text, matched against each cell's label; sourceName is
     * the pzwyugOnce extra naming the screen that opened this one.
     */
    private String lastChapter, sourceName;
    /**
     * fontSize is a small integer turned into a scale factor in onResume; themeMode mirrors the
     * stored night mode and decides which way the toggle goes.
     */
    private int themeMode, fontSize;
    private Dialog infoDialog;
    private AppCompatActivity activity;
    /**
     * Set when the title tap shows an ad, so onStop and onDestroy know to release it.
     */
    private boolean adShown = false;

    /**
     * Maps the cursor's capitulo column onto the text view of each grid cell.
     */
    String[] fromColumns = { "capitulo" };
    int[] toViewIds = { velronia.literal.translation.R.id.xeksAwne };

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The book number goes in the sortOrder argument of CursorLoader; projection, selection
        // and selection arguments are all null.
        Uri uri = BibleContentProvider.getInstance().chapsUri;
        String selection = String.valueOf(bookNumber);

        return new CursorLoader(this, uri, null, null, null, selection);

    }

    @Override
    public void onBackPressed() {

        // When this screen was opened from "Remember", going back also opens PersonCompan with the
        // same marker.
        super.onBackPressed();
        if (sourceName != null && sourceName.equals("Remember")) {
            Intent intent = new Intent(ChapterListActivity.this, PersonCompan.class);
            intent.putExtra("pzwyugOnce", "Remember");
            startActivity(intent);
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(velronia.literal.translation.R.layout.comet_prepare);
        activity = this;
        appHelper.setupWindow(context, getWindow());
        // Resets the shared chapter flow state every time this list is created.
        BibleApplication.chapterFlowState = 0;

        ActionBar actionBar = this.getSupportActionBar();

        if(this.analytics != null)this.analytics.trackScreen(this, "Chapters");

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            // getInt yields 0 for a missing Book or Daily extra, so without Daily a chapter tap
            // leaves this screen open.
            bookNumber = extra.getInt("Book");
            bookName = extra.getString("BookName");
            dailyFlag = extra.getInt("Daily");
            sourceName = extra.getString("pzwyugOnce");

            // Loader id 112; forceLoad makes the loader start its query right away.
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

            // Read before the adapter is built so that getView can compare every cell against it.
            lastChapter = appHelper.getLastChapter(context, bookName);

            themeMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
            // When nothing is stored, the default font size comes from a string resource parsed as
            // an int.
            fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(velronia.literal.translation.R.string.ptesacWorthl)));

            int inst=prefs.getInt("ShorcutInstalled",0);
            int counter=prefs.getInt("numRun", 0);
            int rate=prefs.getInt("rateMeCall", 0);

            if (sourceName != null) {
                if (sourceName.equals("Main")) {
                    // Opening from Main clears the main-screen prompt flag if it is still set.
                    if(appHelper.shouldPromptMain(context))appHelper.setPromptMain(context, false);
                }
            }

            // From the second run on, an even run count with rateMeCall 0 builds the dialog;
            // otherwise the shortcut is installed when its stored version differs from
            // AppHelper's. For example, run 4 with rateMeCall 0 shows the dialog, and run 5 checks
            // the shortcut instead.
            if(counter >=2){
                if(counter % 2 == 0 && rate == 0) infoDialog = appHelper.buildDialog(context,"dial");
                else if(inst != appHelper.getShortcutVersion(context)){
                    if(appHelper.shouldInstallShortcut(context))appHelper.installShortcut(context);
                }
            }

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // A custom action bar view replaces the default title so that the book name sits
                // in a TextView that can take clicks.
                View customActionBarView = inflater.inflate(velronia.literal.translation.R.layout.books_covered, null);
                titleView =  customActionBarView.findViewById(velronia.literal.translation.R.id.rwhoringAbove);

                actionBar.setCustomView(customActionBarView);
                actionBar.setDisplayShowHomeEnabled(true);
                if(titleView != null) titleView.setText(bookName);

            }

            gridView =  findViewById(velronia.literal.translation.R.id.sshebaIjvtu);
            // Single choice mode lets setItemChecked in getView mark the last-read chapter as the
            // checked item.
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

            chapterAdapter =
                    new ChapterCursorAdapter(this,
                            velronia.literal.translation.R.layout.sicknes_figtr,
                            null,
                            fromColumns,
                            toViewIds,
                            CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER){
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            // Each bound cell's tag holds its view holder; a cell without one is
                            // returned unchanged.
                            selectedHolder = (ChapterViewHolder) view.getTag();

                            if (selectedHolder != null){
                                TextView chapterView =  selectedHolder.textView;
                                String getText = chapterView.getText().toString();

                                // Recycled cells can carry the highlight of an earlier position,
                                // so both branches set the background and text color every time.
                                if(getText.equals(lastChapter)){
                                    gridView.setItemChecked(position, true);
                                    chapterView.setBackground(ContextCompat.getDrawable(context, velronia.literal.translation.R.drawable.verily_teache));
                                    chapterView.setTextColor(getResources().getColor(android.R.color.white));

                                } else {
                                    chapterView.setBackground(ContextCompat.getDrawable(context, velronia.literal.translation.R.drawable.joki_serva));
                                    chapterView.setTextColor(getResources().getColor(velronia.literal.translation.R.color.fwzgupQsf));
                                }
                            }
                            return view;}
                    };

            gridView.setAdapter(chapterAdapter);

            // click event
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                    selectedChapterView = view.findViewById(velronia.literal.translation.R.id.xeksAwne);
                    // The chapter number is read back from the cell's label, so the label must be
                    // a plain integer or valueOf throws.
                    final Integer number = Integer.valueOf(selectedChapterView.getText().toString());
                    view.setSelected(true);

                    // Marks the tapped cell at once, before the next screen opens.
                    selectedChapterView.setBackgroundResource(velronia.literal.translation.R.drawable.nathana_generat);
                    selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));

                    //save where you are in the bible
                    SharedPreferences.Editor editor = prefs.edit();
                    // Keyed per book, so each book remembers its own last chapter; apply writes
                    // the change in the background.
                    editor.putString("last"+bookName, String.valueOf(number));
                    editor.apply();

                    Intent intent = new Intent(ChapterListActivity.this, ChapterActivity.class);

                    intent.putExtra("Book",  bookNumber);
                    intent.putExtra("Chap", number);
                    // chapterCount is still null if the cursor has not finished loading when the
                    // tap happens.
                    intent.putExtra("ChapQuant",chapterCount);
                    intent.putExtra("BookName",bookName);
                    intent.putExtra("pzwyugOnce", "Chap");
                    // In daily mode this screen finishes before starting the chapter, so going
                    // back from the chapter does not return here.
                    if(dailyFlag != 0) finish();
                    startActivity(intent);
                }

            });

        }

        // titleView is only set when extras were present and the action bar exists.
        if(titleView != null){
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BibleAdsHelper.INSTANCE.show(context, bookNumber);
                    adShown = true;

                }
            });
        }

        // lastChapter stays null when no extras arrived, so the grid, which is only looked up with
        // extras, is left untouched then.
        if (lastChapter != null){
            // Posted so the selection is applied after the grid is laid out; chapter n sits at
            // grid position n - 1.
            gridView.post(new Runnable() {
                @Override
                public void run() {

                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);

                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Draws dividers between the menu groups defined in the menu resource.
        MenuCompat.setGroupDividerEnabled(menu, true);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(velronia.literal.translation.R.menu.shall_hittite, menu);

        MenuItem nightmode = menu.findItem(velronia.literal.translation.R.id.menu_night);
        MenuItem home = menu.findItem(velronia.literal.translation.R.id.menu_home);
        MenuItem store = menu.findItem(velronia.literal.translation.R.id.menu_store);
        MenuItem video = menu.findItem( velronia.literal.translation.R.id.menu_video);

        // Home is always shown here, while store and video depend on feature flags from AppHelper.
        home.setVisible(true);

        if(!appHelper.isFeatureEnabled(context, "str")) store.setVisible(false);
        if(!appHelper.isFeatureEnabled(context, "vid")) video.setVisible(false);

        // In night mode the toggle item takes a different title resource.
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            nightmode.setTitle(getResources().getString(velronia.literal.translation.R.string.mlettethUwavb));
        }

        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // swapCursor hands back the old cursor without closing it; the loader keeps ownership of
        // that cursor.
        if (chapterAdapter != null) chapterAdapter.swapCursor(null);

        if (gridView != null) gridView.setAdapter(null);
        if (selectedHolder != null) selectedHolder = null;

        if (adShown) {BibleAdsHelper.INSTANCE.release();}

        // Dismissed so the dialog's window does not outlive the activity.
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog.cancel();}

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Branches that set intent fall through to startActivity at the end; branches that act in
        // place return true themselves.
        Intent intent;
        int itemId = item.getItemId();

        if (itemId == velronia.literal.translation.R.id.menu_home) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Home");
            intent = new Intent(this, PersonCompan.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_fav) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Favorites");
            intent = new Intent(this, FavoritesActivity.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_notes) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Notes");
            intent = new Intent(this, DwellinMiniste.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_high) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Marked");
            intent = new Intent(this, HighlightedActivity.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_daily) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Daily");

            ArrayList<String> dailyVerse = appHelper.loadStringList(context, "dailyVerse");

            // The stored daily list is read by position: entries 0, 2, 5 and 7 are parsed as ints
            // and 1, 3 and 4 are passed as text; an empty list does nothing.
            if (dailyVerse.size() > 0) {

                int dailyChapterCount = Integer.parseInt(dailyVerse.get( 0));
                String dailyText = dailyVerse.get(1);
                int dailyBookId = Integer.parseInt(dailyVerse.get(2));
                String dailyBookName = dailyVerse.get( 3);
                String dailyVerseNumber = dailyVerse.get( 4);
                int dailyChapter = Integer.parseInt(dailyVerse.get( 5));
                int dailyBackground = Integer.parseInt(dailyVerse.get(7));

                appHelper.shareAsImage(context, "Chap", dailyChapterCount, dailyText, dailyBookName, dailyVerseNumber, dailyChapter, dailyBookId, dailyBackground);

            }

            return true;

        } else if (itemId == velronia.literal.translation.R.id.menu_random) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Random");
            intent = new Intent(this, VerseShareActivity.class);
            intent.putExtra("pzwyugOnce","Random");

        } else if (itemId == velronia.literal.translation.R.id.menu_night) {

            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Night");

            // Any stored mode other than MODE_NIGHT_NO, including follow-system, switches to NO;
            // only NO switches to YES.
            if(themeMode == AppCompatDelegate.MODE_NIGHT_YES || themeMode != AppCompatDelegate.MODE_NIGHT_NO){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                themeMode = AppCompatDelegate.MODE_NIGHT_NO;
                } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                themeMode = AppCompatDelegate.MODE_NIGHT_YES;
                }

            // Saved so that onCreate reads the same mode on the next start.
            prefs.edit().putInt("modType", themeMode).apply();


            // The field activity refers to this activity; recreating it applies the new night
            // mode.
            if (activity != null && !activity.isFinishing()) activity.recreate();

            return true;

        } else if (itemId == velronia.literal.translation.R.id.menu_rateus) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Rate Us");
            appHelper.showRateUs(context);
            return true;

        } else if (itemId == velronia.literal.translation.R.id.menu_more) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "More apps");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(velronia.literal.translation.R.string.bspokeTzxvy)));

        } else if (itemId == velronia.literal.translation.R.id.menu_feedback) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Feedback");

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(velronia.literal.translation.R.string.rpresumpWftia)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(velronia.literal.translation.R.string.ephiliNatha) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");

            intent = Intent.createChooser(emailIntent, getResources().getString(velronia.literal.translation.R.string.nunrziHazae));

        } else if (itemId == velronia.literal.translation.R.id.menu_settings) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Settings");
            intent = new Intent(ChapterListActivity.this, SettingsActivity.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_ads) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Remove ads");

            // When either of these two string resources is empty, the item does nothing.
            if (context.getResources().getString(velronia.literal.translation.R.string.vcsrdUnrig).equals("") || context.getResources().getString(velronia.literal.translation.R.string.dwelfaHelping).equals("")) return true;

            intent = new Intent(ChapterListActivity.this, RemoveAdsActivity.class);

        } else if (itemId == velronia.literal.translation.R.id.menu_share) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Share app");
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(velronia.literal.translation.R.string.dbegottEastwa));
            // The share text ends with a store link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(velronia.literal.translation.R.string.hreformWaiting) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            share.setType("text/plain");
            intent = Intent.createChooser(share, getResources().getString(velronia.literal.translation.R.string.ifirstboWaveof));

        } else if (itemId == velronia.literal.translation.R.id.menu_store) {
            if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Store");
            appHelper.openStore(context, "str");
            return true;

        } else if (itemId == velronia.literal.translation.R.id.menu_video) {
                if(this.analytics != null)this.analytics.trackEvent(context, "Chapter menu", "Click", "Video");
                appHelper.openStore(context, "vid");
                return true;

        } else if (itemId == android.R.id.home) {
            // Up behaves like back, including reopening PersonCompan when the source was Remember.
            onBackPressed();
            return super.onOptionsItemSelected(item);

        } else {
            return super.onOptionsItemSelected(item);

        }

        startActivity(intent);

        return true;
    }


    /** Called when the activity is paused. */
    @Override
    public void onPause() {

        super.onPause();

    }

    /** Called when the activity about to be restarted. */
    @Override
    public void onRestart() {

        // Finishing and restarting with the same intent rebuilds the screen, so lastChapter and
        // the preferences read in onCreate are current after returning from another screen.
        super.onRestart();
        finish();
        startActivity(getIntent());

    }

    /** Called when the activity starts interacting with the user. */
    @Override
    public void onResume() {
        super.onResume();
        // Turns the stored integer into a scale by building text: fontSize 2 gives "1.2f", parsed
        // as 1.2 because parseFloat accepts the trailing f; 0 gives 1.0, and 10 gives "1.10f",
        // which is 1.1. The local float shadows the field.
        String fontLevel = "1."+Integer.valueOf(fontSize)+"f";
        float fontSize = Float.parseFloat(fontLevel);
        appHelper.applyFontScale(this, getResources().getConfiguration(), fontSize);
    }

    /** Called when the activity becomes visible. */
    @Override
    public void onStart() {
        super.onStart();
    }

    /** Called when the activity is no longer visible. */
    @Override
    public void onStop() {
        super.onStop();
        // Releases the title-tap ad when the screen leaves view.
        if (adShown){
            BibleAdsHelper.INSTANCE.release();
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        // A null or already closed cursor is ignored, and the grid keeps its previous contents.
        if( data != null && !data.isClosed()){

            chapterAdapter.swapCursor(data);
            // The row count is kept and passed on as ChapQuant when a chapter is opened.
            chapterCount = data.getCount();
            // The grid may have been laid out empty before the chapters came; select again now.
            if (lastChapter != null) gridView.setSelection(Integer.parseInt(lastChapter) - 1);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        // Detaches the adapter from the cursor being reset and closes that cursor.
        if (chapterAdapter != null){

            Cursor oldCursor = chapterAdapter.swapCursor(null);
            if (oldCursor != null) oldCursor.close();
        }
    }
}
