/*
 * Lists every row from the content provider's notes URI in a ListView, under a non-selectable
 * header and with a progress overlay until the first load arrives. A CursorLoader with id 112
 * feeds the adapter, and each action that changes data (favorite, mark, color choice, note result)
 * restarts that same loader so the list is rebuilt from the provider. getView binds each row,
 * choosing its background from the row's "mark" column; the context menu and the color bottom
 * sheet act on the row by reading the holder's text views and the cursor. A color choice spans two
 * calls: showVerseSheet saves the row's state in SharedPreferences, and onColorMenuClick reads
 * that state back when a sheet view is tapped. Fields such as cursor, bottomSheet, pendingRunnable
 * and noteChanged carry state between lifecycle callbacks, and onPause and onDestroy release it.
 */
package velronia.literal.translation.grasshhmekv;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

import dialogs.NoteDialogManager;
import adapters.ResultAdapter;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.activities.HighlightedActivity;
import velronia.literal.translation.activities.RemoveAdsActivity;
import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.components.BibleContentProvider;

/**
 * Activity and loader callback in one: onCreateLoader, onLoadFinished and onLoaderReset drive the
 * adapter's cursor, and the menu and click handlers below read that cursor.
 */
public class DwellinMiniste extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Handler used only to post the delayed snackbar from onNewIntent; it keeps the activity only
     * through a weak reference. It is created at field initialisation, so it binds to the looper
     * of the thread building the activity.
     */
    private static class NotesHandler extends Handler {
        private final WeakReference<DwellinMiniste> activityRef;
        public NotesHandler(DwellinMiniste activity) { activityRef = new WeakReference<>(activity); }
    }

    private final NotesHandler handler = new NotesHandler(this);
    /**
     * verseIndex comes from the "Ver" extra (0 when absent), fontSize from preferences, and
     * defaultRowColor from a color resource; defaultRowColor is the background given to unmarked
     * rows and the value compared against to recognise them.
     */
    private int verseIndex, fontSize, defaultRowColor;
    private ViewGroup rootView;
    private Runnable pendingRunnable;
    private ListView listView;
    private ResultAdapter adapter;
    /**
     * Set to the adapter's current cursor by getView and onContextItemSelected, and closed in
     * onDestroy.
     */
    private Cursor cursor;
    /**
     * Set when the note dialog is opened; onDestroy detaches the note dialog manager only when
     * this is true.
     */
    private boolean noteChanged;
    /**
     * The open color sheet, or null; onPause, onDestroy and onColorMenuClick each dismiss it and
     * reset it to null.
     */
    private BottomSheetDialog bottomSheet;
    private RelativeLayout loadingLayout;
    /**
     * Paired by index with toViewIds: "texto" binds to the first id, "numero" to the second, and
     * so on, five pairs in all; both arrays must keep the same length and order.
     */
    String[] fromColumns = new String[] {"texto", "numero", "capitulo", "notas","date"};
    int[] toViewIds = new int[]{velronia.literal.translation.R.id.nforgotAnswer, velronia.literal.translation.R.id.oordinaBurntof, velronia.literal.translation.R.id.rfinishPeace, velronia.literal.translation.R.id.haddanScorn, velronia.literal.translation.R.id.mpartakQuickly};
    /**
     * Holder of the row most recently bound by getView; onDestroy clears it.
     */
    private ResultAdapter.ResultViewHolder holder;
    private TextView titleView;
    /**
     * Set to this in onCreate; used as the LoaderManager owner and for the isFinishing check
     * before showing the sheet.
     */
    private AppCompatActivity host;

	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // The layout must be set before any findViewById call below.
        setContentView(velronia.literal.translation.R.layout.kibrot_shekel);host = this;
        
        // Apply window style using AppHelper
        appHelper.setupWindow(context, getWindow());


        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            // The inflated custom view supplies titleView, which receives the screen title a few
            // lines below.
            View v = inflater.inflate(velronia.literal.translation.R.layout.books_covered, null);
            titleView = v.findViewById(velronia.literal.translation.R.id.rwhoringAbove);
            bar.setCustomView(v);
            bar.setDisplayShowCustomEnabled(true);
        }

        BibleApplication.screenFlag = 0;
        
        if (analytics != null) {
            analytics.trackScreen(this, "Notes");
        }

        titleView.setText(getResources().getString(velronia.literal.translation.R.string.ddaughtChari));
        // The fallback size is parsed from a string resource, so that resource must hold integer
        // text or parseInt throws NumberFormatException.
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(velronia.literal.translation.R.string.ptesacWorthl)));
        BibleApplication.textStyle = prefs.getString("srevelatMonths", "DEFAULT");
        // Loader id 112 is reused by every restartLoader call in this class, so each restart
        // replaces this loader's data; forceLoad starts the query at once.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
        defaultRowColor = getResources().getColor(velronia.literal.translation.R.color.munmoveDrago);

        // Initialize root layout
        rootView = findViewById(android.R.id.content);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            verseIndex = bundle.getInt("Ver");
        }

        listView = findViewById(velronia.literal.translation.R.id.wsustainAlrea);
        // Single choice mode lets the setSelected calls in the click handlers keep one row
        // highlighted.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Create and configure the loading layout
        loadingLayout = new RelativeLayout(this);
        // The overlay uses the same color as unmarked rows so it blends with the list until
        // onLoadFinished hides it.
        loadingLayout.setBackgroundColor(getResources().getColor(velronia.literal.translation.R.color.munmoveDrago));
        
        // Create ProgressBar
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        progressBar.setLayoutParams(progressParams);
        progressBar.setIndeterminate(true);

        // Set the progress bar as the empty view for the ListView
        listView.setEmptyView(progressBar);

        // The progress bar is drawn at 100 by 100 pixels, centered in the overlay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, layoutParams);

        // Add the loading layout to the root view
        rootView.addView(loadingLayout);

        TextView header = new TextView(this);
        header.setText(getResources().getString(velronia.literal.translation.R.string.ddaughtChari));
        header.setTextSize(34);
        header.setTextColor(getResources().getColor(velronia.literal.translation.R.color.bagihElime));
        header.setPadding(appHelper.dpToPx(context,15), appHelper.dpToPx(context,15), 0, appHelper.dpToPx(context,15));
        header.setGravity(Gravity.START);

        // Adjust LayoutParams for the header
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        header.setLayoutParams(params);

        // Add header view to ListView
        listView.addHeaderView(header, null, false);

        // The adapter starts with a null cursor and receives real data through swapCursor in
        // onLoadFinished.
        adapter = new ResultAdapter(this, velronia.literal.translation.R.layout.having_baskets, null, fromColumns, toViewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,2) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // super.getView of a CursorAdapter moves the cursor to this position before
                // binding, so the column reads further down must come after that call to read this
                // row.
                cursor = getCursor();
                View view = super.getView(position, convertView, parent);
                holder = (ResultAdapter.ResultViewHolder) view.getTag();

                TextView verseText = holder.verseText;
                TextView verseNumber = holder.verseNumber;
                TextView chapterNumber = holder.chapterNumber;
                TextView bookName = holder.bookName;
                TextView commentary = holder.commentary;
                TextView tagline = holder.tagline;
                ImageView options = holder.optionsIcon;
                ImageView shareIt = holder.shareIcon;

                // chapter and verse are read back from text views that super.getView bound from
                // "capitulo" and "numero". chapter is read before the colon is appended below; if
                // the order were reversed, parseInt would meet "3:" and throw.
                String chapter = chapterNumber.getText().toString();
                String verse = verseNumber.getText().toString();
                String formattedText = appHelper.formatVerseTitle(verseText.getText().toString(), BibleApplication.textStyle);
                // A "mark" value of "0" marks an unmarked row; any other value is parsed to an int
                // and turned into a highlight color below.
                String markKey = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String italicFlag = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                int iChapter = Integer.parseInt(chapter);
                final int iVerse = Integer.parseInt(verse);
                // "libro" is stored as text, so it is parsed before the database lookups that need
                // the numeric book id.
                final int bookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                final int bookNumber = database.getBookNumber(bookId);
                final String bookNameV = database.getBookName(bookId);

                verseText.setText(Html.fromHtml(formattedText));
                bookName.setText(bookNameV);
                chapterNumber.setText(String.format("%s:", chapter));

                // A marked row takes its background from the highlight color for its mark key;
                // text and icon colors change in this branch only when the "modType" preference is
                // the night mode value.
                if (!markKey.equals("0")) {
                    view.setBackgroundColor(appHelper.getColorValue(context, appHelper.getHighlightColor(Integer.parseInt(markKey))));
                    if (prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES) {
                        verseNumber.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.wwpnofShipwr));
                        shareIt.setColorFilter(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.fwzgupQsf));
                        options.setColorFilter(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.wwpnofShipwr));
                        chapterNumber.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.wwpnofShipwr));
                        bookName.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.wwpnofShipwr));
                    }
                } else {
                    // Unmarked rows get exactly defaultRowColor; the context menu and the mark
                    // action compare against this value to tell the two states apart.
                    view.setBackgroundColor(defaultRowColor);
                    verseNumber.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.fwzgupQsf));
                    shareIt.setColorFilter(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.iseraiaBeside));
                    options.setColorFilter(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.bagihElime));
                    chapterNumber.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.fwzgupQsf));
                    bookName.setTextColor(DwellinMiniste.this.context.getResources().getColor(velronia.literal.translation.R.color.fwzgupQsf));
                }

                // A "bis" value of "1" shows the verse in italics; any other value shows it in
                // normal style.
                verseText.setTypeface(null, italicFlag.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // Commentary of the verse
                if (getResources().getString(velronia.literal.translation.R.string.fbrtcqPartner).equals("1")) {
                    String text = database.getCommentary(bookNumber, iChapter, iVerse);
                    if (text != null) {
                        commentary.setVisibility(View.VISIBLE);
                        commentary.setText(Html.fromHtml(text));
                    } else {
                        commentary.setVisibility(View.GONE);
                        commentary.setText("");
                    }
                } else {
                    commentary.setVisibility(View.GONE);
                    commentary.setText("");
                }

                // Tag line of the verse
                if (getResources().getString(velronia.literal.translation.R.string.tfruitsKept).equals("1")) {
                    String tag = database.getNote(bookNumber, iChapter, iVerse);
                    if (tag != null) {
                        // Only the part before the first pipe is shown, in quotes: a stored note
                        // "grace|long text" is shown as "grace" with quotation marks, and a note
                        // without a pipe is shown whole.
                        String words = tag.split("\\|")[0];
                        tagline.setVisibility(View.VISIBLE);
                        tagline.setText(String.format("\"%s\"", words));
                    } else {
                        tagline.setVisibility(View.GONE);
                        tagline.setText("");
                    }
                } else {
                    tagline.setVisibility(View.GONE);
                    tagline.setText("");
                }


                // Listeners are set again on every bind because rows are recycled and each
                // listener captures this row's book, chapter and verse.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openVerse(context, bookNameV, iChapter, bookId, iVerse, database.getChapterCount(bookId), 0, "Note");
                    }
                });

                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the same context menu that registerForContextMenu attached to the
                        // list, so the options icon and a long press lead to one menu.
                        openContextMenu(view);
                    }
                });

                shareIt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // chapter here is the value captured before the colon was added, so the
                        // share text gets the plain number.
                        String shareContent = appHelper.buildShareText(context, "FB", bookNameV, chapter, verse, formattedText);
                        analytics.trackEvent(context, "Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(shareContent)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                        ShareDialog shareDialog = new ShareDialog(DwellinMiniste.this);
                        shareDialog.show(content);
                    }
                });

                return view;
            }
        };

        listView.setAdapter(adapter);
        // Registering the list makes a long press on a row call onCreateContextMenu with an
        // AdapterContextMenuInfo for that row.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
                view.setSelected(true);
            }
        });

        // verseIndex stays 0 when no "Ver" extra was given, and then the list keeps its top
        // position.
        if (verseIndex != 0) {

            // Posting defers setSelection until the list has been laid out. The index counts list
            // positions, header included.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(verseIndex); // Scroll to the specified index
                }
            });

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(velronia.literal.translation.R.menu.border_compas, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem highlight = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem addnote = menu.findItem(R.id.note);
        MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(velronia.literal.translation.R.id.listen);

        // targetView is the long-pressed row, whose tag holds the holder set by the adapter; menu
        // visibility is decided from the text that row currently shows.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout linearLayout = (LinearLayout) info.targetView;
        ResultAdapter.ResultViewHolder holder = (ResultAdapter.ResultViewHolder) linearLayout.getTag();
        TextView comment = holder.commentary;
        TextView tagline = holder.tagline;

        String idn = String.valueOf(info.id);
        String commentary = String.valueOf(comment.getText());
        String tag = String.valueOf(tagline.getText());

        // The listen item is hidden on this screen in every case.
        listen.setVisible(false);

        if (getResources().getString(velronia.literal.translation.R.string.fbrtcqPartner).equals("0")) {
            copycom.setVisible(false);
        }

        // Copy-commentary is also hidden when the commentary view is empty or shows the same text
        // as the cdesolaStrengt string.
        if (commentary.equals("") || commentary.contentEquals(context.getResources().getText(velronia.literal.translation.R.string.cdesolaStrengt))) {
            copycom.setVisible(false);
        }

        // With notes off ("0") the note item is hidden; with notes on and a tagline present, the
        // note item is retitled and an extra item with id 7777 is added at order 9, which
        // onContextItemSelected handles by copying the tagline.
        if (getResources().getString(velronia.literal.translation.R.string.tfruitsKept).equals("0")) {
            addnote.setVisible(false);
        } else if (!tag.equals("")) {
            addnote.setTitle(getResources().getText(velronia.literal.translation.R.string.crespecPqwbf));
            menu.add(Menu.NONE, 7777, 9, context.getResources().getText(velronia.literal.translation.R.string.ishavethInfant));
        }

        // Check if WhatsApp is installed
        boolean isWhatsappInstalled = appHelper.isWhatsappInstalled(context);
        whats.setVisible(isWhatsappInstalled);

        // idn is the row id of the long-pressed item, the same id the favorite action later
        // toggles.
        if (database.isFavorite(idn)) {
            fav.setTitle(getResources().getText(velronia.literal.translation.R.string.rentranBashan));
        }

        Drawable background = linearLayout.getBackground();
        // The cast holds because getView calls setBackgroundColor on every row in both branches.
        // Unmarked rows get exactly defaultRowColor, and that is how an unmarked row is recognised
        // here.
        int color = ((ColorDrawable) background).getColor();
        // This comparison only works while no mark color value equals defaultRowColor.
        if (color == defaultRowColor) {
            highlight.setTitle(getResources().getText(velronia.literal.translation.R.string.asuccePutte));
        } else {
            highlight.setTitle(getResources().getText(velronia.literal.translation.R.string.wgideonBrims));
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row and column of the notes URI with no selection or sort order, so row
        // order is whatever the provider returns.
        Uri uri = BibleContentProvider.getInstance().notsUri;
        return new CursorLoader(context, uri,
                null, null, null, null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        cursor = adapter.getCursor();
        // List positions include the header: a tap on the first data row gives position 1, and the
        // cursor moves to row 0.
        cursor.moveToPosition(position - 1);

        if ((cursor.getCount() != 0) && (cursor != null)) {

            // Get the data for the row selected.
            LinearLayout linearLayout = (LinearLayout) info.targetView;
            ResultAdapter.ResultViewHolder holder = (ResultAdapter.ResultViewHolder) linearLayout.getTag();
            TextView verseNumber = holder.verseNumber;
            TextView verseText = holder.verseText;
            TextView bookName = holder.bookName;
            TextView chapterNumber = holder.chapterNumber;
            TextView commentary = holder.commentary;
            TextView tagline = holder.tagline;
            String id = String.valueOf(info.id);
            String verse = String.valueOf(verseNumber.getText());
            // Strips the colon that getView appended: "3:" becomes "3", which later goes through
            // Integer.parseInt.
            String chapter = String.valueOf(chapterNumber.getText()).replace(":", "");
            String text = String.valueOf(verseText.getText());
            String book = String.valueOf(bookName.getText());
            String fullCommentary = String.valueOf(commentary.getText());
            String tag = String.valueOf(tagline.getText());
            // Three share texts are built up front, one per target style ("FB", "Other", "WA"),
            // and each branch below uses the one it needs.
            final String shareContent = appHelper.buildShareText(context, "FB", book, chapter, verse, text);
            final String share = appHelper.buildShareText(context, "Other", book, chapter, verse, text);
            final String whatsShareContent = appHelper.buildShareText(context, "WA",book, chapter, verse, text);

            int itemId = item.getItemId();
            if (itemId == velronia.literal.translation.R.id.fav) {

                // toggleFavorite's boolean picks which of the two snackbar messages is shown.
                if (database.toggleFavorite(id)) {
                    String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.jembroOutgoi));
                    appHelper.showSnackbar(context, rootView, message, "SHORT", 1);
                } else {
                    String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.pquencheSatrap));
                    appHelper.showSnackbar(context, rootView, message, "SHORT", 1);
                }

                // Restarting loader 112 reloads the list so the row reflects the change.
                LoaderManager.getInstance(host).restartLoader(112, null, this);


                return true;
            }

            if (itemId == velronia.literal.translation.R.id.share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.epitcherDaniel));
                sendIntent.putExtra(Intent.EXTRA_TEXT, share);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(velronia.literal.translation.R.string.oahasuerBeheld)));
                return true;
            }
            if (itemId == velronia.literal.translation.R.id.whats) {

                // The install check is repeated at click time; if no activity accepts the intent,
                // the ActivityNotFoundException is caught and nothing is shown.
                if (appHelper.isWhatsappInstalled(context)) {
                    try {
                        if (analytics != null) {
                            analytics.trackEvent(context, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent whatsIntent = new Intent();
                        whatsIntent.setAction(Intent.ACTION_SEND);
                        whatsIntent.setPackage("com.whatsapp");
                        whatsIntent.putExtra(Intent.EXTRA_TEXT, whatsShareContent);
                        whatsIntent.setType("text/plain");
                        startActivity(whatsIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }

            if (itemId == R.id.face) {

                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Facebook");
                }

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(shareContent)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show(content);

                return true;
            }

            if (itemId == R.id.note) {

                // The row id is parsed to an int for the note dialog, so the id must be numeric;
                // noteChanged makes onDestroy detach the dialog manager.
                NoteDialogManager.INSTANCE.show(context, Integer.parseInt(id), 2);
                noteChanged = true;

                return true;
            }

            if (itemId == velronia.literal.translation.R.id.copy) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clipboard gets the "Other" share text, not the bare verse text.
                    ClipData clip = ClipData.newPlainText(getResources().getText(velronia.literal.translation.R.string.app_name), share);
                    clipboard.setPrimaryClip(clip);
                    String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.cdesolaStrengt));
                    appHelper.showSnackbar(context, rootView, message, "SHORT", 0);

                }
                return true;
            }

            if (itemId == R.id.copycom) {

                // Nothing is copied when the commentary view is empty, though the item still
                // counts as handled.
                if (!fullCommentary.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(velronia.literal.translation.R.string.app_name), fullCommentary);
                        clipboard.setPrimaryClip(clip);
                        String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.cdesolaStrengt));
                        appHelper.showSnackbar(context, rootView, message, "SHORT", 0);

                    }
                }

                return true;
            }

            if (itemId == 7777) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // tag is the tagline as shown, so it includes the quotation marks added in
                    // getView.
                    ClipData clip = ClipData.newPlainText(getResources().getText(velronia.literal.translation.R.string.app_name), tag);
                    clipboard.setPrimaryClip(clip);
                    String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.cdesolaStrengt));
                    appHelper.showSnackbar(context, rootView, message, "SHORT", 0);

                }
                return true;
            }

            if (itemId == velronia.literal.translation.R.id.mark) {

                Drawable background = linearLayout.getBackground();
                int color = ((ColorDrawable) background).getColor();
                // The mark is read from the cursor row chosen above (position - 1), not from the
                // row's background.
                String markKey = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                int bookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

                // An unmarked row opens the color sheet. A marked row is cleared at once and
                // animated back to defaultRowColor over 300 ms.
                if (markKey.equals("0")) {
                    // The row's current background is passed as priorColor so the sheet's color
                    // choice can animate from it.
                    showVerseSheet(id, position, color, verse, text, book, Integer.parseInt(chapter), bookId);
                } else {
                    database.markVerse(id, 0);
                    appHelper.animateBackground(context, linearLayout, color, defaultRowColor, 300, 0);
                    String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.tdiethCircuit));
                    appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

                }

                // The reload runs on both paths, including right after the sheet opens and before
                // any color is picked.
                LoaderManager.getInstance(host).restartLoader(112, null, this);

                return true;
            }

            if (itemId == velronia.literal.translation.R.id.share_as_img) {

                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Share with img");
                }

                // The book id is read from the cursor because the row's views show only the book
                // name.
                int bookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                appHelper.shareAsImage(context, "Verse", database.getChapterCount(bookId), text, book, verse, Integer.parseInt(chapter), bookId, appHelper.getImageStyle(context));

                return true;
            }

        }

        // Reached when the cursor is empty or no item id matched; the superclass then handles the
        // item.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a delayed snackbar from running after the activity
        // is gone.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (adapter != null) {
            // swapCursor(null) detaches the adapter from its cursor before the field cursor is
            // closed.
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if(holder!=null){
            holder=null;
        }
        if(noteChanged){
            NoteDialogManager.INSTANCE.detach();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A nonzero "pzwyugOnce" extra triggers a reload and a snackbar: 1 picks the
            // kwingsDecisi message and any other nonzero value picks zgqjcwCriest.
            int noteResult = bundle.getInt("pzwyugOnce");
            if (noteResult!=0) {
                LoaderManager.getInstance(host).restartLoader(112, null, this);

			    final int messageId = noteResult==1 ? R.string.kwingsDecisi : R.string.zgqjcwCriest;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {

                        appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(messageId)), "LONG", 0);

                    }
                };
                // The snackbar is posted 300 ms later; onPause and onDestroy remove it if it has
                // not yet run.
                handler.postDelayed(pendingRunnable, 300);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuCompat.setGroupDividerEnabled(menu, true);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(velronia.literal.translation.R.menu.mezaha_father, menu);

        MenuItem notes = menu.findItem(R.id.menu_notes);
        MenuItem shop = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);

        // Store and video items show only when their feature keys ("str", "vid") are enabled.
        if (!appHelper.isFeatureEnabled(context, "str")) {
            shop.setVisible(false);
        }

        if (!appHelper.isFeatureEnabled(context, "vid")) {
            video.setVisible(false);
        }

        // The notes item is hidden in every case on this screen.
        notes.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that set intent fall through to the single startActivity at the end; branches
        // that return early start nothing from there.
        Intent intent = null;

        int menuId = item.getItemId();

        if (menuId == R.id.menu_home) {
            // perform operations corresponding to home selection
            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Home");
            }
            intent = new Intent(this, PersonCompan.class);

        } else if (menuId == R.id.menu_video) {
            // perform operations corresponding to video selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Video");
            }

            appHelper.openStore(context, "vid");
            return true;

        } else if (menuId == R.id.menu_store) {
            // perform operations corresponding to shop selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Store");
            }

            appHelper.openStore(context, "str");
            return true;
        } else if (menuId == R.id.menu_high) {
            // perform operations corresponding to highlights selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Marked");
            }

            intent = new Intent(this, HighlightedActivity.class);

        } else if (menuId == R.id.menu_fav) {
            // perform operations corresponding to favorite selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Favorites");
            }

            intent = new Intent(this, FavoritesActivity.class);

        } else if (menuId == R.id.menu_feedback) {
            // perform operations corresponding to feedback selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Feedback");
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(velronia.literal.translation.R.string.rpresumpWftia)});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(velronia.literal.translation.R.string.ephiliNatha) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            intent = Intent.createChooser(sendIntent, getResources().getString(velronia.literal.translation.R.string.nunrziHazae));

        } else if (menuId == R.id.menu_settings) {
            // perform operations corresponding to settings selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Settings");
            }

            intent = new Intent(this, SettingsActivity.class);

        } else if (menuId == android.R.id.home) {

            // Goes back first, then also lets the superclass handle the home item.
            onBackPressed();

            return super.onOptionsItemSelected(item);

        } else if (menuId == R.id.menu_ads) {
            // perform operations corresponding to ads selection

            if (analytics != null) {
                analytics.trackEvent(context, "Note menu", "Click", "Remove ads");
            }

            // When either of these two string resources is empty, the remove-ads screen is not
            // opened and the item still counts as handled.
            if (context.getResources().getString(velronia.literal.translation.R.string.vcsrdUnrig).equals("") || context.getResources().getString(velronia.literal.translation.R.string.dwelfaHelping).equals("")) {

                return true;
            }else {
                intent = new Intent(this, RemoveAdsActivity.class);
            }


        } else {
            return super.onOptionsItemSelected(item);
        }

        startActivity(intent);
        return true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the delayed snackbar and closes the color sheet, so neither outlives the
        // visible screen.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Apply font scale using AppHelper
        String fontScaleFactor = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScaleFactor));
        
        // Each resume resets the "ExtraData" preference to an empty string.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sheet state goes through SharedPreferences, and onColorMenuClick reads the same keys back.
     * Arguments and keys must stay paired: verseId goes to "ver_id_color", position to the list
     * position, priorColor to the prior color, verse to "oordinaBurntofber", chapter to
     * "ver_capitulo" and bookId to the book id.
     */
    public void showVerseSheet(final String verseId, final int position, final int priorColor, final String verse, final String text, final String bookName, final int chapter, final int bookId) {
        // The work runs on the UI thread because it inflates views and shows a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorColor);
                editor.putInt("ver_capitulo", chapter);
                editor.putInt("ver_id_libro", bookId);
                editor.putString("oordinaBurntofber", verse);
                editor.putString("ver_text", text);
                editor.putString("ver_nombre_libro", bookName);
                // apply writes to disk in the background, but the values are in memory at once, so
                // onColorMenuClick can read them as soon as the sheet is tapped.
                editor.apply();

                // The sheet layout is chosen by platform level: one layout from Lollipop onward
                // and another below it.
                int layout = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? velronia.literal.translation.R.layout.trembli_desist : velronia.literal.translation.R.layout.unclean_silver;

                View bottomSheetView = getLayoutInflater().inflate(layout, null);
                bottomSheet = new BottomSheetDialog(DwellinMiniste.this);
                bottomSheet.setContentView(bottomSheetView);

                // The sheet is shown only while the activity is not finishing; it is still stored
                // in bottomSheet either way.
                if (host != null && !host.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });

    }



    /**
     * Handles a tap on a view inside the color sheet: it closes the sheet, restores the saved row
     * state, runs the action matching the tapped view's id, and then reloads the list.
     */
    public void onColorMenuClick(View view) {

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // If no sheet state was ever saved, these defaults apply: id "1", position 0, prior color
        // defaultRowColor, and chapter and book 0.
        final String verseId = prefs.getString("ver_id_color", "1");
        final String verse = prefs.getString("oordinaBurntofber", "1");
        final String text = prefs.getString("ver_text", "");
        final String book = prefs.getString("ver_nombre_libro", "");

        final int position = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", defaultRowColor);
        final int chapter = prefs.getInt("ver_capitulo", 0);
        final int bookId = prefs.getInt("ver_id_libro", 0);
        // The saved list position, header included, is used to find the row view to animate.
        final View row = appHelper.findViewByPosition(position, listView);
        // chapter holds what was stored from the chapter argument and verse what was stored from
        // the verse argument. That makes this argument order match the buildShareText calls in the
        // context menu.
        String share = appHelper.buildShareText(context, "Other", book, String.valueOf(chapter), verse, text);
        int color;
        int id = view.getId();

        // The color branches differ only in the key string. The same key must be passed to
        // resolveKey and getColorValue. markVerse chooses which animation runs and whether the
        // message shows.
        if (id == velronia.literal.translation.R.id.gray) {
            // When markVerse returns false, the row animates from the chosen color back to
            // priorColor with no message; when it returns true, it animates from priorColor to the
            // chosen color over 300 ms and the snackbar appears. For example, a gray tap on a row
            // that was defaultRowColor, with true returned, fades that default color into the gray
            // value.
            if (!database.markVerse(verseId, appHelper.resolveKey("fbrookForty"))) {
                color = appHelper.getColorValue(context, "fbrookForty");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "fbrookForty");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);
            }
        } else if (id == velronia.literal.translation.R.id.blue) {
            if (!database.markVerse(verseId, appHelper.resolveKey("wartizaYavi"))) {
                color = appHelper.getColorValue(context, "wartizaYavi");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "wartizaYavi");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.pink) {
            if (!database.markVerse(verseId, appHelper.resolveKey("mmultiplArphaxa"))) {
                color = appHelper.getColorValue(context, "mmultiplArphaxa");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "mmultiplArphaxa");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.skyblue) {
            if (!database.markVerse(verseId, appHelper.resolveKey("gbihafObser"))) {
                color = appHelper.getColorValue(context, "gbihafObser");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "gbihafObser");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.marineblue) {
            if (!database.markVerse(verseId, appHelper.resolveKey("sexnbEventi"))) {
                color = appHelper.getColorValue(context, "sexnbEventi");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "sexnbEventi");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.yellow) {
            if (!database.markVerse(verseId, appHelper.resolveKey("mmagnifiYtekx"))) {
                color = appHelper.getColorValue(context, "mmagnifiYtekx");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "mmagnifiYtekx");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.orange) {
            if (!database.markVerse(verseId, appHelper.resolveKey("hsaidCaesars"))) {
                color = appHelper.getColorValue(context, "hsaidCaesars");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "hsaidCaesars");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.violet) {
            if (!database.markVerse(verseId, appHelper.resolveKey("vreubeniManserv"))) {
                color = appHelper.getColorValue(context, "vreubeniManserv");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "vreubeniManserv");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.green) {
            if (!database.markVerse(verseId, appHelper.resolveKey("mformeHearke"))) {
                color = appHelper.getColorValue(context, "mformeHearke");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "mformeHearke");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.brown) {
            if (!database.markVerse(verseId, appHelper.resolveKey("ngalileaWorks"))) {
                color = appHelper.getColorValue(context, "ngalileaWorks");
                appHelper.animateBackground(context, row, color, priorColor, 300, 0);
            } else {
                color = appHelper.getColorValue(context, "ngalileaWorks");
                appHelper.animateBackground(context, row, priorColor, color, 300, 0);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bnorthRydxq));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 3);

            }
        } else if (id == velronia.literal.translation.R.id.eshechemXuwqf) {

            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Bottom menu", "Favorites");
            }

            // verseId is the row id saved by showVerseSheet, used here as the favorite key.
            if (database.toggleFavorite(verseId)) {
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.jembroOutgoi));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 1);
            } else {
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.pquencheSatrap));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 1);

            }
        } else if (id == velronia.literal.translation.R.id.ayjgvkShip) {

            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Bottom menu", "Notes");
            }

            // verseId is parsed to an int here as well, and noteChanged makes onDestroy detach the
            // note dialog manager.
            NoteDialogManager.INSTANCE.show(context, Integer.parseInt(verseId), 2);
            noteChanged = true;
        } else if (id == velronia.literal.translation.R.id.gcornersMajest) {

            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Copy");
            }

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Unlike the context-menu copy, this copies the saved verse text alone rather than
                // a share text.
                ClipData clip = ClipData.newPlainText(getResources().getText(velronia.literal.translation.R.string.app_name), text);
                clipboard.setPrimaryClip(clip);
                String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.cdesolaStrengt));
                appHelper.showSnackbar(context, rootView, message, "SHORT", 0);
            }
        } else if (id == velronia.literal.translation.R.id.npromiseAzrik) {
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Share");
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.epitcherDaniel));
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(velronia.literal.translation.R.string.oahasuerBeheld)));
        }else if (id == velronia.literal.translation.R.id.invsyoAdlai) {

            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Share as img");
            }

            // chapter and bookId are the ints saved by showVerseSheet, and the chapter count is
            // looked up from that book id.
            appHelper.shareAsImage(context, "Verse", database.getChapterCount(bookId), text, book, verse, chapter, bookId, appHelper.getImageStyle(context));
        }

        // Marks the tapped sheet view as selected before the reload.
        view.setSelected(true);

        // Every sheet tap, whichever branch ran, reloads the list from the provider.
        LoaderManager.getInstance(host).restartLoader(112, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hide the custom loading view
        loadingLayout.setVisibility(View.INVISIBLE);

        if (data == null || data.isClosed()) return;
        // The loader owns the cursors it delivers, so the previous cursor returned here is not
        // closed.
        adapter.swapCursor(data);

        // An empty result still leaves the list in place and adds a long snackbar.
        if (data.getCount() == 0) {
            String message = String.valueOf(getResources().getText(velronia.literal.translation.R.string.bmaketInhabit));
            appHelper.showSnackbar(context, rootView, message, "LONG", 0);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // On reset the adapter lets go of its cursor, and the returned old cursor is closed
            // here.
            Cursor old = adapter.swapCursor(null);
            if (old != null) old.close();
        }
    }


}
