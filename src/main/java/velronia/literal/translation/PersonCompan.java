/*
 * Shows a grid of books read from a content provider through a CursorLoader, with three tabs that
 * each point that loader at a different provider URI. A tab click, or a swipe routed through
 * navigateChapter, saves the tab name, calls selectTab to restyle the tabs, set currentUri and
 * queue a delayed scroll, then restarts loader 112. That loader's onCreateLoader reads currentUri,
 * and onLoadFinished swaps the new cursor into the grid adapter. onCreate reads stored settings,
 * records permission states and, on launches from the splash or intro screen, may show an ad or
 * dialogs. The options menu opens other screens, onResume opens one screen named by the stored
 * "ExtraData" value, and Back shows an exit dialog.
 */
package velronia.literal.translation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import helpers.SwipeGestureListener;

import velronia.literal.translation.activities.ChapterListActivity;
import velronia.literal.translation.activities.FavoritesActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.activities.ChapterActivity;
import velronia.literal.translation.activities.RemoveAdsActivity;
import velronia.literal.translation.verse.VerseShareActivity;
import velronia.literal.translation.activities.HighlightedActivity;
import velronia.literal.translation.components.SettingsActivity;
import velronia.literal.translation.components.BibleContentProvider;

/**
 * Serves as the callback for loader 112 and for EasyPermissions; both permission callbacks are
 * empty, so a grant or a denial changes nothing on this screen.
 */
public class PersonCompan extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {

    /**
     * lastBook is the row id of the last tapped book, read in onCreate and used by selectTab as a
     * scroll position. fontSize supplies the fractional digits of the font scale in onResume.
     * nightMode mirrors the stored "modType" value.
     */
    private int lastBook, fontSize, nightMode;
    private AppCompatActivity activity;
    private adapters.BookCursorAdapter.Listener cursorListener;
    private Dialog exitDialog, promoDialog, toolDialog;
    private adapters.BookCursorAdapter cursorAdapter;
    private GridView gridView;
    private SharedPreferences.Editor prefsEditor;
    private TextView firstTab, secondTab, thirdTab;
    /**
     * Holds only the most recent runnable posted by scrollToPosition; each call overwrites it, so
     * onPause and onDestroy can remove only the latest pending scroll.
     */
    private Runnable scrollTask;
    /**
     * extraData is read once from prefs in onCreate and consumed by onResume. lastSource is the
     * "pzwyugOnce" extra of the launching intent, or "nulo" when that extra is missing or empty.
     */
    private String extraData, lastSource = "nulo";
    /**
     * Static, so every instance shares it; onCreate sets it by parsing a string resource.
     * selectTab subtracts it from lastBook, or compares lastBook against it, to pick a scroll
     * position.
     */
    static public int scrollOffsetLimit ;
    /**
     * Set by selectTab before each loader start or restart, because onCreateLoader builds its
     * query from it.
     */
    private Uri currentUri;
    private TextView selectedBookView;
    private TextView headerView;
    /**
     * fromColumns and toViews pair by index: the cursor column "nombre" is bound into the view
     * odamasCockatr of each grid cell.
     */
    private final String[] fromColumns = {"nombre"};
    private final int[] toViews = {R.id.odamasCockatr};

    /**
     * Builds an EasyPermissions request with request code i for permission s, taking the rationale
     * text, button texts and dialog style from resources. onCreate uses it only for the
     * notification permission, with code 20.
     */
    private PermissionRequest buildPermissionRequest(int i, String s){
        return new PermissionRequest.Builder(this, i, s)
                .setRationale(appContext.getString(R.string.vweaverAccusin))
                .setPositiveButtonText(appContext.getString(R.string.qknowleSolomon))
                .setNegativeButtonText(appContext.getString(R.string.kcarbuReign))
                .setTheme(R.style.eagoieHbnpe)
                .build();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) { }

