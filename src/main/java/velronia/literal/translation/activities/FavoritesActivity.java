/*
 * Shows the user's favorite verses in a list loaded from the favorites content URI, and lets each
 * row be opened, shared, copied, annotated or color-marked. onCreate builds the list, header and
 * loading overlay and starts the loader, and onLoadFinished swaps the result into the adapter,
 * whose getView override styles each row from its "mark" and "libro" columns. Long-press and the
 * row menu icon lead to onCreateContextMenu and onContextItemSelected. Marking an unmarked verse
 * opens a bottom sheet through showColorSheet, which saves the verse details in SharedPreferences
 * so that onColorMenuClick can read them back when a color button is tapped. Most actions end by
 * restarting the loader so the list shows the current database state.
 */
package velronia.literal.translation.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.ResultAdapter;
import adapters.ResultAdapter.ResultViewHolder;
import dialogs.NoteDialogManager;

import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.components.BibleContentProvider;

public class FavoritesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id shared by initLoader in onCreate and every restartLoader call. All of them must
	 * use the same id so the existing loader is reused and its callbacks reach this activity.
	 */
	private static final int LOADER_FAVS = 112;

	/**
	 * Paired with toViews by index: "texto" binds to the first view id, "numero" to the second and
	 * "capitulo" to the third. Reordering one array without the other swaps the bound fields.
	 */
	String[] fromColumns = new String[]{ "texto", "numero", "capitulo" };
	int[] toViews = new int[] { R.id.nforgotAnswer, R.id.oordinaBurntof, R.id.rfinishPeace };
	private ListView listView;
	private ResultAdapter resultAdapter;
	/**
	 * Last cursor taken from the adapter. It is reassigned in getView and onContextItemSelected,
	 * and closed in onDestroy.
	 */
	private Cursor cursor;
	private TextView headerText;
	/**
	 * Full-screen overlay holding the progress spinner. It is added over the content in onCreate
	 * and hidden when a load finishes.
	 */
	private RelativeLayout loadingLayout;
	private ViewGroup rootView;

	/**
	 * Color picker sheet created by showColorSheet. It is dismissed and cleared in
	 * onColorMenuClick, onPause and onDestroy, so no sheet outlives the visible screen.
	 */
	private BottomSheetDialog bottomSheet;
	/**
	 * List position from the "Ver" intent extra. It stays 0 when there are no extras, and only a
	 * non-zero value makes the list scroll.
	 */
	private int verseIndex;
	/**
	 * Background of an unmarked row. onCreateContextMenu compares a row's background with this
	 * value to choose the mark title, so unmarked rows must use exactly this color.
	 */
	private int defaultColor;
	private int fontSize;
	private AppCompatActivity activity;
	/**
	 * Holder of the row most recently bound in getView; cleared in onDestroy.
	 */
	private ResultViewHolder currentHolder;
	/**
	 * Set when a note dialog is opened from this screen. onDestroy releases NoteDialogManager only
	 * when this is true.
	 */
	private boolean notesChanged = false;

	/**
	 * Click handler for the buttons in the color bottom sheet. The buttons carry no verse data, so
	 * the verse id, list position, prior color and text are read back from the prefs that
	 * showColorSheet wrote. If the sheet was never shown, the defaults ("1", "", 0, defaultColor)
	 * are used. The method then branches on the tapped view's id.
	 */
	public void onColorMenuClick(View v) {
        // Closes the sheet before acting so the chosen action runs with no dialog on screen.
        // Nulling the field lets onPause and onDestroy skip it.
        if (bottomSheet!=null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        String idVerse = prefs.getString("ver_id_color", "1");
        String numVerse = prefs.getString("oordinaBurntofber", "1");
        String textVerse = prefs.getString("ver_text", "");
        String book = prefs.getString("ver_nombre_libro", "");
        int vposition = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", defaultColor);
        int chapter = prefs.getInt("ver_capitulo", 0);
        int idBook = prefs.getInt("ver_id_libro", 0);
        // Finds the on-screen row for the stored list position so its background can be animated.
        // That position comes from the context menu info, so it counts the header row.
        View vBar = appHelper.findViewByPosition(vposition, listView);

        // Plain-style share text built once up front. Only the share branch uses it.
        String shareText = appHelper.buildShareText(context, "Other",
                book, String.valueOf(chapter), numVerse, textVerse);

        int id = v.getId();
        // When the mark was set, fade to the new color and confirm; otherwise fade back to the prior color
        if (id == R.id.gray) {
            // The same color name goes to resolveKey for the stored mark and to getColorValue for
            // the animation, so the saved mark and the color on screen match. For example, tapping
            // blue stores resolveKey("wartizaYavi") and fades the row from priorColor to that
            // color.
            if (database.markVerse(idVerse, appHelper.resolveKey("fbrookForty"))) {
                appHelper.animateBackground(context, vBar,
						priorColor, appHelper.getColorValue(context, "fbrookForty"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "fbrookForty"), priorColor, 300, 0);
            }
        }else if(id==R.id.blue){
            if (database.markVerse(idVerse,appHelper.resolveKey("wartizaYavi"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "wartizaYavi"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "wartizaYavi"), priorColor, 300, 0);
            }
        }else if(id==R.id.pink){
            if (database.markVerse(idVerse,appHelper.resolveKey("mmultiplArphaxa"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "mmultiplArphaxa"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "mmultiplArphaxa"), priorColor, 300, 0);
            }
        }else if(id==R.id.skyblue){
            if (database.markVerse(idVerse,appHelper.resolveKey("gbihafObser"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "gbihafObser"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "gbihafObser"), priorColor, 300, 0);
            }
        }else if(id==R.id.marineblue){
            if (database.markVerse(idVerse,appHelper.resolveKey("sexnbEventi"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "sexnbEventi"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "sexnbEventi"), priorColor, 300, 0);
            }
        }else if(id==R.id.yellow){
            if (database.markVerse(idVerse,appHelper.resolveKey("mmagnifiYtekx"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "mmagnifiYtekx"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "mmagnifiYtekx"), priorColor, 300, 0);
            }
        }else if(id==R.id.orange){
            if (database.markVerse(idVerse,appHelper.resolveKey("hsaidCaesars"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "hsaidCaesars"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "hsaidCaesars"), priorColor, 300, 0);
            }
        }else if(id==R.id.violet){
            if (database.markVerse(idVerse, appHelper.resolveKey("vreubeniManserv"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "vreubeniManserv"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "vreubeniManserv"), priorColor, 300, 0);
            }
        }else if(id==R.id.green){
            if (database.markVerse(idVerse,appHelper.resolveKey("mformeHearke"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "mformeHearke"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "mformeHearke"), priorColor, 300, 0);
            }
        }else if(id==R.id.brown){
            if (database.markVerse(idVerse, appHelper.resolveKey("ngalileaWorks"))){
                appHelper.animateBackground(context, vBar, priorColor, appHelper.getColorValue(context, "ngalileaWorks"), 300, 0);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, vBar, appHelper.getColorValue(context, "ngalileaWorks"), priorColor, 300, 0);
            }
        }else if(id==R.id.ayjgvkShip) {
            if (analytics != null)
				analytics.trackEvent(context, "Chapter", "Bottom menu", "Notes");
            // Opens the note dialog for the stored verse id. The id must parse as an int; it comes
            // from String.valueOf of the row id in onContextItemSelected, or from the "1" default.
            NoteDialogManager.INSTANCE.show(context, Integer.parseInt(idVerse), 1);
            notesChanged = true;
        }else if(id==R.id.eshechemXuwqf) {
            if (analytics != null)
				analytics.trackEvent(context, "Chapter", "Bottom menu", "Favorites");
            // The boolean returned by toggleFavorite picks one of two snackbar messages.
            if (database.toggleFavorite(idVerse))
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.jembroOutgoi)), "SHORT", 1);
			else appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.pquencheSatrap)), "SHORT", 1);
        }else if(id==R.id.gcornersMajest) {
            if (analytics != null)
				analytics.trackEvent(context, "Chapter", "Menu", "Copy");
            // Copies only the raw verse text. The context menu's copy item copies the fuller share
            // text instead.
            ClipboardManager clipboard = (ClipboardManager) FavoritesActivity.this.getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), textVerse);
                clipboard.setPrimaryClip(clip);
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
            }
        }else if(id==R.id.npromiseAzrik) {
            if (analytics != null)
			     analytics.trackEvent(context, "Chapter", "Menu", "Share");
			// Generic share of the plain-style text. The chooser lets the user pick the target
			// app.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.epitcherDaniel));
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.oahasuerBeheld)));
		}else if(id==R.id.invsyoAdlai){
			if (analytics != null)
				analytics.trackEvent(context, "Chapter", "Menu", "Share as img");
        	// The book code is looked up from the stored book id, and the image is written under
        	// the app's image directory.
        	appHelper.shareAsImage(context, "Verse", database.getChapterCount(idBook), textVerse, book, numVerse, chapter, idBook,
					appHelper.getImageStyle(context));
		}
		// Marks the tapped button as selected, then reloads favorites so any mark or favorite
		// change made above appears in the list.
		v.setSelected(true);
		LoaderManager.getInstance(activity).restartLoader(LOADER_FAVS, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// Queries the favorites URI with no projection, selection or sort order. The adapter
		// therefore receives every column the provider returns, including "mark" and "libro",
		// which getView reads by name.
		Uri baseUri = BibleContentProvider.getInstance().favsUri;
		return new CursorLoader(context, baseUri, null, null, null, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handles items from the row context menu. Book, chapter, verse and text are read from the
		// row's holder views, so they match what getView displayed. The cursor is read only by the
		// mark and share-as-image branches, which need the "mark" and "libro" columns.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		cursor = resultAdapter.getCursor();
		// The list has one header view, so the cursor row is one less than the list position. For
		// example, the first favorite is list position 1 and cursor row 0.
		cursor.moveToPosition(position-1);
		if (cursor.getCount() == 0 || cursor == null) return super.onContextItemSelected(item);
		LinearLayout targetView = (LinearLayout) info.targetView;
		ResultViewHolder holder = (ResultViewHolder) targetView.getTag();
		TextView numVerse = holder.verseNumber;
		TextView textVerse = holder.verseText;
		TextView txt_notas = holder.commentary;
		TextView txt_subrayado = holder.tagline;
		TextView chapter = holder.chapterNumber;
		TextView mbook = holder.bookName;

		String idVerse = String.valueOf(info.id);
		String vers = String.valueOf(numVerse.getText());
		// getView shows the chapter as "N:", so the colon is removed again. Later branches parse
		// chap with Integer.parseInt and need the plain number.
		String chap = String.valueOf(chapter.getText()).replace(":", "");
		String texto = String.valueOf(textVerse.getText());
		String book = String.valueOf(mbook.getText());
		String texto_notas = String.valueOf(txt_notas.getText());
		String texto_subrayado = String.valueOf(txt_subrayado.getText());

		// Three share strings are built from the same fields in different styles. "FB" is the
		// share dialog quote, "Other" is used for the chooser and copy, and "WA" is used for
		// WhatsApp.
		String fb = appHelper.buildShareText(context, "FB", book, chap, vers, texto);
		String shareText = appHelper.buildShareText(context, "Other", book, chap, vers, texto);
		String whatsappText = appHelper.buildShareText(context, "WA", book, chap, vers, texto);
		int itemId = item.getItemId();
		if (itemId == R.id.fav) {
			// As in the sheet, toggleFavorite's result picks the message. The loader restart then
			// reloads the list so it reflects the favorites table.
			if (database.toggleFavorite(idVerse))
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.jembroOutgoi)), "SHORT", 1);
			else appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.pquencheSatrap)), "SHORT", 1);
			LoaderManager.getInstance(activity).restartLoader(LOADER_FAVS, null, this);
			return true;
		} else if (itemId == R.id.share) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.epitcherDaniel));
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.oahasuerBeheld)));
			return true;
		} else if (itemId == R.id.whats) {
			// Tried only when WhatsApp is installed, and the intent targets its package directly.
			// ActivityNotFoundException is ignored, so a missing handler causes no crash, and the
			// item counts as handled either way.
			if (appHelper.isWhatsappInstalled(context)) {
				try {
					if (analytics != null)
                        analytics.trackEvent(context, "Chapter", "Menu", "Whatsapp");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setPackage("com.whatsapp");
					sendIntent.putExtra(Intent.EXTRA_TEXT, whatsappText);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} catch (ActivityNotFoundException ignored) {

				}
			}
			return true;
		} else if (itemId == R.id.face) {
			if (analytics != null)
                analytics.trackEvent(context, "Chapter", "Menu", "Facebook");
			// The quote holds the verse share text. The content URL is this app's store listing,
			// with its referrer parameters built from getPackageName.
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setQuote(fb)
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
					.build();
			new ShareDialog(this).show(content);
			return true;
		} else if (itemId == R.id.note) {
			// Opens the note dialog for the row id and sets the flag that makes onDestroy release
			// the dialog manager.
			NoteDialogManager.INSTANCE.show(context, Integer.parseInt(idVerse), 1);
			notesChanged = true;
			return true;
		} else if (itemId == R.id.copy) {
			ClipboardManager clipboard = (ClipboardManager) FavoritesActivity.this.getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				// Copies the plain-style share text, which includes book and reference, rather
				// than the bare verse.
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareText);
				clipboard.setPrimaryClip(clip);
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
			}
			return true;
		} else if (itemId == R.id.copycom) {
			// Copies only when the row shows note text. An empty note leaves the clipboard
			// unchanged, but the item is still reported as handled.
			if (!texto_notas.equals("")) {
				ClipboardManager clipboard = (ClipboardManager) FavoritesActivity.this.getSystemService(CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), texto_notas);
					clipboard.setPrimaryClip(clip);
					appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
				}
			}
			return true;
		} else if (itemId == 7777) {
			// Item added at runtime in onCreateContextMenu to copy the mark text
			ClipboardManager clipboard = (ClipboardManager) FavoritesActivity.this.getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), texto_subrayado);
				clipboard.setPrimaryClip(clip);
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
			}
			return true;
		} else if (itemId == R.id.mark) {
			// Reads the row's current background as the starting color for the fade. getView
			// always sets a plain background color, which is held as a ColorDrawable.
			int priorColor = ((ColorDrawable)targetView.getBackground()).getColor();
			String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
			int idLibro = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
			// A mark of "0" means unmarked, so the color sheet opens for the user to choose a
			// color. Any other value is cleared to 0 and the row fades back to defaultColor. For
			// example, a row with mark "3" is reset to 0 and fades from its highlight to
			// defaultColor.
			if (mark.equals("0")) {
				// The list position, header included, is passed so onColorMenuClick can find this
				// row's view later.
				showColorSheet(idVerse, position, priorColor, vers, texto, book, Integer.parseInt(chap), idLibro);
			}else{
				database.markVerse(idVerse, 0);
				appHelper.animateBackground(context, targetView, priorColor, defaultColor, 300, 0);
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.tdiethCircuit)), "SHORT", 3);
			}

			// Runs in both cases. When the sheet opens, no mark has been written yet, so this
			// reload only refreshes the current state.
			LoaderManager.getInstance(activity).restartLoader(LOADER_FAVS, null, this);
			return true;
		}else if(itemId==R.id.share_as_img) {
			if (analytics != null)
                analytics.trackEvent(context, "Chapter", "Menu", "Share with img");
            // The book id comes from the "libro" column of the cursor row selected above.
            String idLibro_ = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
            int _idLibro = Integer.parseInt(idLibro_);
            appHelper.shareAsImage(context, "Verse", database.getChapterCount(_idLibro), texto,
					book, vers, Integer.parseInt(chap), _idLibro, appHelper.getImageStyle(context));
            return true;
        }
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the screen in order: window and custom action bar, then prefs-derived settings,
		// then the loader start, then the list with its loading overlay, header, adapter and
		// listeners. Results arrive later in onLoadFinished.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuttet_sprin);
		// Resets the shared BibleApplication.chapterFlowState to 0 whenever this screen is created.
		BibleApplication.chapterFlowState =0;
		// Kept for the LoaderManager calls in listeners and for the isFinishing check in
		// showColorSheet.
		activity = this;
		appHelper.setupWindow(context, getWindow());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			// The action bar shows a custom view instead of a title, and its text view becomes
			// headerText.
			LayoutInflater mInflater = LayoutInflater.from(this);
			View mCustomView = mInflater.inflate(R.layout.books_covered, null);
			headerText = mCustomView.findViewById(R.id.rwhoringAbove);
			actionBar.setCustomView(mCustomView);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		
		if (analytics != null)
            analytics.trackScreen(this, "Favorites");
		headerText.setText(getResources().getString(R.string.ztenthCarryi));
		// The default font size is a string resource parsed as an int. It is used only when prefs
		// has no "fontSize".
		String sfontSize = context.getString(R.string.ptesacWorthl);
		fontSize = prefs.getInt("fontSize", Integer.parseInt(sfontSize));
		// Stored in shared BibleApplication and passed to formatVerseTitle for every row.
		BibleApplication.textStyle = prefs.getString("srevelatMonths", "DEFAULT");
        // forceLoad starts the query at once instead of waiting for the loader to be started.
        LoaderManager.getInstance(this).initLoader(LOADER_FAVS, null, this).forceLoad();
		defaultColor = getResources().getColor(R.color.munmoveDrago);
		rootView = findViewById(android.R.id.content);
		Bundle extras = getIntent().getExtras();
		if (extras != null) verseIndex = extras.getInt("Ver");
		listView = findViewById(R.id.wsustainAlrea);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// The same ProgressBar is registered as the list's empty view and then centered at 100x100
		// in an overlay added over the content. onLoadFinished hides the overlay.
		loadingLayout = new RelativeLayout(this);
		loadingLayout.setBackgroundColor(getResources().getColor(R.color.munmoveDrago));
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.setIndeterminate(true);
		listView.setEmptyView(progressBar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingLayout.addView(progressBar, params);
		rootView.addView(loadingLayout);
		// Title row added as a list header. Because it is a header, every list position shifts by
		// one, which onContextItemSelected corrects for.
		TextView header = new TextView(this);
		header.setText(getResources().getString(R.string.ztenthCarryi));
		header.setTextSize(34);
		header.setTextColor(getResources().getColor(R.color.bagihElime));
		header.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15),
				0, appHelper.dpToPx(context, 15));
		header.setGravity(Gravity.START);
		// A newly created TextView has no layout params, so the else branch normally runs.
		// ListView header rows need AbsListView.LayoutParams.
		AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) header.getLayoutParams();
		if (headerParams != null) {
			headerParams.width = AbsListView.LayoutParams.MATCH_PARENT;
			headerParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
		} else {
			headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		}
		header.setLayoutParams(headerParams);
		// false makes the header unselectable and not clickable as an item.
		listView.addHeaderView(header,null,false);
		// The adapter starts with no cursor. The data arrives through swapCursor in
		// onLoadFinished.
		resultAdapter = new ResultAdapter(this,
				R.layout.after_affirma,	null, fromColumns, toViews,
				0,0){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Refreshes the shared cursor field. The "mark" and "libro" reads below use
				// whatever row the cursor is on after super.getView.
				cursor = getCursor();
				View row = super.getView(position, convertView, parent);
				currentHolder = (ResultViewHolder) row.getTag();
				TextView textVerse = currentHolder.verseText;
				TextView numVerse = currentHolder.verseNumber;
				TextView chapter = currentHolder.chapterNumber;
				TextView mbook = currentHolder.bookName;
				TextView txt_notes = currentHolder.commentary;
				TextView txt_mark = currentHolder.tagline;
				ImageView menuV = currentHolder.optionsIcon;
				ImageView shareV = currentHolder.shareIcon;
				// Read before chapter.setText adds the trailing colon. The parseInt calls below
				// need the plain number.
				String capitulo = chapter.getText().toString();
				String versiculo = numVerse.getText().toString();
				String texto = textVerse.getText().toString();
				// The displayed text is the bound text passed through formatVerseTitle with
				// textStyle and rendered as HTML.
				texto = appHelper.formatVerseTitle(texto, BibleApplication.textStyle);
				String subrayado = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
				final int vcapitulo = Integer.parseInt(capitulo);
				final int vversiculo = Integer.parseInt(versiculo);
				String idLibro_ = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
				final int vidLibro = Integer.parseInt(idLibro_);
				int vlibro = database.getBookNumber(vidLibro);
				final String vbook = database.getBookName(vidLibro);
				textVerse.setText((Html.fromHtml(texto)));
				mbook.setText(vbook);
				chapter.setText(String.format("%s:", capitulo));
				// A mark other than "0" sets the row background to the highlight color for that
				// value. For example, mark "2" gives getColorValue(getHighlightColor(2)). When the
				// "modType" pref is 2, marked rows also get alternate icon and text colors.
				// Unmarked rows get defaultColor and the standard colors.
				int _subrayado = Integer.parseInt(subrayado);
				if (!subrayado.equals("0")) {
					row.setBackgroundColor(appHelper.getColorValue(context, appHelper.getHighlightColor(_subrayado)));
					int modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
					if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
						shareV.setColorFilter(context.getResources().getColor(R.color.fwzgupQsf));
						menuV.setColorFilter(context.getResources().getColor(R.color.wwpnofShipwr));
						chapter.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
						numVerse.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
						mbook.setTextColor(context.getResources().getColor(R.color.wwpnofShipwr));
					}
				}else {
					row.setBackgroundColor(defaultColor);
					shareV.setColorFilter(context.getResources().getColor(R.color.iseraiaBeside));
					menuV.setColorFilter(context.getResources().getColor(R.color.bagihElime));
					chapter.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
					numVerse.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
					mbook.setTextColor(context.getResources().getColor(R.color.fwzgupQsf));
				}
				// Notes show only when this string resource is "1". A found note is rendered as
				// HTML; otherwise the view is hidden and emptied. onCreateContextMenu reads this
				// text to decide whether to offer the note copy item.
				String ens = getResources().getString(R.string.fbrtcqPartner);
				/* Notes */
				if (ens.equals("1")) {
					String note_text = database.getCommentary(vlibro, vcapitulo, vversiculo);
					if (note_text != null) {
						txt_notes.setVisibility(View.VISIBLE);
						txt_notes.setText(Html.fromHtml(note_text));
					}else {
						txt_notes.setVisibility(View.GONE);
						txt_notes.setText("");
					}
				}else {
					txt_notes.setVisibility(View.GONE);
					txt_notes.setText("");
				}
				// A second resource flag controls the mark text. Only the part before the first
				// "|" is shown, so "abc|def" displays "abc".
				ens = getResources().getString(R.string.tfruitsKept);
				if (ens.equals("1")) {
					/* Mark */
					String mark_text = database.getNote(vlibro, vcapitulo, vversiculo);
					if (mark_text != null) {
						txt_mark.setVisibility(View.VISIBLE);
						String []texto_f = mark_text.split("\\|");
						txt_mark.setText(texto_f[0]);
					}else {
						txt_mark.setVisibility(View.GONE);
						txt_mark.setText("");
					}
				}else {
					txt_mark.setVisibility(View.GONE);
					txt_mark.setText("");
				}

				// Tapping the row opens the verse by book, chapter and verse, with "Fav" as the
				// source tag.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appHelper.openVerse(context, vbook, vcapitulo, vidLibro,
								vversiculo, database.getChapterCount(vidLibro), 0, "Fav");

					}
				});

				// The row's menu icon opens a context menu for the tapped view.
				menuV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openContextMenu(v);
					}
				});

				// Final copies for the share listener. ftexto is the formatted text, not the raw
				// column.
				final String ftexto = texto;
				final String fvers = versiculo;
				// The share icon goes straight to the share dialog with the "FB"-style quote.
				shareV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        String fb = appHelper.buildShareText(context, "FB", vbook, capitulo, fvers, ftexto);
                        analytics.trackEvent(context, "Verse", "Menu", "Facebook");
						ShareLinkContent content = new ShareLinkContent.Builder()
								.setQuote(fb)
								.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
								.build();
						new ShareDialog(FavoritesActivity.this).show(content);
					}
				});

				return row;
			}
		};

		listView.setAdapter(resultAdapter);

		// Registers the list so long-pressing a row calls onCreateContextMenu with
		// AdapterContextMenuInfo, which carries the position and row id.
		registerForContextMenu(listView);
		
		// An item click marks the view as selected and reloads the favorites.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				v.setSelected(true);
				LoaderManager.getInstance(activity).restartLoader(LOADER_FAVS, null, FavoritesActivity.this);
			}
		});

		// post defers setSelection until the list has been laid out. verseIndex is a list
		// position, so it counts the header.
		if (verseIndex != 0) {
			listView.post(new Runnable() {
				public void run() {
					listView.setSelection(verseIndex);
				}});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.border_compas, menu);
		MenuItem del= menu.findItem(R.id.fav);
        MenuItem mark= menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem mnote = menu.findItem(R.id.note);
        MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		LinearLayout targetView = (LinearLayout) info.targetView;
		ResultViewHolder holder = (ResultViewHolder) targetView.getTag();
		TextView txt_notes = holder.commentary;
		TextView txt_mark = holder.tagline;
		String idVerse = String.valueOf(info.id);
		String texto_notas = String.valueOf(txt_notes.getText());
		String texto_subrayado = String.valueOf(txt_mark.getText());
		listen.setVisible(false);
		String ens = getResources().getString(R.string.fbrtcqPartner);
		if (ens.equals("0")) {
			copycom.setVisible(false);
		}
		// Also hidden when the note text is empty, which getView ensures when no note exists, or
		// when it equals the given resource string.
		if (texto_notas.equals("") || texto_notas.contentEquals(context.getResources().getText(R.string.cdesolaStrengt))) {
			copycom.setVisible(false);
		}
		ens = getResources().getString(R.string.tfruitsKept);
		if (ens.equals("0")) {
			mnote.setVisible(false);
		}else {
			if (!texto_subrayado.equals("") && !texto_subrayado.contentEquals(context.getResources().getText(R.string.ophrygiThirty))) {
				mnote.setTitle(getResources().getText(R.string.crespecPqwbf));
				// Adds item 7777 at order 9 with the resource title. onContextItemSelected copies
				// the mark text for it.
				menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.ishavethInfant));
			}
		}
		// Matches the installed check in onContextItemSelected, so the item appears only when it
		// can act.
		whats.setVisible(appHelper.isWhatsappInstalled(context));
		// isFavorite for the verse picks an alternate title for the fav item.
		if (database.isFavorite(idVerse))
			del.setTitle(getResources().getText(R.string.rentranBashan));
		// A background equal to defaultColor means the row is unmarked. That selects the title for
		// marking; any highlight color selects the other title.
		int color = ((ColorDrawable)targetView.getBackground()).getColor();
		if (color == defaultColor)
            mark.setTitle(getResources().getText(R.string.asuccePutte));
        else mark.setTitle(getResources().getText(R.string.wgideonBrims));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuCompat.setGroupDividerEnabled(menu, true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mezaha_father, menu);
		MenuItem favoriteItem = menu.findItem(R.id.menu_fav);
		MenuItem storeItem = menu.findItem(R.id.menu_store);
		MenuItem videoItem = menu.findItem(R.id.menu_video);
		if(!appHelper.isFeatureEnabled(context, "str"))
			storeItem.setVisible(false);
		if(!appHelper.isFeatureEnabled(context, "vid"))
			videoItem.setVisible(false);
		favoriteItem.setVisible(false);
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resultAdapter != null) {
			resultAdapter.swapCursor(null);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (currentHolder != null) {
			currentHolder = null;
		}
		if (notesChanged) NoteDialogManager.INSTANCE.detach();
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final String KEY;
		final String ENS;
		final Intent mIntent;
		int itemId = item.getItemId();
		if (itemId == R.id.menu_notes) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Notes");
			mIntent = new Intent(this, DwellinMiniste.class);
		} else if (itemId == R.id.menu_high) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Marked");
			mIntent = new Intent(this, HighlightedActivity.class);
		} else if (itemId == R.id.menu_feedback) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Feedback");
			// Builds an email chooser. The address comes from a resource and the subject includes
			// the package name; the message/rfc822 type targets email apps.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rpresumpWftia)});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ephiliNatha) + ": " + getPackageName());
			sendIntent.setType("message/rfc822");
			mIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.nunrziHazae));
		} else if (itemId == R.id.menu_settings) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Settings");
			mIntent = new Intent(this, SettingsActivity.class);
		} else if (itemId == R.id.menu_store) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Store");
			KEY    = "str";
			appHelper.openStore(context, KEY);
			return true;
		} else if (itemId == R.id.menu_video) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Video");
			KEY    = "vid";
			appHelper.openStore(context, KEY);
			return true;
		} else if (itemId == R.id.menu_ads) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Remove ads");
			KEY    = context.getResources().getString(R.string.vcsrdUnrig);
			ENS    = context.getResources().getString(R.string.dwelfaHelping);
			// The remove-ads screen opens only when both resource strings are non-empty. Otherwise
			// the item is consumed with no action.
			if (KEY.equals("") || ENS.equals("")) return true;
			mIntent = new Intent(this, RemoveAdsActivity.class);
		} else if (itemId == R.id.menu_home) {
			if (analytics != null)
                analytics.trackEvent(context, "Fav menu", "Click", "Home");
			mIntent = new Intent(this, PersonCompan.class);
		} else if (itemId == android.R.id.home) {
			// Home/up acts as back, then lets the superclass handle the item as well.
			onBackPressed();
			return super.onOptionsItemSelected(item);
		} else {
			return super.onOptionsItemSelected(item);
		}
		startActivity(mIntent);
		return true;
	}

	@Override
	public void onPause() {
		// Closes any open color sheet so it is not left showing when the user returns.
		super.onPause();
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Builds the scale by string concatenation. fontSize 2 gives "1.2f", which is 1.2, and
		// fontSize 15 gives "1.15f", which is 1.15. Float.parseFloat accepts the trailing "f".
		String withFloat = "1." + fontSize + "f";
		appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(withFloat));
		// Clears the "ExtraData" pref each time the screen resumes.
		prefs.edit().putString("ExtraData", "").apply();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Saves the verse fields under the exact keys that onColorMenuClick reads, then inflates the
	 * sheet layout and shows it. The work runs on the UI thread, and the keys in both methods must
	 * stay in step.
	 */
	public void showColorSheet(final String idVerse, final int position, final int priorColor,
			final String numVerse, final String textVerse, final String book, final int chapter,
			final int book_id) {
		runOnUiThread(new Runnable() {
			public void run() {
		        final SharedPreferences.Editor editor = prefs.edit();
		        editor.putString("ver_id_color", idVerse);
		        editor.putInt("ver_position_color", position);
		        editor.putInt("ver_prior_color", priorColor);
		        editor.putInt("ver_capitulo", chapter);
		        editor.putInt("ver_id_libro", book_id);
		        editor.putString("oordinaBurntofber", numVerse);
		        editor.putString("ver_text", textVerse);
		        editor.putString("ver_nombre_libro", book);
                // apply updates the in-memory prefs at once and writes to disk later, so a color
                // tap right after sees the new values.
                editor.apply();
		        int layout;
		        // API 21 and above use one sheet layout and older versions use the other. Both are
		        // expected to hold the color button ids.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        	layout = R.layout.trembli_desist;
		        }else layout = R.layout.unclean_silver;
		        View view = getLayoutInflater().inflate(layout, null);
		        bottomSheet = new BottomSheetDialog(FavoritesActivity.this);
		        bottomSheet.setContentView(view);
				// Shows the sheet only while the activity is not finishing, so no dialog opens on
				// a closing screen.
				if (activity != null && !activity.isFinishing())
					bottomSheet.show();
			}
		});
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		loadingLayout.setVisibility(View.INVISIBLE);
		if (cursor != null && !cursor.isClosed()) {
			resultAdapter.swapCursor(cursor);
			if (cursor.getCount() == 0)
				appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.rbezekAxgip)), "LONG", 0);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (resultAdapter != null) {
			Cursor oldCursor = resultAdapter.swapCursor(null);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}
	}
}
