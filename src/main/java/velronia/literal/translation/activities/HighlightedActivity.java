/*
 * Shows the rows returned by the content provider's highUri in a list, with a text header above
 * them and a loading overlay over the screen until the first load arrives. A CursorLoader with id
 * 112 feeds an anonymous ResultAdapter subclass whose getView rebinds every row: book name,
 * chapter with a ':' suffix, highlight background, commentary and note lines, and click listeners.
 * Long-pressing a row or tapping its options icon builds the verse menu in onCreateContextMenu,
 * and onContextItemSelected reads the row's view holder to share, copy, favorite, annotate or
 * unmark the verse. Actions that change data call restartLoader(112), so onLoadFinished swaps a
 * fresh cursor into the adapter. The cursor, defaultRowColor and viewHolder fields are shared
 * between the adapter, the menu handlers and onDestroy.
 */
package velronia.literal.translation.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;

import adapters.ResultAdapter;
import dialogs.NoteDialogManager;
import com.facebook.share.widget.ShareDialog;

import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.BibleContentProvider;
import velronia.literal.translation.components.SettingsActivity;

/**
 * Lists the rows of BibleContentProvider's highUri with a text header. Long-pressing a row or tapping
 * its mark icon opens the verse context menu, tapping a row opens its chapter, and the share icon
 * posts the verse to Facebook.
 */