    @Override
    public void onPermissionsDenied(int i, List<String> list) { }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Crea el cargador del cursor para la URI de la pestaña actual.
        if (currentUri == null){
            // Used only if the loader is created before selectTab has run; onCreate calls
            // selectTab before initLoader, so currentUri is normally already set here.
            BibleContentProvider provider = BibleContentProvider.getInstance();
            currentUri = provider.booksUri;
        }
        // With a null projection, selection, arguments and sort order, the query asks the provider
        // for every column of every row at the URI, in the provider's default order.
        return new CursorLoader( activity, currentUri, null, null, null, null);
    }

    /**
     * Cycles through the three tabs by clicking them, so each step persists the tab and restarts
     * the loader. "next" goes booksUri, booksOldUri, booksNewUri, then back to booksUri; "prev"
     * goes the other way. URIs are compared by reference, so this only matches when currentUri
     * holds the same objects that selectTab assigned from BibleContentProvider. Any other action or URI
     * does nothing.
     */
    public void navigateChapter(String action) {
        // A null action throws NullPointerException on the string switch. Swiping left on the
        // first tab, for example, clicks the second tab, whose handler selects booksOldUri and
        // restarts the loader.
        switch (action) {
            case "next":
                if (currentUri == BibleContentProvider.getInstance().booksUri) {
                    secondTab.performClick();
                } else if (currentUri == BibleContentProvider.getInstance().booksOldUri){

                   thirdTab.performClick();
                } else if (currentUri == BibleContentProvider.getInstance().booksNewUri){
                    firstTab.performClick();
                }
                break;
            case "prev":
                if (currentUri == BibleContentProvider.getInstance().booksUri) {
                    thirdTab.performClick();
                } else if (currentUri == BibleContentProvider.getInstance().booksOldUri){
                    firstTab.performClick();
                } else if (currentUri == BibleContentProvider.getInstance().booksNewUri){
                    secondTab.performClick();
                }
                break;
        }
    }

    /**
     * A null or closed cursor is ignored, so the grid keeps its previous data. swapCursor does not
     * close the cursor it replaces; the loader manages the cursors it delivers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Veriica que el cursor no esta a cerrado.
        if (data != null && !data.isClosed()) {
            // Actualiza el adaptado del grid view con los nuevos datos de la consulta.
            cursorAdapter.swapCursor(data);
        }
    }

    /**
     * super is never called, so Back alone never finishes the activity. Each press builds a new
     * dialog and overwrites exitDialog, and onDestroy can dismiss only the latest one.
     */
    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(this,R.style.eagoieHbnpe);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View exitlayout = inflater.inflate(R.layout.pharaoh_pollu, null);

        Button yesExit = exitlayout.findViewById(R.id.yes);
        Button moreExit = exitlayout.findViewById(R.id.more);
        Button noExit = exitlayout.findViewById(R.id.no);
        ImageView closeExit = exitlayout.findViewById(R.id.nreapingJbpy);

        exitDialog.setContentView(exitlayout);
        // The dialog is shown only while the activity is alive. The listeners below are attached
        // after show, which is fine because both happen on the UI thread before any tap can
        // arrive.
        if (activity != null && !activity.isFinishing()) {
            exitDialog.show();
        }

        yesExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                appHelper.setAppRunning(getApplicationContext(), false);
                // The app is marked closed before every activity in this task's affinity is closed.
                PersonCompan.this.finishAffinity();
            }
        });

        // Opens the address from a string resource in an external viewer, then marks the app
        // closed and finishes the task the same way the Yes button does.
        moreExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                analytics.trackEvent(appContext, "Exit menu", "Button", "More");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.bspokeTzxvy)));
                startActivity(i);
                appHelper.setAppRunning(getApplicationContext(), false);
                PersonCompan.this.finishAffinity();
            }
        });

        // No and the close icon only dismiss the dialog, leaving the activity running.
        noExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        closeExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });
    }

    /**
     * The order of steps matters. setContentView must come before every findViewById. selectTab
     * must run before initLoader so currentUri is set. The adapter is created after selectTab, but
     * the scroll that selectTab queues waits 500 ms, so the adapter exists by the time it runs.
     * headerView is assigned only inside the action bar block but is used at the end of this
     * method.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breake_flesh);
        activity = this;

        appHelper.setupWindow(appContext, getWindow());

        firstTab = findViewById(R.id.jmurmuriJavel);
        secondTab = findViewById(R.id.ogarmeRemna);
        thirdTab = findViewById(R.id.vageduWaters);
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer, which would stop onCreate.
        scrollOffsetLimit = Integer.parseInt(appContext.getString(R.string.welijahDarknes));
        LinearLayout layoutAdView = findViewById(R.id.mviolatePower);
        // Oculta el contenedor si el limite es menor que 30
        if (scrollOffsetLimit < 30) {
            layoutAdView.setVisibility(View.GONE);
        }

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored text style goes into a static field on the application class, so any code
        // that reads that field sees it.
        BibleApplication.textStyle = prefs.getString("srevelatMonths", "DEFAULT");
        fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.ptesacWorthl)));
        lastBook = prefs.getInt("lastBook", 0);
        String lastBookTab = prefs.getString("lastTab", "jmurmuriJavel");
        int numRun = prefs.getInt("numRun", 0);
        prefs.getInt("isAlarm", 0);
        nightMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        defaultPrefs.getString("verTime", appHelper.getDefaultTime());
        extraData = prefs.getString("ExtraData", "");
        int rateMeNow = prefs.getInt("rateMeNow", 0);
        int rateMeTool = prefs.getInt("rateMeTool", 0);

        // The current permission states are written to default prefs on every creation, so those
        // entries always reflect the state at the latest launch. Below API 23 the overlay entry
        // stays false.
        boolean isLocationGranted = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean isPhoneGranted = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean isOverlayGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Chequea que el permiso de superponer ventanas este dado
            isOverlayGranted = Settings.canDrawOverlays(appContext);
        }
        defaultPrefs.edit().putBoolean("pref_perm_location", isLocationGranted).apply();
        defaultPrefs.edit().putBoolean("pref_perm_state", isPhoneGranted).apply();
        defaultPrefs.edit().putBoolean("pref_perm_overlay", isOverlayGranted).apply();

        // With readAgain set to false, defaults from R.xml.pref are written only the first time
        // and never overwrite values the user has already set.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);
        prefsEditor = prefs.edit();
        // Applies the stored night mode app-wide; a missing value falls back to MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(nightMode);

        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            // getString returns null when the key is absent; the next check turns null or empty
            // into "nulo" so the equals calls below cannot throw.
            lastSource = extras.getString("pzwyugOnce");
        }
        if (lastSource == null || lastSource.isEmpty()) {
            lastSource = "nulo";
        }

        if (analytics != null) {
            analytics.trackScreen(this, "Home");
        }
        // The run counter, ad and dialogs apply only when the launching extra is "Splash" or
        // "IntroActivity". getIntent returns the same intent after recreate, so a recreated
        // activity takes this path again.
        if (lastSource.equals("Splash") || lastSource.equals("IntroActivity")) {
            numRun++;
            prefs.edit().putInt("numRun", numRun).apply();
            if (appHelper.shouldShowAd(appContext)) {
                appHelper.showAd(appContext);
            }
            // The tool dialog appears on even runs from 2 onward, while rateMeTool is 0. For
            // example, runs 2, 4 and 6 qualify; run 3 does not.
            if (rateMeTool == 0 && numRun >= 2 && numRun % 2 == 0){
                toolDialog = appHelper.buildDialog(activity, "tool");
            }

            // The promo dialog is considered only on these run counts. At run 7 contains returns
            // true; at run 8 it returns false, although 8 is even and can show the tool dialog
            // instead.
            int[] timers = {3,5,7,11,15,19,23,27,33,39,45};
            if (rateMeNow == 0 && contains(timers, numRun) && appHelper.isPromoAllowed(appContext)){
                if (lastSource != null && analytics != null) {
                    promoDialog = appHelper.buildPromoDialog(appContext, activity);
                }
            }
        }

        // Replaces the title with a custom view; headerView is assigned only here.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View actionBarView = inflater.inflate(R.layout.books_covered, null);
            headerView = actionBarView.findViewById(R.id.rwhoringAbove);
            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(actionBarView);
            ab.setDisplayShowCustomEnabled(true);
            ab.setElevation(0);
            headerView.setText(getResources().getString(R.string.adcvjsJpysf));
        }

        gridView = findViewById(R.id.rconfirNeedy);
        gridView.setTextFilterEnabled(true);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Restores the saved tab. An unknown or stale tab name falls through to the first tab.
        selectTab(lastBookTab, gridView);
        // initLoader reuses an existing loader with id 112, for example after a configuration
        // change. The tab handlers call restartLoader with the same id to force a new query on the
        // new currentUri.
        LoaderManager.getInstance(activity).initLoader(112, null, PersonCompan.this);
        // The adapter starts with no cursor; onLoadFinished supplies one. The content observer
        // flag makes it requery when the provider reports a change.
        cursorAdapter = new adapters.BookCursorAdapter(appContext, R.layout.vnomw_hands, null, fromColumns, toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {};
        gridView.setAdapter(cursorAdapter);

        // Each tab handler runs the same sequence: scroll to the top, persist the tab name, call
        // selectTab (which sets currentUri and queues a scroll), then restart the loader.
        // restartLoader must come after selectTab because onCreateLoader reads currentUri.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.scrollToTop(gridView, 1000);
                prefsEditor.putString("lastTab", "jmurmuriJavel").apply();
                selectTab("jmurmuriJavel", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, PersonCompan.this);
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.scrollToTop(gridView, 1000);
                prefsEditor.putString("lastTab", "ogarmeRemna").apply();
                selectTab("ogarmeRemna", gridView);
                // Actualiza el cursor loader y se actualiza el cursor
                LoaderManager.getInstance(activity).restartLoader(112, null, PersonCompan.this);
            }
        });

        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.scrollToTop(gridView, 1000);
                prefsEditor.putString("lastTab", "vageduWaters").apply();
                selectTab("vageduWaters", gridView);
                // Actualiza el cursor loader y se actualiza el cursor
                LoaderManager.getInstance(activity).restartLoader(112, null, PersonCompan.this);
        }});

        // For a cursor adapter, id is the row's _id value, cast here to int. It is stored as
        // lastBook and sent as the "Book" extra; for example, tapping the row with id 40 stores
        // lastBook 40, which selectTab later treats as a scroll position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The book name is read from the cell's bound "nombre" text, not from the cursor.
                selectedBookView = view.findViewById(R.id.odamasCockatr);
                String selectedBookName = selectedBookView.getText().toString();
                prefsEditor.putInt("lastBook", (int)id);
                prefsEditor.apply();
                view.setSelected(true);
                Intent intent = new Intent(PersonCompan.this, ChapterListActivity.class);
                intent.putExtra("Book", (int)id);
                intent.putExtra("BookName", selectedBookName);
                intent.putExtra("pzwyugOnce", "Main");
                startActivity(intent);
            }
        });

        // Tapping the header builds the promo dialog every time, with none of the run-count checks
        // used in onCreate.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent(appContext, "Home title", "Click", "Play");
                promoDialog = appHelper.buildPromoDialog(appContext, PersonCompan.this);
            }
        });

        // The swipe listener replaces the grid's touch listener: a left swipe moves to the next
        // tab and a right swipe to the previous one, through navigateChapter.
        gridView.setOnTouchListener(new SwipeGestureListener(PersonCompan.this) {
            @Override
            public void onSwipeLeft() {
                navigateChapter("next");
            }
            @Override
            public void onSwipeRight() {
                navigateChapter("prev");
            }
        });

        appHelper.initAds(BibleApplication.getAppContext());

        // On API 33 and above, notification permission is requested with code 20 if it is not yet
        // granted; the result reaches the empty callbacks through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!EasyPermissions.hasPermissions(appContext, Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionRequest executeRunnable = buildPermissionRequest(20, Manifest.permission.POST_NOTIFICATIONS);
                // Solicita el permiso para las notificaciones.
                EasyPermissions.requestPermissions(executeRunnable);
            }
        }
    }

    /**
     * Linear scan of the array; for example, contains(timers, 11) is true and contains(timers, 12)
     * is false.
     */
    private static boolean contains(final int[] arr, final int key) {
        return java.util.Arrays.stream(arr).anyMatch(i -> i == key);
    }

    /**
     * The store and video items are hidden when their features are off. The night item's title
     * changes only when nightMode is exactly MODE_NIGHT_YES.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Habilita los divisores de grupo del menu
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        // Infla el menu de opciones
        inflater.inflate(R.menu.shall_hittite, menu);
        MenuItem menuItemNight = menu.findItem(R.id.menu_night);
        MenuItem menuItemStore = menu.findItem(R.id.menu_store);
        MenuItem menuItemVideo = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(appContext, "str")) {
            menuItemStore.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(appContext, "vid")) {
            menuItemVideo.setVisible(false);
        }
        // Si el tema actual es nocturno cambia el texto del MenuItem
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            menuItemNight.setTitle(getResources().getString(R.string.mlettethUwavb));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the ad flag is cleared and the grid, adapter and
        // dialogs are released.
        appHelper.setAdsActive(false, this);
        extraData = null;
        // Libera recursos del GridView y los diálogos.
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (cursorAdapter != null) {
            // Detaches the cursor without closing it, because the loader still owns the cursor it
            // delivered.
            cursorAdapter.swapCursor(null);
        }
        if (cursorListener != null) {
            cursorListener = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (promoDialog != null) {
            promoDialog.dismiss();
            promoDialog.cancel();
        }
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }
        // Remueve scrollTask para evitar fugas de memoria.
        if (gridView != null && scrollTask != null) {
            gridView.removeCallbacks(scrollTask);
        }
        // Limpia ExtraData en las preferencias compartidas.
        SharedPreferences biblePrefs = getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = biblePrefs.edit();
        editor.putString("ExtraData", "").apply();
    }

    /**
     * Each branch either acts directly and returns at once, or builds an intent that is started at
     * the end. Every path returns true, so the superclass handler is never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Realiza acciones según el menú seleccionado
        int itemId = item.getItemId();
        Intent intent = null;
        if (itemId == R.id.menu_fav) {
            // Abre la actividad de favoritos
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Favorites");
            }
            intent = new Intent(PersonCompan.this,FavoritesActivity.class);
        } else if (itemId == R.id.menu_notes) {
            // Abre la actividad de notas
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Notes");
            }
            intent = new Intent(PersonCompan.this,DwellinMiniste.class);
        } else if (itemId == R.id.menu_high) {
            // Abre la actividad de versos destacados
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Marked");
            }
            intent = new Intent(PersonCompan.this,HighlightedActivity.class);
        } else if (itemId == R.id.menu_daily) {
            // Abre la actividad del verso del dia
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter menu", "Click", "Daily");
            }
            // When non-empty, the list needs at least 8 entries, and entries 0, 2, 5 and 7 must
            // parse as integers. Entry 6 is not read.
            ArrayList<String> dailyVerse = appHelper.loadStringList(appContext, "dailyVerse");
            if (dailyVerse.size() > 0) {
                int chapterCount = Integer.parseInt(dailyVerse.get(0));
                // Obtiene el texto del verso, el número de verso, nombre del libro, número del capítulo, y el índice del fondo de la imagen
                String verseText = dailyVerse.get(1);
                int bookId = Integer.parseInt(dailyVerse.get(2));
                String bookName = dailyVerse.get(3);
                String verseNumber = dailyVerse.get(4);
                int chapterNumber = Integer.parseInt(dailyVerse.get(5));
                int imgBg = Integer.parseInt(dailyVerse.get(7));
                // Si el verso del dia esta disponible en las preferencias, mostrarlo directamente
                appHelper.shareAsImage(appContext, "Main", chapterCount, verseText, bookName, verseNumber, chapterNumber, bookId, imgBg);
                // Returning here skips the startActivity call at the end; the verse is shared
                // without opening another screen.
                return true;
            } else {
                // Si el verso del dia no esta disponible en las preferencias, abre la actividad en modo aleatorio
                intent = new Intent(PersonCompan.this,VerseShareActivity.class);
                intent.putExtra("pzwyugOnce", "Random");
            }
        } else if (itemId == R.id.menu_random) {
            // Abre la actividad en modo aleatorio
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter menu", "Click", "Random");
            }
            intent = new Intent(PersonCompan.this, VerseShareActivity.class);
            intent.putExtra("pzwyugOnce", "Random");
        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Night");
            }
            // Alterna el modo nocturno dependiendo del modo actual
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
                // Cambia a modo diurno
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                // Cambia a modo nocturno
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            }
            // Guarda el modo de noche actual en la preferencia
            prefs.edit().putInt("modType", nightMode).apply();
            // Recreating reruns onCreate, which reads the saved "modType" back into nightMode and
            // rebuilds the menu with the new title.
            if (activity != null && !activity.isFinishing()) {
                activity.recreate();
            }
            return true;
        } else if (itemId == R.id.menu_rateus) {
            // Rate our app
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Rate Us");
            }
            appHelper.showRateUs(appContext);
            return true;
        } else if (itemId == R.id.menu_more) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "More apps");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.bspokeTzxvy)));
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Feedback");
            }
            // The message/rfc822 type targets email apps, and the chooser lets the user pick one;
            // the address and subject come from resources plus the package name.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rpresumpWftia)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.ephiliNatha) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent, getResources().getString(R.string.nunrziHazae));
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Settings");
            }
            intent = new Intent(PersonCompan.this, SettingsActivity.class);
        } else if (itemId == R.id.menu_ads) {
            // Elimina los anuncios
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Remove ads");
            }
            // If either of these two string resources is empty, the item does nothing and the
            // remove-ads screen is not opened.
            if (getResources().getString(R.string.vcsrdUnrig).equals("") || getResources().getString(R.string.dwelfaHelping).equals("")) {
                return  true;
            }
            intent = new Intent(PersonCompan.this, RemoveAdsActivity.class);
        } else if (itemId == R.id.menu_share) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Share app");
            }
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dbegottEastwa));
            // The shared text ends with a store listing link built from this app's package name.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hreformWaiting) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.ifirstboWaveof));
        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Store");
            }
            appHelper.openStore(appContext, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Home menu", "Click", "Video");
            }
            appHelper.openStore(appContext, "vid");
            return true;
        }
        // Manejo final
        if (intent == null) {
            return true;
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a queued scroll from running while the screen is paused; only the latest posted
        // task is removed.
        if (gridView != null && scrollTask != null) {
            gridView.removeCallbacks(scrollTask);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which dispatches it to onPermissionsGranted or
        // onPermissionsDenied, both empty here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not end this method; the rest of onResume still runs, including any launch
        // below.
        if (appHelper.shouldFinish(this)) {
            finish();
        }
        // Obtiene el tamaño de la fuente configurada en la aplicación y ajusta el tamaño de la fuente de la aplicación en consecuencia
        String configuredTextSize = "1." + fontSize + "f";
        // The scale is made by string concatenation: fontSize 2 gives "1.2f", which parseFloat
        // reads as 1.2. A negative fontSize gives "1.-2f", which throws NumberFormatException.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(configuredTextSize));
        // Verifica si hay datos adicionales (extraData) en las preferencias y si no están vacíos
        if (extraData != null && !extraData.equals("")) {
            Intent extraIntent = null;
            // Only Favorites, Notes, Settings, Remember, Random and Daily build an intent. Any
            // other value leaves extraIntent null, so ExtraData is not cleared and the same value
            // is checked again on the next resume.
            switch (extraData) {
                case "Favorites":
                    extraIntent = new Intent(appContext, FavoritesActivity.class);
                    break;
                case "Notes":
                    extraIntent = new Intent(appContext, DwellinMiniste.class);
                    break;
                case "Settings":
                    extraIntent = new Intent(appContext, SettingsActivity.class);
                    break;
                case "Remember":
                    extraIntent = new Intent(appContext, ChapterActivity.class);
                    // If the remembered list is empty, ChapterActivity still opens, but without
                    // any extras.
                    ArrayList<String> rememberedVerse = appHelper.loadStringList(appContext, "rememberVerse");
                    if (rememberedVerse.size() > 0) {
                        int chapterCount = Integer.parseInt(rememberedVerse.get(0));
                        // Obtiene el libro, su nombre, el capítulo y el verso guardados
                        int bookId = Integer.parseInt(rememberedVerse.get(2));
                        String bookName = rememberedVerse.get(3);
                        int chapterNumber = Integer.parseInt(rememberedVerse.get(5));
                        // Entry 4 is parsed as an int here, while the daily-verse menu path passes
                        // the same entry along as a string.
                        int verseNumber = Integer.parseInt(rememberedVerse.get(4));
                        extraIntent.putExtra("Book", bookId);
                        extraIntent.putExtra("Chap", chapterNumber);
                        extraIntent.putExtra("Ver", verseNumber);
                        extraIntent.putExtra("ChapQuant", chapterCount);
                        extraIntent.putExtra("BookName", bookName);
                        extraIntent.putExtra("Daily", 0);
                        extraIntent.putExtra("pzwyugOnce", "Remember");
                    }
                    break;
                case "Random":
                    extraIntent = new Intent(appContext, VerseShareActivity.class);
                    break;
                case "Daily":
                    extraIntent = new Intent(appContext, VerseShareActivity.class);
                    // Same list layout as in the daily-verse menu item; if the list is empty,
                    // VerseShareActivity opens with no extras.
                    ArrayList<String> dailyVerse = appHelper.loadStringList(appContext, "dailyVerse");
                    if (dailyVerse.size() > 0) {
                        int chapterCount = Integer.parseInt(dailyVerse.get(0));
                        // Obtiene el texto del verso, el número de verso, nombre del libro, número del capítulo, y el índice del fondo de la imagen
                        String verseText = dailyVerse.get(1);
                        int bookId = Integer.parseInt(dailyVerse.get(2));
                        String bookName = dailyVerse.get(3);
                        int verseNumber = Integer.parseInt(dailyVerse.get(4));
                        int chapterNumber = Integer.parseInt(dailyVerse.get(5));
                        int imgBg = Integer.parseInt(dailyVerse.get(7));
                    extraIntent.putExtra("ChapQuant", chapterCount);
                    extraIntent.putExtra("v_text", verseText);
                    extraIntent.putExtra("b_name", bookName);
                    extraIntent.putExtra("v_number", verseNumber);
                    extraIntent.putExtra("c_number", chapterNumber);
                    extraIntent.putExtra("b_id", bookId);
                    extraIntent.putExtra("imgBg", imgBg);
                    extraIntent.putExtra("pzwyugOnce", "Daily");
                    }
                    break;
            }
            if (extraIntent != null) {
                // The field and the stored value are both cleared before the launch, so the screen
                // opens only once and not again on the next resume.
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                extraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(extraIntent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // As in onResume, finish() does not stop the lifecycle; onResume still follows.
        if (appHelper.shouldFinish(this)) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posts the scroll 500 ms later so the grid has time to receive data. A position of 0 or less
     * does nothing and the grid stays at the top. For position 5, item 4 is selected and item 3 is
     * scrolled to the top over 120 ms.
     */
    public void scrollToPosition(final GridView grid, final int position) {
        if (grid != null) {
            scrollTask = new Runnable() {
                @Override
                public void run() {
                    // Verifica si la posición objetivo es válida dentro del rango de vistas
                    if (position > 0) {
                        grid.setSelection(position - 1);
                        grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            };
            grid.postDelayed(scrollTask, 500);
        }
    }

    /**
     * Highlights one tab, clears the other two, sets currentUri and queues a scroll. It does not
     * restart the loader; callers must do that after it returns.
     */
    public void selectTab(String selectedTab, GridView gridView) {
        switch (selectedTab) {
            case "jmurmuriJavel":
            default:
                firstTab.setBackgroundResource(R.drawable.ibnijah_walketh);
                thirdTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.wwpnofShipwr));
                // Color.WHITE is 0xFFFFFFFF (-1 as an int), opaque white.
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(Color.WHITE);
                currentUri = BibleContentProvider.getInstance().booksUri;
                // The first tab uses lastBook directly as the scroll position.
                scrollToPosition(gridView, lastBook);
                break;
            case "vageduWaters":
                thirdTab.setBackgroundResource(R.drawable.ibnijah_walketh);
                firstTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(getResources().getColor(R.color.wwpnofShipwr));
                secondTab.setTextColor(Color.WHITE);
                currentUri = BibleContentProvider.getInstance().booksNewUri;
                // With a limit of 30, lastBook 45 scrolls to position 15, while lastBook 20
                // scrolls to 0, which leaves the grid at the top.
                if (lastBook > scrollOffsetLimit){
                    scrollToPosition(gridView, lastBook - scrollOffsetLimit);
                } else {
                    scrollToPosition(gridView, 0);
                }
                break;
            case "ogarmeRemna":
                secondTab.setBackgroundResource(R.drawable.ibnijah_walketh);
                thirdTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(getResources().getColor(R.color.wwpnofShipwr));
                currentUri = BibleContentProvider.getInstance().booksOldUri;
                // This is the inverse of the third tab: with a limit of 30, lastBook 12 scrolls to
                // 12, and lastBook 45 stays at the top.
                if (lastBook > scrollOffsetLimit){
                    scrollToPosition(gridView, 0);
                } else {
                    scrollToPosition(gridView, lastBook);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Obtiene el objeto Cursor asociado con el adaptador y reemplaza el contenido del adaptador con un nuevo cursor nulo.
        if (cursorAdapter != null ) {
            // Unlike onLoadFinished and onDestroy, this path closes the cursor it takes out of the
            // adapter.
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if(oldCursor != null) {
                oldCursor.close();
            }
        }
    }
}