public class HighlightedActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>  {
    /**
     * Queried by the loader, and passed to notifyChange after a verse is unmarked so that
     * observers of this URI re-query.
     */
    private final Uri contentUri = BibleContentProvider.getInstance().highUri;
    /**
     * Passed to ResultAdapter together with viewIds; the two arrays line up by index, so "texto"
     * goes with the first view id, "numero" with the second and "capitulo" with the third.
     */
    String[] columnNames = new String[] {"texto","numero","capitulo"};
    int[] viewIds = new int[] {R.id.nforgotAnswer,R.id.oordinaBurntof,R.id.rfinishPeace};
    private ResultAdapter adapter;
    private AppCompatActivity activity;
    /**
     * Shared cursor. getView reassigns it to the adapter's cursor, onContextItemSelected
     * repositions it on the pressed row, and onDestroy closes it.
     */
    private Cursor cursor ;
    /**
     * Background given to unhighlighted rows. onCreateContextMenu compares a row's background with
     * this value to choose the mark item's title, so it must stay the exact color getView applies
     * to rows whose mark is "0".
     */
    private int defaultRowColor;
    /**
     * List position to scroll to after start-up. It comes from the "Ver" extra, and 0 (also the
     * value when the extra is absent) means no scroll. The header occupies position 0.
     */
    private int verseIndex;
    private TextView titleView;
    private ListView listView;
    /**
     * Set only when the note dialog has been shown, so that onDestroy detaches NoteDialogManager
     * only in that case.
     */
    private boolean noteAdded;
    /**
     * Holder of the row most recently bound by getView. onDestroy clears it.
     */
    private ResultAdapter.ResultViewHolder viewHolder;
    private ViewGroup contentRoot;
    /**
     * Overlay added over the activity's content in onCreate. onLoadFinished hides it whenever a
     * load completes.
     */
    private RelativeLayout loadingContainer;
    /**
     * Read once in onCreate and turned into a font scale in onResume.
     */
    private int fontSize;
    /**
     * Queries the whole contentUri with no projection, selection, arguments or sort order, so
     * every column comes back in the provider's order. The id argument is ignored; every call in
     * this class uses 112.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(context, contentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        // The overlay is hidden before the data is checked, so a null or closed cursor leaves the
        // list unchanged but removes the spinner.
        loadingContainer.setVisibility(View.INVISIBLE);
        if(null != data && !data.isClosed()) {
            // swapCursor hands the new cursor to the adapter and returns the previous one without
            // closing it. An empty but valid result is still swapped in, and a snackbar then
            // reports it.
            adapter.swapCursor(data);
            if(data.getCount()==0) {
                appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.idignmWeepeth)), "LONG", 0);
            }
        }

    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }


    /** Handles the actions of the verse context menu. */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // info.position counts the header view, so the first data row arrives as 1.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        cursor=adapter.getCursor();
        // the list has a header view, so cursor rows are shifted by one
        cursor.moveToPosition(position-1);
        // An empty cursor skips every action and falls through to the superclass.
        if (cursor.getCount() == 0) {
            // For some reason the requested item isn't available, do nothing
        }
        else {
            if (cursor == null) {
            }
            else {
                // Values are read from the row's views, not the cursor, so they are what getView
                // displayed: the database book name, the chapter with its suffix, the commentary
                // text and the first '|' segment of the note.
                LinearLayout layout = (LinearLayout) info.targetView;
                ResultAdapter.ResultViewHolder holder;
                holder  = (ResultAdapter.ResultViewHolder)layout.getTag();
                TextView verse_number = holder.verseNumber;
                TextView verse_text = holder.verseText;
                TextView verse_notes = holder.commentary;
                TextView verse_footnote = holder.tagline;
                TextView chap_number = holder.chapterNumber;
                TextView book_name = holder.bookName;
                // info.id is the adapter's item id, which a CursorAdapter takes from the row's _id
                // column; it identifies the verse in every database call below.
                String verse_id = String.valueOf(info.id);
                String verseNumber = String.valueOf(verse_number.getText());
                // getView appends ':' to the chapter view, so "3:" becomes "3" here.
                String chapNumber = String.valueOf(chap_number.getText()).replace(":","");
                String verseText = String.valueOf(verse_text.getText());
                String bookName = String.valueOf(book_name.getText());
                // Empty when getView hid the commentary line, since it then clears the text as
                // well.
                String verseNotes = String.valueOf(verse_notes.getText());
                String verseFootnote = String.valueOf(verse_footnote.getText());

                // All three share strings are built before the switch. The "FB" text goes to the
                // Facebook quote, "Other" to the generic send and to the clipboard, and "WA" to
                // the WhatsApp send.
                String fbString = appHelper.buildShareText(context,"FB",bookName,chapNumber,verseNumber,verseText);
                String shareText = appHelper.buildShareText(context,"Other",bookName,chapNumber,verseNumber,verseText);
                String sendText = appHelper.buildShareText(context,"WA",bookName,chapNumber,verseNumber,verseText);
                switch (item.getItemId()){

                    case R.id.fav:
                        // toggleFavorite's result only selects which of the two snackbar messages
                        // is shown.
                        if(database.toggleFavorite(verse_id)) {
                            appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.jembroOutgoi)),"SHORT",1);
                        } else {
                            appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.pquencheSatrap)),"SHORT",1);

                        }

                        // Restarting the same id used by initLoader discards the old query and
                        // runs a new one, whose result reaches onLoadFinished and the adapter.
                        LoaderManager.getInstance(activity).restartLoader(112, null, this);

                        return true;
                    case R.id.share:
                        // Generic plain-text send; the chooser lets the user pick any app that
                        // accepts ACTION_SEND.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.epitcherDaniel));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.oahasuerBeheld)));
                        return true;
                    case R.id.whats:
                        // When WhatsApp is not installed nothing happens, yet the item still
                        // counts as handled. setPackage addresses the send to the com.whatsapp
                        // package directly, and an ActivityNotFoundException from startActivity is
                        // swallowed.
                        if(appHelper.isWhatsappInstalled(context)) {
                            try {
                                if( analytics != null) analytics.trackEvent(context, "Chapter", "Menu", "Whatsapp");
                                Intent sendIntent2 = new Intent();
                                sendIntent2.setAction(Intent.ACTION_SEND);
                                sendIntent2.setPackage("com.whatsapp");
                                sendIntent2.putExtra(Intent.EXTRA_TEXT, sendText);
                                sendIntent2.setType("text/plain");
                                startActivity(sendIntent2);
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                        return true;
                    case R.id.face:

                        if( analytics != null) analytics.trackEvent(context, "Chapter", "Menu", "Facebook");

                        // The quote carries the verse text, and the link is a store listing URL
                        // built from this app's package name, used both as the listing id and as
                        // the referrer term.
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setQuote(fbString)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        ShareDialog fbsh = new ShareDialog(HighlightedActivity.this);
                        fbsh.show(linkContent);

                        return true;
                    case R.id.note:
                        // verse_id is parsed back to an int because the dialog takes a numeric id.
                        // noteAdded is set next so that onDestroy detaches the dialog manager.
                        NoteDialogManager.INSTANCE.show(context ,Integer.parseInt(verse_id),3);
                        noteAdded = true;
                        return true;
                    case R.id.copy:
                        // getSystemService can return null; in that case nothing is copied and no
                        // snackbar appears.
                        ClipboardManager clipboardA = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboardA!=null) {
                            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareText);
                            clipboardA.setPrimaryClip(clip);
                            appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.cdesolaStrengt)),"SHORT",0);
                        }
                        return true;
                    case R.id.copycom:
                        // An empty commentary copies nothing. onCreateContextMenu also hides this
                        // item when the commentary is empty.
                        if(!verseNotes.equals("")) {
                            ClipboardManager clipboardB = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            if(clipboardB!=null) {
                                ClipData clipn = ClipData.newPlainText(getResources().getText(R.string.app_name), verseNotes);
                                clipboardB.setPrimaryClip(clipn);
                                appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.cdesolaStrengt)),"SHORT",0);
                            }
                        }
                        return true;
                    // This id must match the item added by hand in onCreateContextMenu with
                    // menu.add(Menu.NONE, 7777, 9, ...). It only exists when the row shows a footnote.
                    case 7777:
                        // Copies the note text exactly as shown in the row, which is only the part
                        // before the first '|'.
                        ClipboardManager clipboardNId = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboardNId!=null) {
                            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseFootnote);
                            clipboardNId.setPrimaryClip(clip);
                            appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.cdesolaStrengt)),"SHORT",0);
                        }
                        return true;
                    case R.id.mark:
                        // After markVerse, notifyChange on contentUri and a restart of loader 112
                        // both trigger a re-query, so the list is rebuilt with the new mark state.
                        database.markVerse(verse_id,0);
                        appHelper.showSnackbar(context,contentRoot,String.valueOf(getResources().getText(R.string.tdiethCircuit)),"SHORT",0);
                        context.getContentResolver().notifyChange(contentUri,null);
                        LoaderManager.getInstance(activity).restartLoader(112, null, this);
                        return true;
                    case R.id.share_as_img:
                        if( analytics != null) analytics.trackEvent(context, "Chapter", "Menu", "Share with img");
                        // Reads "libro" from the cursor that was moved to position-1 above.
                        // Because the chapter suffix was stripped, parseInt gets plain digits, for
                        // example "3:" becomes "3" and then 3.
                        int bookNum = Integer.parseInt(this.cursor.getString(this.cursor.getColumnIndexOrThrow("libro")));
                        appHelper.shareAsImage(context, "Verse", database.getChapterCount(bookNum), verseText,bookName,verseNumber,Integer.parseInt(chapNumber), bookNum, appHelper.getImageStyle(context));
                        return true;
                }
            }

        }
        // Reached when the cursor is empty or when the item id matches none of the cases above.
        return super.onContextItemSelected(item);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abishai_anoint);
        // Kept so that the anonymous listeners can reach this activity's LoaderManager.
        activity = this;

        appHelper.setupWindow(context,getWindow());
        // The title is shown through a custom view; titleView is assigned only here, when an
        // action bar exists.
        ActionBar actBar = getSupportActionBar();
        if(null != actBar){
            actBar.setDisplayHomeAsUpEnabled(true);
            actBar.setDisplayShowHomeEnabled(true);
            actBar.setDisplayShowTitleEnabled(false);
            LayoutInflater li = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View vw = li.inflate(R.layout.books_covered, null);
            titleView = vw.findViewById(R.id.rwhoringAbove);

            actBar.setCustomView(vw);
            actBar.setDisplayShowCustomEnabled(true);
        }
        BibleApplication.chapterFlowState =0;
        if(analytics!= null) analytics.trackScreen(this,"Highlighted");
        this.titleView.setText(getResources().getString(R.string.binstanHealth));
        // The default is parsed from a string resource, so that resource must hold an integer
        // string or parseInt throws.
        fontSize  = prefs.getInt("fontSize",  Integer.parseInt(context.getString(R.string.ptesacWorthl)));
        // getView passes textStyle to formatVerseTitle for every row, so it must be set before
        // rows bind.
        BibleApplication.textStyle = prefs.getString("srevelatMonths","DEFAULT");
        // forceLoad starts the query at once. onLoadFinished uses adapter and loadingContainer,
        // which are created further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
        // The same color resource is also used as the loading overlay's background.
        defaultRowColor = getResources().getColor(R.color.munmoveDrago);
        contentRoot = findViewById(android.R.id.content);
        // READ SELECTED VALUES FROM INTENT
        Bundle b = getIntent().getExtras();

        if (b != null) {
            verseIndex = b.getInt("Ver");
        }


        listView = findViewById(R.id.wsustainAlrea);
        // Single-choice mode lets the clicked row stay in the selected state set in onItemClick.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        loadingContainer = new RelativeLayout(this);  // loading progress bar
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.munmoveDrago));



        // The same spinner is both the list's empty view and the overlay's only child. ListView
        // toggles its visibility according to whether the adapter has rows.
        ProgressBar pb =new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        pb.setIndeterminate(true);
        listView.setEmptyView(pb);



        // 100 by 100 is in pixels, not dp, and the spinner is centered in the overlay.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(100,100);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingContainer.addView(pb,params1);
        // Adding the overlay to android.R.id.content places it above the inflated layout until
        // onLoadFinished hides it.
        contentRoot.addView(loadingContainer);


        TextView headerView = new TextView(this); //  adding header view //
        headerView.setText(getResources().getString(R.string.binstanHealth));
        // setTextSize without a unit is in sp, so 34 follows the user's font scale.
        headerView.setTextSize(34);
        headerView.setTextColor(getResources().getColor(R.color.bagihElime));
        headerView.setPadding( appHelper.dpToPx(context,15f), appHelper.dpToPx(context,15f),0,  appHelper.dpToPx(context,15f));
        headerView.setGravity(Gravity.START);


        // A freshly created TextView has no layout params, so this returns null and the else
        // branch runs. ListView headers need AbsListView.LayoutParams.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerView.getLayoutParams();
        if (params!=null){
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        headerView.setLayoutParams(params);
        // isSelectable is false, so the header at position 0 can't be clicked or selected, and
        // every data row is shifted down by one.
        listView.addHeaderView(headerView,null,false);

        // The adapter starts with no cursor; onLoadFinished supplies it. The content-observer flag
        // makes the adapter react to changes in the cursor it holds.
        adapter = new ResultAdapter(this, R.layout.after_affirma, null, columnNames, viewIds,CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,1) {

            @Override
            public View getView(final int pos, View inView, ViewGroup parent) {
                // super.getView fills the views from the cursor first; this override then reads
                // and replaces their text.
                View v = super.getView(pos, inView, parent);


                viewHolder = (ResultAdapter.ResultViewHolder)v.getTag();
                // The "mark", "bis" and "libro" columns are read from the cursor's current row, so
                // that row must be the one for pos when super.getView returns.
                cursor = getCursor();

                TextView verse_text = viewHolder.verseText;
                TextView verse_number = viewHolder.verseNumber;
                TextView chap_number = viewHolder.chapterNumber;
                TextView book_name = viewHolder.bookName;
                TextView verse_footnote = viewHolder.commentary;
                TextView verse_addnote = viewHolder.tagline;
                ImageView addmark = viewHolder.optionsIcon;
                ImageView sharemark = viewHolder.shareIcon;
                // Read before the chapter view gets its ':' suffix below, so parseInt sees only
                // digits. For example "12" becomes chapNum 12 and is then displayed as "12:".
                final String chapNumber = chap_number.getText().toString();
                final String verseNumber = verse_number.getText().toString();
                final String verseText = appHelper.formatVerseTitle(verse_text.getText().toString(), BibleApplication.textStyle);
                String markColor = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String verseAltFormat = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                // parseInt throws NumberFormatException if the chapter or verse view, or the
                // "libro" column, holds anything other than an integer.
                final int chapNum = Integer.parseInt(chapNumber);
                final int verNum  = Integer.parseInt(verseNumber);
                final int bookNum = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // bookNum is the raw "libro" value, used for the book name, the chapter count and
                // openVerse. bookIndex, the value getBookNumber returns for it, is used for the
                // commentary and note lookups.
                final int bookIndex = database.getBookNumber(bookNum);
                final String bookName = database.getBookName(bookNum);
                // The formatted title is rendered as HTML, so markup produced by formatVerseTitle
                // is shown as styling rather than text.
                verse_text.setText(Html.fromHtml(verseText));
                book_name.setText(bookName);
                chap_number.setText(String.format("%s:", chapNumber));


                // "0" in the mark column means the row has no highlight. Any other value must
                // parse as an int for getHighlightColor.
                if(!markColor.equals("0")){
                    // The mark value picks a highlight color from appHelper. Icons and number text
                    // are recolored only when the "modType" preference equals MODE_NIGHT_YES.
                    v.setBackgroundColor(appHelper.getColorValue(context,appHelper.getHighlightColor(Integer.parseInt(markColor))));
                    if(prefs.getInt("modType",AppCompatDelegate.MODE_NIGHT_NO)==AppCompatDelegate.MODE_NIGHT_YES){
                        sharemark.setColorFilter(context.getResources().getColor(R.color.fwzgupQsf));
                        addmark.setColorFilter(context.getResources().getColor(R.color.wwpnofShipwr));
                        chap_number.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
                        verse_number.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
                        book_name.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
                    }

                } else {
                    // Unmarked rows get defaultRowColor as a plain color background, which is what
                    // onCreateContextMenu reads back as a ColorDrawable.
                    v.setBackgroundColor(defaultRowColor);
                    sharemark.setColorFilter(context.getResources().getColor(R.color.iseraiaBeside));
                    addmark.setColorFilter(context.getResources().getColor(R.color.bagihElime));
                    chap_number.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
                    verse_number.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
                    book_name.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
                }
		
		// Only the exact string "1" in the "bis" column gives italics; any other value resets the
		// typeface to normal.
		if( verseAltFormat.equals("1") ) {
                    verse_text.setTypeface(null, Typeface.ITALIC);
                } else {
                    verse_text.setTypeface(null, Typeface.NORMAL);
                }

                // The commentary is looked up only when this string resource equals "1". A null
                // result hides the line and clears its text, so the menu later sees an empty
                // string.
                String checkNotes = getResources().getString(R.string.fbrtcqPartner);
                if(checkNotes.equals("1")) {
                    final String theverseNotes = database.getCommentary(bookIndex, chapNum, verNum);
                    if (theverseNotes != null) {
                        verse_footnote.setVisibility(View.VISIBLE);
                        verse_footnote.setText(Html.fromHtml(theverseNotes));
                    } else {
                        verse_footnote.setVisibility(View.GONE);
                        verse_footnote.setText("");
                    }
                } else {
                    verse_footnote.setVisibility(View.GONE);
                    verse_footnote.setText("");
                }

                String checkFootnote = getResources().getString(R.string.tfruitsKept);
                // Only the segment before the first '|' is shown. For example "a|b|c" displays
                // "a"; a string with no '|' is shown whole.
                if(checkFootnote.equals("1")) {
                    final String theverseNotesd = database.getNote(bookIndex,chapNum,verNum);

                    if(theverseNotesd!=null){

                        verse_addnote.setVisibility(View.VISIBLE);
                        final String[] lessdata = theverseNotesd.split("\\|");
                        verse_addnote.setText(lessdata[0]);
                    } else {
                        verse_addnote.setVisibility(View.GONE);
                        verse_addnote.setText("");
                    }
                } else {
                    verse_addnote.setVisibility(View.GONE);
                    verse_addnote.setText("");
                }




                // A row click opens the verse at this row's book, chapter and verse, passing the
                // chapter count of bookNum and the "Mark" source tag.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openVerse(context,bookName, chapNum,bookNum,verNum,database.getChapterCount(bookNum),0,"Mark");
                    }
                });
                // openContextMenu on the icon bubbles up to the ListView, which resolves the icon
                // to its row, so info.targetView is still the row layout that the menu code casts
                // to LinearLayout.
                addmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HighlightedActivity.this.openContextMenu(v);
                    }
                });

                sharemark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text is built at click time from the values this row captured
                        // when it was bound.
                        String fbString = appHelper.buildShareText(context,"FB",bookName,chapNumber,verseNumber,verseText);
                        if(analytics != null)  analytics.trackEvent(context, "Verse", "Menu", "Facebook");
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setQuote(fbString)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        ShareDialog fbsh = new ShareDialog(HighlightedActivity.this);
                        fbsh.show(linkContent);
                    }
                });

                return v;
            }
        };
        // The header was added before the adapter is set, so the list wraps the adapter together
        // with the header.
        listView.setAdapter(adapter);






        // Long presses on rows now call onCreateContextMenu with AdapterContextMenuInfo for the
        // pressed row.
        registerForContextMenu(listView);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);

                // Any item click re-runs the query through loader 112.
                LoaderManager.getInstance(activity).restartLoader(112, null, HighlightedActivity.this);
            }


        });

        if(verseIndex!=0){
            // Posting defers the scroll until after onCreate returns, when the list has been
            // attached.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(verseIndex);
                }
            });
        }

    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.border_compas, menu);
        // The items looked up here are all declared in the inflated menu resource; the code below
        // hides or retitles them per row.
        MenuItem favItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem whatsItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);
        MenuItem copycomItem = menu.findItem(R.id.copycom);
        MenuItem listenItem = menu.findItem(R.id.listen);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;


        // The tag is the ResultViewHolder that getView reads, so these views hold exactly what the
        // row shows.
        LinearLayout layout = (LinearLayout) info.targetView;
        ResultAdapter.ResultViewHolder holder  = (ResultAdapter.ResultViewHolder)layout.getTag();
        TextView verse_notes = holder.commentary;
        TextView verse_footnote = holder.tagline;
        String verse_id = String.valueOf(info.id);

        final String verseNotes = String.valueOf(verse_notes.getText());
        final String verseFootnote = String.valueOf(verse_footnote.getText());
        // The listen item is hidden on every row of this screen.
        listenItem.setVisible(false);

        String checkNotes = getResources().getString(R.string.fbrtcqPartner);
        // The copy-commentary item is hidden when commentary is disabled by resource, when the
        // row's commentary is empty, or when it equals that resource text.
        if(checkNotes.equals("0")) {
            copycomItem.setVisible(false);
        }
        if(verseNotes.equals("") || verseNotes.contentEquals(context.getResources().getText(R.string.cdesolaStrengt))){
            copycomItem.setVisible(false);
        }

        String checkFootnote = getResources().getString(R.string.tfruitsKept);
        // When notes are disabled, the note item is hidden. Otherwise a row with a non-empty note
        // that differs from that resource text gets a retitled note item and an extra item 7777 at
        // order 9.
        if(checkFootnote.equals("0")) {
            noteItem.setVisible(false);
        } else {
            if(!verseFootnote.equals("") && !verseFootnote.contentEquals(context.getResources().getText(R.string.ophrygiThirty))){
                noteItem.setTitle(getResources().getText(R.string.crespecPqwbf));
                menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.ishavethInfant));
            }
        }

        // The WhatsApp item appears only when the app is installed, matching the check in the
        // handler.
        whatsItem.setVisible(appHelper.isWhatsappInstalled(context));
        // A favorited verse gets the alternate title for the favorite item.
        if(database.isFavorite(verse_id)) {
            favItem.setTitle(getResources().getText(R.string.rentranBashan));
        }


        // The background is the ColorDrawable that setBackgroundColor in getView installed.
        // Equality with defaultRowColor means the row is unmarked and selects the first title; any
        // highlight color selects the other.
        int priority = ((ColorDrawable) layout.getBackground()).getColor();

        if(priority == defaultRowColor) {

            markItem.setTitle(getResources().getText(R.string.asuccePutte));
        } else {

            markItem.setTitle(getResources().getText(R.string.wgideonBrims));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group dividers are enabled before the menu is inflated so that its groups are drawn
        // separated.
        MenuCompat.setGroupDividerEnabled(menu,true);
        getMenuInflater().inflate(R.menu.mezaha_father, menu);
        MenuItem highItem = menu.findItem(R.id.menu_high);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // The store and video items are shown only when their feature flags, "str" and "vid", are
        // enabled; the highlighted item is hidden on this screen in every case.
        if(!appHelper.isFeatureEnabled(context,"str")){
            storeItem.setVisible(false);
        }
        if(!appHelper.isFeatureEnabled(context,"vid")){
            videoItem.setVisible(false);
        }
        highItem.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is detached from the adapter first; swapCursor returns it without closing, so
        // the field's cursor is closed next.
        if(adapter!=null) {
            adapter.swapCursor(null);
        }
        if(cursor!=null) cursor.close();
        if(listView!=null) listView.setAdapter(null);
        if(null != viewHolder) {
            viewHolder = null;
        }
        // The dialog manager is detached only if this activity opened the note dialog.
        if(noteAdded) NoteDialogManager.INSTANCE.detach();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intentYT;
        int itemId = item.getItemId();

        // Each branch that opens a screen sets intentYT and falls through to one shared
        // startActivity; the store, video and skipped remove-ads cases return early.
        if (itemId == R.id.menu_fav) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Favorites");
            intentYT = new Intent(this, FavoritesActivity.class);
        } else if (itemId == R.id.menu_notes) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Notes");
            intentYT = new Intent(this, DwellinMiniste.class);
        } else if (itemId == R.id.menu_feedback) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Feedback");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rpresumpWftia)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ephiliNatha)+": "+getPackageName());
            emailIntent.setType("message/rfc822");

            intentYT = Intent.createChooser(emailIntent, getResources().getString(R.string.nunrziHazae));
        } else if (itemId == R.id.menu_settings) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Settings");
            intentYT = new Intent(this, SettingsActivity.class);
        } else if (itemId == R.id.menu_store) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Store");
            appHelper.openStore(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Video");
            appHelper.openStore(context, "vid");
            return true;
        } else if (itemId == R.id.menu_ads) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Remove ads");
            // When either of these string resources is empty, the remove-ads screen is not opened
            // and the item still counts as handled.
            if(context.getResources().getString(R.string.vcsrdUnrig).equals("") || context.getResources().getString(R.string.dwelfaHelping).equals("")) return true;
            intentYT = new Intent(this, RemoveAdsActivity.class);
        } else if (itemId == R.id.menu_home) {
            if( analytics!= null) analytics.trackEvent(context,"High menu","Click","Home");
            intentYT = new Intent(this, PersonCompan.class);
        } else {
            // The up button goes back through onBackPressed, and then the superclass still handles
            // the item.
            if (itemId == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        }
        startActivity( intentYT );
        return true;

    }




    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();

        // The stored size becomes the digits after "1.". For example 2 gives "1.2f", which
        // Float.parseFloat accepts with its 'f' suffix as 1.2, while 15 gives 1.15.
        String fontLevel = "1."+fontSize+"f";
        appHelper.applyFontScale(this,getResources().getConfiguration(),Float.parseFloat(fontLevel));
        // The "ExtraData" preference is reset to an empty string on every resume.
        prefs.edit().putString("ExtraData","").apply();

    }
    @Override
    public void onStop(){
        super.onStop();

    }
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if(null != adapter){
            // When the loader is reset its cursor must no longer be used, so it is detached from
            // the adapter and the cursor that swapCursor returns is closed.
            Cursor c =adapter.swapCursor(null);
            if(null!=c){
                c.close();
            }
        }

    }
}
