/*
 * Shows one chapter as a list of verses and handles what the reader does with them: highlighting,
 * favorites, notes, copying, sharing, in-chapter search, speech and moving between chapters.
 * onCreate reads the book and chapter from the intent extras, starts loader 112 against
 * BibleContentProvider and sets a VerseCursorAdapter whose getView styles each row; later changes
 * such as a highlight, a favorite or a display toggle restart that same loader so rows redraw from
 * fresh data. Speech goes through one static SoftReference to a TextToSpeech engine: startSpeech
 * creates it, and its init callback hands off to speakChapter or speakVerse, whose utterance ids
 * drive the progress kept in speakPosition. A bottom slot is filled by ad loaders that fall back
 * to one another, counting attempts in retryCount until a web banner takes over. Lifecycle
 * callbacks pause, resume and release the ads, dialogs, posted callbacks and speech engine that
 * the other methods create.
 */
package velronia.literal.translation.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import adapters.VerseCursorAdapter;
import dialogs.ChapterPickerDialog;
import dialogs.FontSizeDialog;
import dialogs.NoteDialogManager;
import helpers.ClickableLinkMethod;
import helpers.SwipeGestureListener;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;
import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;
import velronia.literal.translation.components.BibleContentProvider;
import velronia.literal.translation.components.SettingsActivity;

/**
 * Acts as its own search listener, so the SearchView wired in onCreateOptionsMenu filters the
 * verse list, and as the loader callbacks for loader 112, the only loader id used here:
 * onCreateLoader builds the query, onLoadFinished swaps the cursor in and onLoaderReset releases
 * it.
 */
public class ChapterActivity extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The cursor read most recently: getView sets it to the adapter's cursor for each row it
     * draws, and the item click and context menu handlers set it to the clicked item. onDestroy
     * closes whatever it holds at that point.
     */
    private Cursor currentCursor;
    private UtteranceProgressListener utteranceListener;
    /**
     * Rate and pitch for the speech engine. startSpeech fills both from preferences stored in
     * tenths, using 1.1 and 0.8 when the stored value is 0.
     */
    private double speechRate;
    private double speechPitch;
    /**
     * Chapter shown, counting from 1. It is the selection sent to the content provider, the number
     * spoken in headers, and the starting point for previous and next navigation.
     */
    private int chapterNumber;
    /**
     * Book index from the "Book" extra. The loader, the filter queries and navigation use it,
     * while titles, commentary and notes are looked up by bookNumber.
     */
    private int bookIndex;
    /**
     * Chapter count of the current book, from the "ChapQuant" extra; when chapterNumber reaches
     * it, "next" moves on to the following book.
     */
    private int chapterCount;
    /**
     * The value database.getBookNumber returns for bookIndex in onCreate; used only for the verse
     * title, commentary and note lookups.
     */
    private int bookNumber;
    private String bookName;
    private ImageView soundIcon;
    private ImageView commentsIcon;
    private ImageView notesIcon;
    private ImageView numbersIcon;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private TextView titleView;
    /**
     * Verse to scroll to and mark, from the "Ver" extra. 0 leaves the list at the top and marks
     * nothing; rows compare it with their parsed verse number.
     */
    private int highlightVerse;
    private int accentColor;
    private int backgroundColor;
    private int nightMode;
    private int textColor;
    private int highlightTextColor;
    private int commentColor;
    private int fontSize;
    private VerseCursorAdapter cursorAdapter;
    /**
     * Value of the "Daily" extra. When it is 1 the requested verse gets the inverted accent style
     * and the place is saved as the last one read; any non-zero value makes chapter navigation
     * finish this instance before starting the next one.
     */
    private int fromDaily;
    /**
     * Set when the chapter picker or the font dialog is shown, so the lifecycle methods detach
     * only the dialog managers that were actually used.
     */
    private boolean chapterPickerOpened;
    private boolean fontDialogOpened;
    @SuppressWarnings({"FieldCanBeLocal"})
    private Dialog exitDialog;
    /**
     * Set each time the notes dialog is opened from a row, the highlight sheet or the context
     * menu; onDestroy detaches NoteDialogManager only when it is true.
     */
    private boolean noteChanged;
    private boolean showComments;
    private boolean showNotes;
    private boolean showNumbers;
    private boolean isPurchased;
    private int bookTotal;
    private ViewGroup rootView;
    private LinearLayout navLayout;
    private TextView emptyView;
    /**
     * Whether the web banner's current page hit a load error. It is cleared when a page starts,
     * set by onReceivedError and checked when the page finishes, to hide the view.
     */
    private boolean webErrored;
    /**
     * True once this instance has been rotated, restarted or handed a new intent. onResume shows
     * an interstitial only while it is still false, so coming back to the same screen does not
     * show another one.
     */
    private boolean configChanged;
    /**
     * Attempt counter shared by loadAdmobNative, loadFacebookNative and loadAdmobBanner. Skipped
     * or failed attempts raise it, and once it exceeds maxRetries whichever loader runs next calls
     * loadWebBanner instead. Starting from 1, six advances bring it to 7, past the limit of 6.
     */
    private int retryCount = 1;
    private final int maxRetries = 6;
    private AppCompatActivity activity;
    /**
     * Row count of the cursor being read aloud, set by speakChapter; onDone compares speakPosition
     * with it to detect the end of the chapter.
     */
    private int cursorCount;
    /**
     * True while the search view is expanded or a non-empty query is being typed. speakChapter and
     * speakVerse show a toast and return while it is set, and the sound icon is dimmed.
     */
    private boolean searchActive;
    private String audioLanguage;
    private VerseCursorAdapter.VerseViewHolder currentHolder;
    /**
     * The delayed snackbar posted by onNewIntent, kept so onPause and onDestroy can remove it from
     * the handler before it runs.
     */
    private Runnable pendingRunnable;
    /**
     * Value of the "pzwyugOnce" extra. "Remember" makes back relaunch ChapterListActivity; "Daily"
     * and "Remember" set fullScreenShown; "After", "Daily" and "Remember" all suppress the
     * interstitial in onResume.
     */
    private String launchSource;
    private LinearLayout adContainer;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContent;
    private AdView adBanner;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Cursor columns the adapter binds, paired by position with columnViewIds: "numero" fills view
     * ydiademCentu and "texto" fills nforgotAnswer. The speech code reads the same two column
     * names straight from the cursor.
     */
    private final String[] columnNames = {"numero", "texto"};
    private final int[] columnViewIds = {R.id.ydiademCentu, R.id.nforgotAnswer};
    /**
     * Set only after the engine reports SUCCESS in onInit and cleared on an init or utterance
     * error. While false, the listen actions call startSpeech to build an engine instead of
     * speaking at once.
     */
    private boolean ttsReady;
    private Menu optionsMenu;
    /**
     * One speech engine for the whole class, held through a static soft reference that every
     * instance shares. Each use checks the reference and get() for null, since releaseSpeech nulls
     * the reference and the garbage collector may clear a soft referent.
     */
    private static SoftReference<TextToSpeech> speechRef;
    /**
     * The highlight sheet now shown, if any. It is dismissed, cancelled and nulled on navigation,
     * on any sheet button, in onPause, onResume and onDestroy.
     */
    private BottomSheetDialog bottomSheet;
    private String audioVoiceList;

    /**
     * Installed on the list in onCreate; both callbacks are empty, so scrolling triggers nothing
     * here.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    // Handler for the delayed messages posted from onNewIntent
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Handler for the delayed snackbar from onNewIntent. It keeps the activity only through a
     * WeakReference and adds no message handling, so here it only runs the Runnable that
     * onNewIntent posts.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<ChapterActivity> activityRef;

        public WeakHandler(ChapterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Tries a native ad from the Google Mobile Ads SDK. With the retry budget spent it switches to
     * the web banner; with AdMob off or no container it counts an attempt and moves to the
     * Facebook native banner. A mediation type other than 1 sends it to the AdMob banner without
     * counting, and a failed native load counts an attempt before doing the same.
     */
    @SuppressLint({"InflateParams"})
    private void loadAdmobNative() {

        if (retryCount > maxRetries) {
            loadWebBanner();
            return;
        }

        if (!BibleApplication.admobEnabled || adContainer == null) {
            advanceRetry();
            loadFacebookNative();
        } else {

            //Check for mediation type
            int mediationAdmob = appHelper.getNativeAdType(context);

            if (mediationAdmob != 1) {
                loadAdmobBanner();
                return;
            }

            AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.pchooseFleeing));

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                    // The ad can arrive after the screen is closing or being rebuilt; it is
                    // destroyed right away instead of being attached to a window that is going
                    // away.
                    if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                        unifiedNativeAd.destroy();
                        return;
                    }
                    // Only one native ad is kept at a time: the one shown before is destroyed
                    // before the new one replaces it, and onStop and onDestroy destroy whichever
                    // one is held.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }

                    nativeAd = unifiedNativeAd;

                    // A fresh ad view is inflated for each ad and becomes the container's only
                    // child, replacing any earlier banner or ad view.
                    nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.thresh_manas, null);
                    appHelper.populateNativeAd(unifiedNativeAd, nativeAdView, false);
                    adContainer.removeAllViews();
                    adContainer.addView(nativeAdView);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();

            builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions).build());

            AdRequest.Builder adBuiltRequest = new AdRequest.Builder();

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    analytics.trackEvent(context, "Admob", "Native", "Click");
                }

                @Override
                public void onAdClosed() {
                    analytics.trackEvent(context, "Admob", "Native", "Closed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Removes the view of an earlier ad, if one was added, before the attempt is
                    // counted and the banner loader runs.
                    adContainer.removeView(nativeAdView);
                    // Gets the error codes and send to analytics
                    analytics.trackEvent(context, "Admob", "Native", "Error: " + loadAdError);
                    advanceRetry();
                    loadAdmobBanner();
                }
            }).build().loadAd(adBuiltRequest.build());
        }
    }

    /**
     * Loads an HTML banner into the layout's WebView; it is banner type 3 and also where every
     * other loader ends once retries are spent. The URL is the base from resource nmelchEyelid,
     * then "a/", the package name and ".banner.html", so for a package a.b it ends in
     * "a/a.b.banner.html". Links the page opens leave the view through appHelper.openUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {

        // Nothing is loaded when appHelper.canLoadAds says no; the WebView keeps the visibility
        // the layout gave it.
        if (!appHelper.canLoadAds(context)) {
            return;
        }

        final String bannerUrl = getResources().getString(R.string.nmelchEyelid) + "a/" + getPackageName() + ".banner.html";

        // The layout may not contain this view, in which case there is nothing to load into.
        webView = findViewById(R.id.sfurnaceHandmai);
        if (webView == null) {
            return;
        }

        webView.setVisibility(View.VISIBLE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //Load web ad
        WebSettings webSettings = webView.getSettings();

        // setAcceptThirdPartyCookies only exists from Lollipop on, and from then WebView refuses
        // third-party cookies unless told otherwise, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        //noinspection deprecation
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // onCreateWindow below is only called when multiple windows are supported, so this must be
        // on for popups to reach it.
        webSettings.setSupportMultipleWindows(true);  //For the popup

        // Popups are handled only when appHelper allows them; otherwise no chrome client is set.
        if (appHelper.allowsPopupWindows(context)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The popup gets a new WebView that is never attached to the layout: the
                    // transport hands it back to the page through resultMsg, and its client passes
                    // each non-empty URL it is asked to load to appHelper.openUrl.
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setWebViewClient(new WebViewClient() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url != null && !url.isEmpty()) {
                                appHelper.openUrl(context, url);
                            }
                            return false;
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // The request-based overload delegates to the string version, so both
                            // API paths behave the same.
                            return shouldOverrideUrlLoading(view, request.getUrl().toString());
                        }
                    });
                    return true;
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http, https and market links open outside through openUrl and are not loaded
                // here, except URLs ending in ".banner.html", which stay in the view. Any other
                // scheme, or a null URL, returns false so the WebView handles it itself.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))) {
                    if (url.endsWith(".banner.html")) {
                        return false;
                    } else {
                        appHelper.openUrl(context, url);
                        return true;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String Url, Bitmap bitmap) {
                webErrored = false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that reported an error while loading is hidden rather than showing the
                // error page; INVISIBLE keeps its space in the layout.
                if (webErrored)
                    webView.setVisibility(View.INVISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webErrored = true;
            }
        });

        webView.loadUrl(bannerUrl);
    }

    /**
     * Stops the current utterance and clears the queue but keeps the engine alive, unlike
     * releaseSpeech; used before chapter navigation and in onStop.
     */
    private void stopSpeech() {
        if (speechRef != null && speechRef.get() != null) speechRef.get().stop();
    }

    /**
     * Tries a Facebook native banner. Spent retries lead to the web banner; if Facebook ads are
     * not allowed or not enabled, or there is no container, an attempt is counted and
     * loadAdmobNative runs. A load error also counts an attempt and goes back to loadAdmobNative,
     * so the loaders take turns until the retry limit hands over to the web banner.
     */
    private void loadFacebookNative() {

        if (retryCount > maxRetries) {
            loadWebBanner();
            return;
        }

        if (!appHelper.canShowFacebookAds(this) || !BibleApplication.facebookEnabled || adContainer == null) {
            advanceRetry();
            loadAdmobNative();
        } else {

            //Setup a native banner ad with the placement ID
            nativeBannerAd = new NativeBannerAd(context, getString(R.string.gemptyFeedi));

            //Setup a native banner ad listener for callback
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Gets the error codes and send to analytics
                    analytics.trackEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                    // Removes the ad content of an earlier load, if any, before the next network
                    // is tried.
                    adContainer.removeView(nativeAdContent);
                    advanceRetry();
                    loadAdmobNative();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeBannerAd != null) {
                        // Views registered by an earlier load are released before the new ad is
                        // bound to fresh ones.
                        nativeBannerAd.unregisterView();

                        // Inflate NativeBannerAd into container
                        nativeAdLayout = findViewById(R.id.vwanderConce);
                        // The ad layout is looked up in the activity, not inside adContainer. If
                        // it is missing, the binding below is skipped because it needs both the
                        // layout and the content.
                        if (nativeAdLayout != null) {
                            nativeAdLayout.setVisibility(View.VISIBLE);
                            nativeAdContent = (LinearLayout) LayoutInflater.from(ChapterActivity.this)
                                    .inflate(R.layout.genealo_simil, nativeAdLayout, false);
                        }
                        if (nativeAdContent != null && nativeAdLayout != null) {
                            // Setup views for the ad
                            nativeAdLayout.addView(nativeAdContent);
                            MediaView nativeAdMedia = nativeAdContent.findViewById(R.id.pstatuRemai);

                            TextView nativeAdTitle = nativeAdContent.findViewById(R.id.sstrangSendi);
                            TextView nativeAdBody = nativeAdContent.findViewById(R.id.qwandeAuszk);
                            Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.ywondeTrue);
                            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                            nativeAdBody.setText(nativeBannerAd.getAdBodyText());
                            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

                            // Setup OptionsView
                            LinearLayout nativeAdOptionsContainer = findViewById(R.id.qephesiaSocke);
                            // The options icon is built for this ad and placed first in
                            // qephesiaSocke after that container is emptied, so repeated loads do
                            // not stack icons.
                            AdOptionsView optionsView = new AdOptionsView(ChapterActivity.this, nativeBannerAd, nativeAdLayout);
                            optionsView.setIconColor(ContextCompat.getColor(context, R.color.bagihElime));
                            optionsView.setSingleIcon(true);
                            optionsView.setIconSizeDp(14);
                            nativeAdOptionsContainer.removeAllViews();
                            nativeAdOptionsContainer.addView(optionsView, 0);

                            // Register the media, texts and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdMedia);
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdBody);
                            clickableViews.add(nativeAdCallToAction);
                            // Only the media, title, body and call-to-action views are registered,
                            // so only these four react to taps as ad clicks.
                            nativeBannerAd.registerViewForInteraction(nativeAdContent, nativeAdMedia, clickableViews);
                        }
                    } else {
                        // Gets the error codes and send to analytics
                        analytics.trackEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                        // A load callback with no ad held falls back to AdMob without counting an
                        // attempt.
                        adContainer.removeView(nativeAdContent);
                        loadAdmobNative();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad click callback
                    analytics.trackEvent(context, "Facebook", "Native", "Click");
                }

                @SuppressWarnings({"EmptyMethod"})
                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @SuppressWarnings({"EmptyMethod"})
                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            };

            //Request an ad
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build()
            );
        }
    }

    /**
     * Queues the chapter from speakPosition onward. At position 0 it first speaks "book chapter"
     * under id "Header" with a 1000 ms pause; each verse then adds its title (no id) with 900 ms
     * silence and its text under id "Chapter" with 800 ms silence. onDone counts finished
     * "Chapter" utterances into speakPosition and stop() leaves it as is, so a later call resumes:
     * after 12 verses of a 30-verse chapter, reading restarts at row 12, the thirteenth verse,
     * without the header.
     */
    private void speakChapter(Cursor cursor) {

        if (analytics != null) {
            analytics.trackEvent(context, "Chapter", "TTS", bookName + " " + chapterNumber);
        }

        // While search is active or the engine is not ready, only a toast with the first entry of
        // array jfemaleMornin is shown.
        if (!ttsReady || searchActive) {
            Toast.makeText(activity, getResources().getStringArray(R.array.jfemaleMornin)[0], Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // The engine may have been released or its soft reference cleared; then nothing is
            // queued.
            if (speechRef == null || speechRef.get() == null) return;

            // These ids are what onDone receives: "Chapter" advances the position, while "Header"
            // and "Silence" leave it alone.
            HashMap<String, String> params = buildUtteranceParams("Chapter");
            HashMap<String, String> header = buildUtteranceParams("Header");
            HashMap<String, String> silence = buildUtteranceParams("Silence");

            if (appHelper.shouldShowTtsNotice(context)) {
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.gepaphrLightl)), "SHORT", 4);
            }

            soundIcon.setColorFilter(getResources().getColor(R.color.fwzgupQsf));
            if (speakPosition == 0) {
                speechRef.get().speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, header);
                speechRef.get().playSilence(10 * 100, TextToSpeech.QUEUE_ADD, silence);
            }

            // A null or closed cursor queues nothing after the header, and cursorCount is
            // refreshed only from a live cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursorCount = cursor.getCount();
                if (cursor.moveToPosition(speakPosition)) {
                    do {
                        //Get each verse number and text
                        int verseNumberReal = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                        String verseTitle = database.getVerseTitle(bookNumber, chapterNumber, verseNumberReal);
                        // Empty or null titles and texts are skipped together with their pause. A
                        // verse with empty text queues no "Chapter" utterance, so it does not
                        // advance speakPosition.
                        if (verseTitle != null && !verseTitle.equals("")) {
                            speechRef.get().speak(verseTitle, TextToSpeech.QUEUE_ADD, null);
                            speechRef.get().playSilence(9 * 100, TextToSpeech.QUEUE_ADD, silence);
                        }
                        String verseText = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
                        if (verseText != null && !verseText.equals("")) {
                            speechRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, params);
                            speechRef.get().playSilence(8 * 100, TextToSpeech.QUEUE_ADD, silence);
                        }
                    } while (cursor.moveToNext());
                }

            }
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * Builds a new speech engine and, once it reports success, reads according to mode: 1 reads
     * the chapter through speakChapter, 2 reads the given verse through speakVerse, and any other
     * value only closes the progress dialog. The spinner shown meanwhile is closed by the first
     * start, range, done or error callback. verseText and verseNumber are used only in mode 2.
     */
    private void startSpeech(final int mode, final String verseText, final String verseNumber) {

        progressDialog = new ProgressDialog(context);
        // An empty verse number means a chapter read and picks title zsvpoDiminis; a verse read
        // uses pcutteWrough.
        if (verseNumber == null || verseNumber.equals("")) {
            progressDialog.setTitle(getResources().getString(R.string.zsvpoDiminis)); // Setting Title
        } else {
            progressDialog.setTitle(getResources().getString(R.string.pcutteWrough)); // Setting Title
        }
        progressDialog.setMessage(getResources().getString(R.string.bhwqfCast)); // Setting Message
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
        progressDialog.setCancelable(true);
        Activity theActivity = activity;
        // Showing a dialog needs a live window, so it is shown only while the activity is not
        // finishing.
        if (theActivity != null && !theActivity.isFinishing()) {
            progressDialog.show();
        }

        //Set user preferences for media
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The language falls back to resource qybnsoAccept; with no stored voice entry the engine
        // keeps its default voice.
        audioLanguage = sharedPref.getString("pref_audio_lang", getString(R.string.qybnsoAccept));
        audioVoiceList = sharedPref.getString("pref_audio_voices", null);
        speechRate = sharedPref.getInt("pref_audio_speed", 0);
        speechPitch = sharedPref.getInt("pref_audio_voice", 0);
        // Stored speed and pitch are in tenths, with 0 meaning unset. Speed 15 becomes 1.5 and
        // pitch 12 becomes 1.2, while 0 gives the defaults 1.1 and 0.8.
        speechRate = (speechRate == 0 ) ? 1.1 : (float) speechRate / 10;
        speechPitch = (speechPitch == 0 ) ? 0.8 : (float) speechPitch / 10;

        // The reference is replaced before onInit runs. onInit reads it again instead of using a
        // local, so it configures whatever engine the reference holds at that moment. The engine
        // it held before is shut down first.
        if (speechRef != null && speechRef.get() != null) speechRef.get().shutdown();
        // The engine is built on the application context, not the activity, and pinned to the
        // engine package named in the last argument; the progress listener is attached right after
        // construction below.
        speechRef = new SoftReference<>(new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        if (status == TextToSpeech.SUCCESS) {

                            try {
                                if (speechRef != null && speechRef.get() != null) {
                                    speechRef.get().setLanguage(new Locale(audioLanguage));
                                    speechRef.get().setPitch((float) speechPitch);
                                    speechRef.get().setSpeechRate((float) speechRate);
                                }

                                //Set the user voice id preference for Android 5 or later
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && audioVoiceList != null && audioVoiceList.contains(";") && audioVoiceList.length() > 1) {
                                    String[] audioVoiceSplit = audioVoiceList.split(";");
                                    if (audioVoiceSplit.length > 1) {
                                        // The locale field must contain "_"; its two halves become
                                        // the language and country of the Locale.
                                        String[] localeParts = audioVoiceSplit[1].split("_");
                                        // The first and last characters of field 5 are dropped
                                        // before splitting on commas: "[a,b]" becomes the feature
                                        // set {a, b}.
                                        String[] featureNames = audioVoiceSplit[5].substring(1, audioVoiceSplit[5].length() -1).split(",");
                                        Set<String> features = new HashSet<>(Arrays.asList(featureNames));
                                        if (audioVoiceSplit[0].contains("male")) {
                                            features.add("male");
                                        } else if (audioVoiceSplit[0].contains("female")) {
                                            features.add("female");
                                        }
                                        Voice preferredVoice = new Voice(
                                                audioVoiceSplit[0], new Locale(localeParts[0], localeParts[1]),
                                                Integer.parseInt(audioVoiceSplit[2]),
                                                Integer.parseInt(audioVoiceSplit[3]),
                                                Boolean.parseBoolean(audioVoiceSplit[4]),
                                                features
                                        );
                                        if (speechRef != null && speechRef.get() != null) {
                                            speechRef.get().setVoice(preferredVoice);
                                        }
                                    }
                                }

                                // Readiness is set before the read starts, since speakChapter and
                                // speakVerse both refuse to run without it. A NullPointerException
                                // anywhere in this block is swallowed and ends setup without
                                // reading.
                                ttsReady = true;

                                //Send text to speech based on the type of read
                                if (mode == 1) {
                                    speakChapter(cursorAdapter.getCursor());
                                } else if (mode == 2) {
                                    speakVerse(verseText, verseNumber);
                                } else {
                                    progressDialog.dismiss();
                                }
                            } catch (NullPointerException e) {
                                return;
                            }
                        } else if (status == TextToSpeech.ERROR) {
                            // An init failure clears readiness, so the next listen action runs
                            // startSpeech again.
                            ttsReady = false;
                            progressDialog.dismiss();
                            Toast.makeText(activity, getResources().getStringArray(R.array.jfemaleMornin)[0], Toast.LENGTH_LONG).show();
                        }
                    }
                }, "com.google.android.tts"));

        // The engine calls these methods off the main thread, which is why the view updates below
        // go through listView.post and runOnUiThread.
        if (speechRef.get() != null) {
            speechRef.get().setOnUtteranceProgressListener(utteranceListener = new UtteranceProgressListener() {
                @Override
                public void onDone(String s) {
                    progressDialog.dismiss();
                    // Each finished verse text ("Chapter") advances speakPosition by one. A read
                    // ends when speakPosition reaches cursorCount or a single "Verse" utterance
                    // finishes. Then the icon resets and speakPosition returns to 0.
                    if (s.equals("Chapter")) {
                        speakPosition++;
                    }
                    if (speakPosition == cursorCount || s.equals("Verse")) {
                        // Reset the icon when the reading reaches the end
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // Resetting to 0 makes the next chapter read start over, header included.
                        speakPosition = 0;
                    }
                }

                @Override
                public void onError(String s) {
                    // An utterance error drops both readiness and position, so the next listen
                    // builds a new engine and reads from the chapter's first verse.
                    speakPosition = 0;
                    ttsReady = false;
                    progressDialog.dismiss();
                    // The engine calls back on a thread of its own; a toast needs the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, getResources().getStringArray(R.array.jfemaleMornin)[0], Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onStart(String s) {
                    // The spinner covers only engine start-up; the first sign of speech closes it.
                    progressDialog.dismiss();
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Flips one display option and redraws: 1 comments, 2 notes, 3 verse numbers. Each case falls
     * through to the next, and cases 2 and 3 check type first, so only the chosen option changes.
     * The new state is saved in prefs, the icon tint switches between bagihElime (on) and
     * hreleaseGarde (off), the menu title is swapped when the menu exists, and a new adapter
     * replaces the old one before loader 112 restarts.
     */
    private void toggleOption(int type) {

        // Hides the empty view that onQueryTextChange may have shown during a search.
        emptyView.setVisibility(View.GONE);
        MenuItem commentsItem = null;
        MenuItem notesItem = null;
        MenuItem numbersItem = null;

        // The options menu only exists after onCreateOptionsMenu; before that only the toolbar
        // icons change.
        if (optionsMenu != null) {
            commentsItem = optionsMenu.findItem(R.id.comen);
            notesItem = optionsMenu.findItem(R.id.note);
            numbersItem = optionsMenu.findItem(R.id.numbers);
        }
        switch (type) {
            case 1:
                if (showComments) {
                    showComments = false;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.hreleaseGarde));
                    if (commentsItem != null) {
                        commentsItem.setTitle(getResources().getString(R.string.uopeneShush));
                    }
                } else {
                    showComments = true;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                    if (commentsItem != null) {
                        commentsItem.setTitle(getResources().getString(R.string.xblushGroweth));
                    }
                }
                prefs.edit().putBoolean("showComments", showComments).apply();
                //noinspection fallthrough
            case 2:
                if (type == 2) {
                    // With no saved notes the notes toggle only shows a snackbar; break leaves the
                    // switch, but the adapter is still rebuilt below.
                    if (database.getNotes().getCount() == 0) {
                        appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bmaketInhabit)), "LONG", 2);
                        break;
                    }
                    if (showNotes) {
                        showNotes = false;
                        notesIcon.setColorFilter(getResources().getColor(R.color.hreleaseGarde));
                        if (notesItem != null) {
                            notesItem.setTitle(getResources().getString(R.string.dkeepinSatiety));
                        }
                    } else {
                        showNotes = true;
                        notesIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                        if (notesItem != null) {
                            notesItem.setTitle(getResources().getString(R.string.mfalselyUnintel));
                        }
                    }
                    prefs.edit().putBoolean("showNotes", showNotes).apply();
                }
                //noinspection fallthrough
            case 3:
                if (type == 3) {
                    if (showNumbers) {
                        showNumbers = false;
                        numbersIcon.setColorFilter(getResources().getColor(R.color.hreleaseGarde));
                        if (numbersItem != null) {
                            numbersItem.setTitle(getResources().getString(R.string.nwherewiLength));
                        }
                    } else {
                        showNumbers = true;
                        numbersIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                        if (numbersItem != null) {
                            numbersItem.setTitle(getResources().getString(R.string.kfaithAfterw));
                        }
                    }
                    prefs.edit().putBoolean("showNumbers", showNumbers).apply();
                }

        }

        // A new adapter is needed because the three flags are fixed into it when it is built. It
        // starts without a cursor, and the restarted loader fills it through onLoadFinished.
        cursorAdapter = createVerseAdapter(showComments, showNotes, showNumbers);
        listView.setAdapter(cursorAdapter);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
        appHelper.animateList(listView, 650);
        cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Counts one ad attempt toward maxRetries; see retryCount.
     */
    private void advanceRetry() {
        retryCount++;
    }

    /**
     * Wraps an utterance id in the parameter map that these speak and playSilence overloads take;
     * UtteranceProgressListener reports the same id back.
     */
    private HashMap<String, String> buildUtteranceParams(String utteranceId) {
        @SuppressWarnings("CollectionWithoutInitialCapacity")
        HashMap<String, String> utteranceMap = new HashMap<>();
        utteranceMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,  utteranceId);
        return utteranceMap;
    }

    /**
     * Fully releases speech: stops and shuts down the engine, drops the shared reference and the
     * listener field, and resets the sound icon. Used on back, before the night-mode recreate and
     * in onDestroy.
     */
    private void releaseSpeech() {

        if (speechRef != null && speechRef.get() != null) {
            speechRef.get().stop();
            speechRef.get().shutdown();
            speechRef = null;
        }

        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
        }
    }

    /**
     * Loads an AdMob banner sized by appHelper.getAdSize into adContainer. Spent retries go to the
     * web banner; AdMob off or no container goes straight to the Facebook native loader, and a
     * failed load counts an attempt before doing the same.
     */
    private void loadAdmobBanner() {

        if (retryCount > maxRetries) {
            loadWebBanner();
            return;
        }

        if (!BibleApplication.admobEnabled || adContainer == null) {
            loadFacebookNative();
        } else {
            //Create an ad view and set its ad size
            adBanner = new AdView(context);
            adBanner.setAdSize(appHelper.getAdSize(context, activity));

            //Set the ad unit identifier
            adBanner.setAdUnitId(getString(R.string.dknivesReward));

            //Place the ad view at the center of the bottom banner frame
            adContainer.setGravity(Gravity.CENTER);

            //Create an ad request
            AdRequest.Builder adBuiltRequest = new AdRequest.Builder();

            adContainer.addView(adBanner);
            //Launch the ad request
            adBanner.loadAd(adBuiltRequest.build());

            adBanner.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    analytics.trackEvent(context, "Admob", "Banner", "Click");
                }

                @Override
                public void onAdClosed() {
                    analytics.trackEvent(context, "Admob", "Banner", "Closed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Takes the failed banner view out of the container so the next network's ad
                    // does not sit beside it.
                    adContainer.removeView(adBanner);
                    // Gets the error codes and send to analytics
                    analytics.trackEvent(context, "Admob", "Banner", "Error: " + loadAdError);
                    advanceRetry();
                    loadFacebookNative();
                }

                @SuppressWarnings({"EmptyMethod"})
                @Override
                public void onAdImpression() {
                }

                @SuppressWarnings({"EmptyMethod"})
                @Override
                public void onAdOpened() {
                }
            });
        }
    }

    //Start the previous or next chapter if the app bar arrows have been pressed
    public void navigateChapter(String chOption) {

        // An open highlight sheet refers to a verse of this chapter, so it is closed before moving
        // away.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        SharedPreferences.Editor editor;

        switch (chOption) {
            case "prev":

                stopSpeech();
                // Inside a book, "prev" opens the chapter before. At chapter 1 it opens the last
                // chapter of the previous book, and book index 1 has none, so it returns. Example:
                // book 3 chapter 1 goes to book 2 at chapter getChapterCount(2), which is also
                // passed as that book's chapter count.
                if (chapterNumber != 1) {

                    // start the previous chapter
                    editor = prefs.edit();
                    // The target chapter is stored under "last" plus the book name before the new
                    // screen starts.
                    editor.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    editor.apply();

                    Intent intent = new Intent(this, ChapterActivity.class);
                    intent.putExtra("Book", bookIndex);
                    intent.putExtra("Chap", chapterNumber - 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("pzwyugOnce", "Verse");
                    // When opened with a non-zero Daily value this instance finishes first, so it
                    // does not stay on the back stack; otherwise each step stacks a new activity.
                    if (fromDaily != 0) {
                        finish();
                    }
                    startActivity(intent);

                } else {

                    //Start previous book
                    int bookIndexNew = bookIndex - 1;
                    if (bookIndexNew == 0) {
                        return;
                    }
                    String bookNameNew = database.getBookName(bookIndexNew);
                    int chapterTotalNew = database.getChapterCount(bookIndexNew);

                    editor = prefs.edit();
                    editor.putString("last" + bookNameNew, String.valueOf(chapterTotalNew));
                    editor.apply();

                    Intent intent = new Intent(this, ChapterActivity.class);
                    intent.putExtra("Book", bookIndexNew);
                    intent.putExtra("Chap", chapterTotalNew);
                    intent.putExtra("ChapQuant", chapterTotalNew);
                    intent.putExtra("BookName", bookNameNew);
                    intent.putExtra("pzwyugOnce", "Verse");

                    if (fromDaily != 0) {
                        finish();
                    }
                    startActivity(intent);
                }
                // Both "prev" branches share this transition, and the early return for the first
                // book skips it; "next" sets its own transition in each branch.
                overridePendingTransition(R.anim.spake_fathers, R.anim.place_neigh);
                break;

            case "next":
                stopSpeech();

                // At the last chapter "next" opens chapter 1 of the following book, but only if
                // bookIndex + 1 does not exceed bookTotal; past the last book nothing happens.
                if (chapterNumber != chapterCount) {

                    //Start the next chapter
                    editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    editor.apply();

                    Intent intent = new Intent(this, ChapterActivity.class);
                    intent.putExtra("Book", bookIndex);
                    intent.putExtra("Chap", chapterNumber + 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("pzwyugOnce", "Verse");

                    if (fromDaily != 0) {
                        finish();
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.placed_cesqh, R.anim.judgm_messeng);

                } else {

                    //Start next book
                    int bookIndexNew = bookIndex + 1;
                    if (bookIndexNew <= bookTotal) {
                        String bookNameNew = database.getBookName(bookIndexNew);
                        int chapterTotalNew = database.getChapterCount(bookIndexNew);

                        editor = prefs.edit();
                        // A new book always starts at chapter 1, which is recorded as its last
                        // chapter.
                        editor.putString("last" + bookNameNew, String.valueOf(1));
                        editor.apply();

                        Intent intent = new Intent(this, ChapterActivity.class);
                        intent.putExtra("Book", bookIndexNew);
                        intent.putExtra("Chap", 1);
                        intent.putExtra("ChapQuant", chapterTotalNew);
                        intent.putExtra("BookName", bookNameNew);
                        intent.putExtra("pzwyugOnce", "Verse");

                        if (fromDaily != 0) {
                            finish();
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.placed_cesqh, R.anim.judgm_messeng);
                    }
                }
                break;
        }
    }

    //Create the verse highlighting bottom sheet
    public void showColorSheet(final String verseId, final int verPosition, final int verPrior, final String verNumber, final String verText) {
        // Built inside runOnUiThread. The verse data goes into prefs rather than into the sheet:
        // onColorMenuClick, which handles the sheet's buttons, reads it back from these keys.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", verPosition);
                editor.putInt("ver_prior_color", verPrior);
                editor.putString("oordinaBurntofber", verNumber);
                editor.putString("ver_text", verText);
                editor.apply();

                int ico;
                // Two sheet layouts exist, chosen by whether the device runs Lollipop or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ico = R.layout.trembli_desist;   //lollipop specific layout
                } else {
                    ico = R.layout.unclean_silver;
                }
                View bottomSheetView = getLayoutInflater().inflate(ico, null);
                bottomSheet = new BottomSheetDialog(ChapterActivity.this);
                bottomSheet.setContentView(bottomSheetView);

                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    /**
     * Hides the loading overlay and hands the new cursor to the adapter after moving it to its
     * first row. A null or closed cursor leaves the adapter's cursor as it was.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {

        //Hide the loading view once the cursor has been delivered by the content provider
        loadingLayout.setVisibility(View.INVISIBLE);

        //Swap the new cursor in
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            cursorAdapter.swapCursor(cursor);
        }
    }

    /**
     * Builds the verse adapter with no cursor. The three flags are captured for its lifetime,
     * which is why toggleOption builds a new one. getView requires both the captured flag and the
     * live field to show commentary or notes, and hides numbers only when both say off.
     */
    public VerseCursorAdapter createVerseAdapter(final boolean commentsEnabled, final boolean notesEnabled, final boolean numbersEnabled) {
        return new VerseCursorAdapter(context,
                R.layout.coveret_zebulun,
                null,
                this.columnNames,
                this.columnViewIds,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                //Set current cursor
                currentCursor = getCursor();

                //Create view
                View row = super.getView(position, convertView, parent);
                // The row's tag is the VerseViewHolder that VerseCursorAdapter attaches;
                // currentHolder keeps the last one so onDestroy can clear it.
                currentHolder = (VerseCursorAdapter.VerseViewHolder) row.getTag();

                //Declare view holder variables
                TextView verse = currentHolder.verseText;
                TextView number = currentHolder.verseNumber;
                TextView comment = currentHolder.commentary;
                TextView noteTitle = currentHolder.noteTitle;
                TextView heading = currentHolder.heading;
                ImageView menuImg = currentHolder.menuIcon;
                ImageView faceImg = currentHolder.shareIcon;

                final Context ctx = ChapterActivity.this.context;

                // The bound verse text is read back and rendered as HTML; the raw string is kept
                // for the Facebook share below.
                final String verseText = String.valueOf(verse.getText());
                verse.setText(Html.fromHtml(verseText));
                menuImg.setColorFilter(ctx.getResources().getColor(R.color.bagihElime));  //Verse menu icon
                faceImg.setColorFilter(ctx.getResources().getColor(R.color.iseraiaBeside));  //Verse share icon

                // mark holds the highlight value ("0" for none) and bis selects italic ("1"). Both
                // are read from the adapter's cursor, relying on super.getView having moved it to
                // this row.
                String verse_mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String verse_bis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                // The number view must hold a plain integer; it keys the title, commentary and
                // note lookups and the comparison with highlightVerse.
                final int verse_number = Integer.parseInt(number.getText().toString());
                // The item id is the verse id that the notes dialog is opened with.
                final int verse_id = (int) ChapterActivity.this.cursorAdapter.getItemId(position);

                //Set the verse title
                String isCalledNum = ctx.getResources().getString(R.string.driqeyCommit);
                // Resource driqeyCommit set to "1" turns verse headings on, and any other value
                // hides them. Commentary (fbrtcqPartner) and notes (tfruitsKept) follow the same
                // rule below.
                if (isCalledNum.equals("1")) {
                    final String verseTitle = database.getVerseTitle(bookNumber, chapterNumber, verse_number);
                    if (verseTitle != null) {
                        heading.setVisibility(View.VISIBLE);
                        heading.setText(verseTitle);
                    } else {
                        heading.setVisibility(View.GONE);
                    }
                } else {
                    heading.setVisibility(View.GONE);
                }

                //Set commentary
                String isCalledCom = ctx.getResources().getString(R.string.fbrtcqPartner);
                if (isCalledCom.equals("1") && commentsEnabled) {
                    comment.setMovementMethod(ClickableLinkMethod.getInstance());   // For links in the commentary to work
                    final String verseCommentary = database.getCommentary(bookNumber, chapterNumber, verse_number);

                    // Rows are reused between positions, so every branch sets both visibility and
                    // text; otherwise a reused row could show another verse's commentary.
                    if (verseCommentary != null && showComments) {
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Html.fromHtml(verseCommentary));
                    } else {
                        comment.setVisibility(View.GONE);
                        comment.setText("");
                    }
                } else {
                    comment.setVisibility(View.GONE);
                    comment.setText("");
                }

                //Set user notes
                String isCalledNot = ctx.getResources().getString(R.string.tfruitsKept);
                if (isCalledNot.equals("1") && notesEnabled) {
                    String userNotes = database.getNote(bookNumber, chapterNumber, verse_number);

                    if (userNotes != null && showNotes) {
                        noteTitle.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown: a stored note "Title|body"
                        // shows "Title".
                        noteTitle.setText((userNotes.split("\\|"))[0]);
                    } else {
                        noteTitle.setVisibility(View.GONE);
                        noteTitle.setText("");
                    }
                } else {
                    noteTitle.setVisibility(View.GONE);
                    noteTitle.setText("");
                }

                //Highlight the requested verse when the chapter was opened from the daily verse
                if (fromDaily == 1 && verse_number == highlightVerse && verse_mark.equals("0")) {
                    // Opened from the daily verse, the requested unmarked verse is drawn inverted:
                    // accent background, text in the background color, and highlightTextColor for
                    // the number, menu icon and heading.
                    row.setBackgroundColor(accentColor);
                    verse.setTextColor(backgroundColor);
                    number.setTextColor(highlightTextColor);
                    menuImg.setColorFilter(highlightTextColor);
                    heading.setTextColor(highlightTextColor);
                    faceImg.setColorFilter(ctx.getResources().getColor(R.color.uamminadGraffe));
                } else {
                    row.setBackgroundColor(backgroundColor);
                    verse.setTextColor(textColor);
                    number.setTextColor(accentColor);
                    menuImg.setColorFilter(accentColor);
                    heading.setTextColor(commentColor);
                    faceImg.setColorFilter(ctx.getResources().getColor(R.color.iseraiaBeside));
                    // mark is parsed before the zero check, so it must be numeric even for
                    // unmarked verses. A non-zero value is passed to appHelper.getHighlightColor
                    // to pick the row color.
                    int hlColor = Integer.parseInt(verse_mark);

                    // An unmarked row whose number equals highlightVerse gets the jnoneSmell
                    // background, so a verse requested through "Ver" stands out even when not
                    // opened from the daily verse.
                    if (!verse_mark.equals("0")) {
                        //Apply selection color for highlighted verses
                        row.setBackgroundColor(appHelper.getColorValue(ctx, appHelper.getHighlightColor(hlColor)));
                        // In night mode the foreground of a highlighted row switches to resource
                        // wwpnofShipwr, with the share icon on fwzgupQsf.
                        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            heading.setTextColor(ctx.getResources().getColor(R.color.wwpnofShipwr));
                            faceImg.setColorFilter(ctx.getResources().getColor(R.color.fwzgupQsf));
                            menuImg.setColorFilter(ctx.getResources().getColor(R.color.wwpnofShipwr));
                            number.setTextColor(ctx.getResources().getColor(R.color.wwpnofShipwr));
                        }
                    } else {
                        //If not highlighted apply color to the requested verse
                        row.setBackgroundColor(verse_number == highlightVerse ? getResources().getColor(R.color.jnoneSmell) : backgroundColor);
                    }
                }
                // bis "1" sets the verse in italic; the else branch resets reused rows to normal.
                if (verse_bis.equals("1")) {
                    verse.setTypeface(null, Typeface.ITALIC);
                } else {
                    verse.setTypeface(null, Typeface.NORMAL);
                }

                //Shrink and hide the verse number column
                if (!showNumbers && !numbersEnabled) {
                    // Hidden numbers keep a 10 dp column and are made invisible rather than gone.
                    number.setWidth(appHelper.dpToPx(ctx, 10.0f));
                    number.setVisibility(View.INVISIBLE);
                }

                // To get the id to the pop-up notes listener below
                final int rowId = verse_id;

                //When the note title is pressed, call the notes modal
                noteTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening notes sets noteChanged so onDestroy detaches the dialog manager.
                        NoteDialogManager.INSTANCE.show(ctx, rowId, 0);
                        noteChanged = true;
                    }
                });

                //ContextMenu view
                menuImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu icon opens the same context menu as a long press; onCreate
                        // registers the list for it.
                        openContextMenu(view);
                    }
                });

                //Facebook share icon
                faceImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares to Facebook with the raw verse text as the quote and the app's
                        // store page, tagged with referrer parameters, as the link.
                        String shareMessageFB = appHelper.buildShareText(ctx, "FB", bookName, String.valueOf(chapterNumber), String.valueOf(verse_number), verseText);
                        analytics.trackEvent(ctx, "Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(shareMessageFB).setContentUrl(
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())
                        ).build();
                        ShareDialog dialog = new ShareDialog(ChapterActivity.this);
                        dialog.show(content);
                    }
                });

                return row;
            }
        };
    }

    /**
     * The toolbar up arrow takes the back path, so speech is released and the back counter goes
     * up.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //Click handler of the highlight color bottom sheet
    public void onColorMenuClick(View view) {

        // Handles every button of the highlight sheet, which is closed first whatever was pressed.
        // The verse comes from the prefs keys written by showColorSheet, with defaults of id "1",
        // number "1", empty text, position 0 and the background as prior color when a key is
        // missing.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        String verse_id = prefs.getString("ver_id_color", "1");
        String verse_number = prefs.getString("oordinaBurntofber", "1");
        String verse_text = prefs.getString("ver_text", "");
        int ver_position = prefs.getInt("ver_position_color", 0);
        int ver_prior = prefs.getInt("ver_prior_color", backgroundColor);
        // Null when the row has scrolled out of view; it is passed to appHelper.animateBackground
        // as is.
        View childView = appHelper.findViewByPosition(ver_position, listView);

        String shareMessage = appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), verse_number, verse_text);

        int id = view.getId();
        String colorKey = null;

        // Color buttons only choose a key; the write and the animation happen after this chain.
        // The other buttons act at once and leave colorKey null.
        if (id == R.id.gray) {
            colorKey = "fbrookForty";
        } else if (id == R.id.blue) {
            colorKey = "wartizaYavi";
        } else if (id == R.id.pink) {
            colorKey = "mmultiplArphaxa";
        } else if (id == R.id.skyblue) {
            colorKey = "gbihafObser";
        } else if (id == R.id.marineblue) {
            colorKey = "sexnbEventi";
        } else if (id == R.id.yellow) {
            colorKey = "mmagnifiYtekx";
        } else if (id == R.id.orange) {
            colorKey = "hsaidCaesars";
        } else if (id == R.id.violet) {
            colorKey = "vreubeniManserv";
        } else if (id == R.id.green) {
            colorKey = "mformeHearke";
        } else if (id == R.id.brown) {
            colorKey = "ngalileaWorks";
        } else if (id == R.id.eshechemXuwqf || id == R.id.txt_favorites) { //Send to favorites
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Bottom menu", "Favorites");
            }
            // Each result of toggleFavorite picks its own snackbar text.
            if (database.toggleFavorite(verse_id)) {
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.jembroOutgoi)), "SHORT", 1);
            } else {
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.pquencheSatrap)), "SHORT", 1);
            }
        } else if (id == R.id.ayjgvkShip || id == R.id.txt_note) { //Open the notes modal
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // The stored id is parsed as an int, so the "ver_id_color" value must be numeric.
            NoteDialogManager.INSTANCE.show(context, Integer.parseInt(verse_id), 0);
            noteChanged = true;
        } else if (id == R.id.gcornersMajest || id == R.id.txt_copy) { //Copy
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_text);
                clipboard.setPrimaryClip(clip);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
            }
        } else if (id == R.id.npromiseAzrik || id == R.id.ofigtreeHyctr) { //Share
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Share");
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.epitcherDaniel));
            i.putExtra(Intent.EXTRA_TEXT, shareMessage);
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, getResources().getString(R.string.oahasuerBeheld)));
        } else if (id == R.id.invsyoAdlai || id == R.id.txt_img) { //Share as an image
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Share as img");
            }
            appHelper.shareAsImage(context, "Verse", chapterCount, verse_text, bookName, verse_number, chapterNumber, bookIndex, appHelper.getImageStyle(context));
        } else if (id == R.id.nreapingJbpy) {
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                bottomSheet.cancel();
                bottomSheet = null;
            }
        }

        //Apply or remove the selected highlight color
        if (colorKey != null) {
            // appHelper.resolveKey turns the key into the value stored for the verse. When
            // markVerse returns true the row animates from its prior background to the chosen
            // color and a snackbar shows; when false the animation runs back from the chosen color
            // to the prior one, with no snackbar.
            if (database.markVerse(verse_id, appHelper.resolveKey(colorKey))) {
                appHelper.animateBackground(context, childView, ver_prior, appHelper.getColorValue(context, colorKey), 300, fromDaily);
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.bnorthRydxq)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, childView, appHelper.getColorValue(context, colorKey), ver_prior, 300, fromDaily);
            }
        }

        view.setSelected(true);
        // Restarting the loader lets rows redraw with the new mark, favorite or note.
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
    }

    /**
     * Filters the chapter as the user types. A non-empty query shows the empty view and goes to
     * the query provider set in onCreate; an empty one clears the filter, ends search mode and
     * restarts loader 112 to bring back the full chapter. The method is synchronized on the
     * activity, so calls run one at a time.
     */
    @Override
    public synchronized boolean onQueryTextChange(String query) {
        // Set the empty text view to visible while the search result loads up
        if (query != null && !query.equals("")) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Toggle the search to true
        searchActive = true;
        if (query != null && query.equals("")) {
            cursorAdapter.getFilter().filter("");
            searchActive = false;

            //Re-initialize the loader
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
        } else {
            cursorAdapter.getFilter().filter(query);  // call the query provider declared at cursor adapter
        }
        return true;
    }

    /**
     * Queries the provider's verse URI with the chapter number in the selection argument and the
     * book index in the sort-order argument; BibleContentProvider decides how to read them. Book 2
     * chapter 5 passes selection "5" and sort order "2".
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = BibleContentProvider.getInstance().versUri;

        //Creates the list of verses in the chapter
        return new androidx.loader.content.CursorLoader(context, baseUri, null, String.valueOf(chapterNumber), null, String.valueOf(bookIndex));
    }

    /**
     * Returning false leaves submit to the SearchView, whose searchable info is set in
     * onCreateOptionsMenu; filtering already happens on each change.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }

    /**
     * Back releases speech and counts presses in BibleApplication.backPressCount. From a
     * "Remember" launch it also starts ChapterListActivity for this book. At 10 or more presses an
     * exit dialog appears instead of the normal back, which then happens only through its "no"
     * button; below 10 the superclass handles back as usual.
     */
    @Override
    public void onBackPressed() {

        releaseSpeech();

        //Increase the number of back presses in a session
        BibleApplication.backPressCount++;

        // Return to the remember screen if this activity was called from it
        if(launchSource != null && launchSource.equals("Remember")) {
            Intent reLaunch = new Intent(this, ChapterListActivity.class);
            reLaunch.putExtra("Book", bookIndex);
            reLaunch.putExtra("BookName", bookName);
            reLaunch.putExtra("pzwyugOnce", "Remember");
            startActivity(reLaunch);
        }

        //Exit the app
        if (BibleApplication.backPressCount >= 10) {

            // A new dialog is built on each such press; whichever button is chosen resets
            // backPressCount to 0.
            exitDialog = new Dialog(this, R.style.eagoieHbnpe);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(true);

            //Inflate the layout holding the custom dialog
            LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pharaoh_pollu, null);
            Button acceptButton = dialogView.findViewById(R.id.yes);
            Button otherButton = dialogView.findViewById(R.id.more);
            Button noButton = dialogView.findViewById(R.id.no);

            //Set the dialog with the custom dialog
            exitDialog.setContentView(dialogView);
            if (activity != null && !activity.isFinishing()) {
                exitDialog.show();
            }

            //Exit the app completely
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit finishes every activity in the task and marks the app as not running.
                    exitDialog.dismiss();
                    exitDialog.cancel();
                    BibleApplication.backPressCount = 0;
                    BibleApplication.activityVisible = false;
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });

            otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    exitDialog.cancel();
                    BibleApplication.backPressCount = 0;
                    analytics.trackEvent(context, "Exit menu", "Button", "More");

                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(getString(R.string.bspokeTzxvy)));
                    startActivity(webIntent);
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });

            //Dismiss the dialog and go back to the previous activity
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BibleApplication.backPressCount = 0;
                    exitDialog.dismiss();
                    // The superclass is called directly, since calling onBackPressed here would
                    // count another press and show this dialog again.
                    ChapterActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks the instance so onResume skips the interstitial after a configuration change it
     * handled itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
    }

    /**
     * Runs a context-menu action on the verse under the menu. The verse id is the adapter item id,
     * while number, text, commentary and note come from the row's views as now shown, so hidden
     * commentary or notes read as empty. Three share texts are built up front for the share
     * actions.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int ver_Position = info.position;
        // The adapter item is its cursor moved to that row; a null or empty cursor skips every
        // action and goes to the superclass.
        currentCursor = (Cursor) cursorAdapter.getItem(ver_Position);

        if (currentCursor != null && currentCursor.getCount() != 0) {
            LinearLayout container = (LinearLayout) info.targetView;
            VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) container.getTag();

            final String verse_id = String.valueOf(info.id);
            final String verse_number = String.valueOf(holder.verseNumber.getText());
            final String verse_text = String.valueOf(holder.verseText.getText());
            final String verse_comm = String.valueOf(holder.commentary.getText());
            final String verse_custom = String.valueOf(holder.noteTitle.getText());

            //Msg to send
            String shareMessageFB = appHelper.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber), verse_number, verse_text);
            String shareMessageOther = appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), verse_number, verse_text);
            String shareMessageWA = appHelper.buildShareText(context, "WA", bookName, String.valueOf(chapterNumber), verse_number, verse_text);

            int itemId = item.getItemId();

            if (itemId == R.id.fav) { //Save to favorites
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Favorites");
                }
                if (database.toggleFavorite(verse_id)) {
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.jembroOutgoi)), "SHORT", 1);
                } else {
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.pquencheSatrap)), "SHORT", 1);
                }
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                return true;
            }

            if (itemId == R.id.mark) { //Highlight verse or remove highlight
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Mark");
                }
                // The row's current color is where the animation starts; getView sets every row
                // background through setBackgroundColor, which the ColorDrawable cast relies on.
                final int verBack = ((ColorDrawable) container.getBackground()).getColor();

                String verse_mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                // An unmarked verse opens the color sheet to pick a color; a marked one is set
                // back to 0 at once and animated to the background.
                if (verse_mark.equals("0")) {
                    showColorSheet(verse_id, ver_Position, verBack, verse_number, verse_text);
                } else {
                    database.markVerse(verse_id, 0);
                    appHelper.animateBackground(context, container, verBack, backgroundColor, 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.tdiethCircuit)), "SHORT", 3);
                }
                //Re-initialize the loader
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                return true;
            }

            if (itemId == R.id.listen) {  //Listen
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Listen");
                }
                // Listen stops a running read, reads this verse with a ready engine, or builds the
                // engine first in mode 2 so onInit reads the verse.
                if (speechRef != null && speechRef.get() != null && speechRef.get().isSpeaking()) {
                    speechRef.get().stop();
                    soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                } else if (ttsReady) {
                    speakVerse(verse_text, verse_number);
                } else {
                    startSpeech(2, verse_text, verse_number);
                }

                return true;
            }

            if (itemId == R.id.copycom) {  //Copy commentary
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Copy commentary");
                }
                // Nothing is copied when the row shows no commentary.
                if (!verse_comm.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_comm);
                        clipboard.setPrimaryClip(clip);
                        appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
                    }
                }
                return true;
            }

            if (itemId == R.id.copy) {  //Copy
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Copy");
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // This copy puts the formatted share text on the clipboard, while the sheet's
                    // copy in onColorMenuClick copies only the verse text.
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareMessageOther);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
                }
                return true;
            }

            if (itemId == R.id.whats) { //Share via whatsapp
                // The share is offered only when appHelper finds the app installed; an
                // ActivityNotFoundException is caught and ignored.
                if (appHelper.isWhatsappInstalled(context)) {
                    try {
                        if (analytics != null) {
                            analytics.trackEvent(context, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessageWA);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }

            if (itemId == R.id.share) { //Share
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Share");
                }
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.epitcherDaniel));
                i.putExtra(Intent.EXTRA_TEXT, shareMessageOther);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, getResources().getString(R.string.oahasuerBeheld)));
                return true;
            }

            if (itemId == R.id.face) { //Facebook share button
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Facebook");
                }
                ShareLinkContent content = new ShareLinkContent.Builder().setQuote(shareMessageFB).setContentUrl(
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())
                ).build();
                ShareDialog dialog = new ShareDialog(this);
                dialog.show(content);
                return true;
            }

            if (itemId == R.id.note) { //Post verse note to modal
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Notes");
                }
                NoteDialogManager.INSTANCE.show(context, Integer.parseInt(verse_id), 0);
                noteChanged = true;
                return true;
            }

            // Item 7777 is the entry onCreateContextMenu adds when the row shows a note; it copies
            // the note text shown.
            if (itemId == 7777) { //Copy the verse note
                ClipboardManager clipboard2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard2 != null) {
                    ClipData clip2 = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_custom);
                    clipboard2.setPrimaryClip(clip2);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.cdesolaStrengt)), "SHORT", 0);
                }
                return true;
            }

            if (itemId == R.id.share_as_img) {  //Share image
                if (analytics != null) {
                    analytics.trackEvent(context, "Chapter", "Menu", "Share with img");
                }
                appHelper.shareAsImage(context, "Verse", chapterCount, verse_text, bookName, verse_number, chapterNumber, bookIndex, appHelper.getImageStyle(context));
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the screen in order: orientation check, toolbar, ad setup, preferences, intent
     * extras, list with loading overlay and loader 112, adapter, then the toolbar buttons and the
     * click, filter, title and swipe handlers. The adapter must exist before the loader's result
     * reaches onLoadFinished, which swaps the cursor into it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Set the content view
        setContentView(R.layout.judgmen_gideo);

        //Detect an orientation change since the last chapter
        int currentOrientation = getResources().getConfiguration().orientation;
        // The last orientation is kept app-wide; a different one marks this instance as changed,
        // so a rotation does not bring an interstitial in onResume. The first instance only
        // records it.
        if (BibleApplication.lastOrientation != 0) {
            if (BibleApplication.lastOrientation != currentOrientation) {
                configChanged = true;
                BibleApplication.lastOrientation = currentOrientation;
            }
        } else {
            BibleApplication.lastOrientation = currentOrientation;
        }

        // activity is the handle used for LoaderManager, dialogs and toasts throughout the class.
        activity = this;

        //Set the toolbar
        ActionBar actionBar = getSupportActionBar();
        appHelper.setupWindow(context, getWindow());

        //Prepare the ad setup
        if (BibleApplication.admobEnabled && appHelper.canLoadAds(context)) {
            // Ad SDK setup runs only when AdMob is enabled and ads may load.
            appHelper.setupAdPersonalization(context.getApplicationContext());
            appHelper.initAds(context.getApplicationContext());
        }

        //Get the root view
        rootView = findViewById(android.R.id.content);

        //Get reference to nav and ad layouts
        navLayout = findViewById(R.id.sobscurPurchas);
        adContainer = findViewById(R.id.jzprfGold);

        //Get the text view for empty view, when there are no results
        emptyView = findViewById(android.R.id.empty);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Add a custom layout to the toolbar
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.books_covered, null);
            titleView = mCustomView.findViewById(R.id.rwhoringAbove);

            //Set the custom layout
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        //Get values from the user preferences
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.ptesacWorthl)));
        // bookTotal bounds next-book navigation and the dimmed next icon; it defaults to 0 when
        // never stored.
        bookTotal = prefs.getInt("bookTotal", 0);
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);
        boolean noAds = prefs.getBoolean("noBanner", false);
        nightMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        isPurchased = prefs.getBoolean("isPurchased", false);

        BibleApplication.openCount++;

        BibleApplication.savedVariant = prefs.getString("srevelatMonths", "DEFAULT");
        //Analytics
        if (analytics != null) {
            analytics.trackScreen(this, "Verses");
        }

        //Content layout
        LinearLayout contentLayout = findViewById(R.id.contenido);

        // The banner type picks where the chain starts: 0 hides the slot and drops the padding, 1
        // Facebook native, 2 AdMob native, 3 web banner, 4 AdMob banner. Any other value loads
        // nothing.
        if (appHelper.canLoadAds(context) && !noAds && !isPurchased) {

            // Load the appropriate ads
            int bannerType = appHelper.getBannerType(this);
            switch (bannerType) {
                case 0:
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                        // Remove the banner padding
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
                case 4:
                    loadAdmobBanner();
                    break;
            }
        }

        //Remove ads if purchased
        if (noAds || isPurchased) {
            // With ads turned off or bought, the slot is hidden and the content loses its bottom
            // padding.
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                // Remove the banner padding
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }

        //Get colors from the resources
        backgroundColor = getResources().getColor(R.color.munmoveDrago);
        textColor = getResources().getColor(R.color.fwzgupQsf);
        accentColor = getResources().getColor(R.color.bagihElime);
        highlightTextColor = getResources().getColor(R.color.wwpnofShipwr);
        commentColor = getResources().getColor(R.color.stuvsKehsu);

        // Applies the saved night mode; the menu toggle in onOptionsItemSelected stores it under
        // "modType".
        AppCompatDelegate.setDefaultNightMode(nightMode);  //Apply the saved night mode

        //Get the data sent from the calling intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookIndex = extras.getInt("Book");
            chapterNumber = extras.getInt("Chap");
            highlightVerse = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            fromDaily = extras.getInt("Daily");
            launchSource = extras.getString("pzwyugOnce");
            // The place read now is what "Remember" reopens (positions as in "dailyVerse").
            appHelper.saveStringList(context, "rememberVerse", Arrays.asList(String.valueOf(chapterCount), "", String.valueOf(bookIndex), bookName, String.valueOf(highlightVerse), String.valueOf(chapterNumber)));

            // A "Daily" or "Remember" launch sets fullScreenShown in BibleApplication.
            if (launchSource != null && (launchSource.equals("Daily") || launchSource.equals("Remember"))) {
                BibleApplication.fullScreenShown = true;
            }

            // From the daily verse, this chapter is saved as the last one for its book and this
            // book as the last book.
            if (fromDaily == 1) {
                //Set the last book and chapter
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last" + bookName, String.valueOf(chapterNumber));
                editor.putInt("lastBook", bookIndex);
                editor.apply();

                //Cancel the daily verse notification
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(3010);
                }
            }
        }

        // get the ListView
        listView = findViewById(android.R.id.list);

        // Enable the text filter of the list
        listView.setTextFilterEnabled(true);

        // Set a scroll listener for the list
        listView.setOnScrollListener(scrollListener);

        // Set up the listview
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.color.hinstrumEndur);

        // Add a loading view to the list
        loadingLayout = new RelativeLayout(context);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.munmoveDrago));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The list also uses this spinner as its empty view, showing it while the adapter has no
        // rows and hiding it otherwise; the spinner sits in the overlay, centred at 100 by 100,
        // and onLoadFinished hides the overlay.
        listView.setEmptyView(progressBar);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, lp);
        rootView.addView(loadingLayout);

        // Start to load the cursor for the list items
        LoaderManager.getInstance(activity).initLoader(112, null, this).forceLoad();

        //Set the chapter label
        titleView.setText(MessageFormat.format("{0} {1}", bookName, chapterNumber));

        // bookNumber must be set before rows are drawn, since getView uses it for titles,
        // commentary and notes.
        bookNumber = database.getBookNumber(bookIndex);

        //Load the list view
        cursorAdapter = createVerseAdapter(showComments, showNotes, showNumbers);
        listView.setAdapter(cursorAdapter);

        //Scroll to the requested verse
        if (highlightVerse != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // List positions start at 0 and verses at 1, so verse 5 is position 4. The
                        // post waits for the list to be laid out, and any exception is ignored.
                        listView.smoothScrollToPositionFromTop(highlightVerse - 1, 0, 120);
                        listView.setSelection(highlightVerse - 1);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        //Home button icon
        ImageView homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChapterActivity.this, PersonCompan.class);
                ChapterActivity.this.startActivity(intent);
            }
        });

        //Change icons depending if a previous or next chapter is available.
        ImageView prevButton = findViewById(R.id.prev);
        ImageView nextButton = findViewById(R.id.next);
        // The arrows are dimmed with smizpahStrai only at the first chapter of book 1 and the last
        // chapter of the last book, the same limits navigateChapter keeps.
        prevButton.setColorFilter(bookIndex == 1 && chapterNumber == 1 ?
                        getResources().getColor(R.color.smizpahStrai) :
                        getResources().getColor(R.color.bagihElime)
        );
        nextButton.setColorFilter(bookIndex == bookTotal && chapterNumber == chapterCount ?
                        getResources().getColor(R.color.smizpahStrai) :
                        getResources().getColor(R.color.bagihElime)
        );

        //Assign click method for previous button
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("prev");
            }
        });

        //Assign click method for next button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("next");
            }
        });

        //Call and initialize the listening code (TTS)
        soundIcon = findViewById(R.id.sound);
        soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same three-way logic as the listen menu item: stop if speaking, read the chapter
                // if ready, else build the engine in mode 1.
                if (speechRef != null && speechRef.get() != null && speechRef.get().isSpeaking()) {

                    //Interrupt the current utterance and discard other utterances in the queue
                    speechRef.get().stop();
                    soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));

                } else if (ttsReady) {
                    speakChapter(cursorAdapter.getCursor());
                } else {
                    startSpeech(1, "", "");
                }
            }
        });

        //Comments icon, hidden when comments are turned off in the resources
        commentsIcon = findViewById(R.id.comments);
        String isCalledCom = getResources().getString(R.string.fbrtcqPartner);
        // Resource fbrtcqPartner set to "0" removes the comments toggle, and tfruitsKept does the
        // same for notes below; the numbers toggle has no such switch.
        if (isCalledCom.equals("0")) {
            commentsIcon.setVisibility(View.GONE);
        } else {
            commentsIcon.setColorFilter(showComments ? getResources().getColor(R.color.bagihElime) : getResources().getColor(R.color.hreleaseGarde));
            commentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(1);  //start the toggle
                }
            });
        }

        //Notes icon, hidden when notes are turned off in the resources
        notesIcon = findViewById(R.id.notes);
        String isCalledNot = getResources().getString(R.string.tfruitsKept);
        if (isCalledNot.equals("0")) {
            notesIcon.setVisibility(View.GONE);
        } else {
            notesIcon.setColorFilter(showNotes ? getResources().getColor(R.color.bagihElime) : getResources().getColor(R.color.hreleaseGarde));
            notesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(2);  //start the toggle
                }
            });
        }

        //Number icon
        numbersIcon = findViewById(R.id.numbers);
        numbersIcon.setColorFilter(showNumbers ? getResources().getColor(R.color.bagihElime) : getResources().getColor(R.color.hreleaseGarde));
        numbersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOption(3);  //start the toggle
            }
        });

        //Text size
        ImageView textIcon = findViewById(R.id.text);
        textIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent(context, "Chapter", "Click", "Font");
                // The font dialog gets the current place; fontDialogOpened lets onStop and
                // onDestroy detach it.
                FontSizeDialog.INSTANCE.show(context, highlightVerse, bookIndex, chapterNumber, chapterCount, bookName, fromDaily);
                fontDialogOpened = true;
            }
        });

        //Register the ContextMenu to be shown for the list
        registerForContextMenu(listView);

        //Detect an item click in the ListView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ver_position, long id) {

                // Get the cursor, positioned to the corresponding row in the result set
                currentCursor = (Cursor) cursorAdapter.getItem(ver_position);

                // A tap toggles the row's highlight like the "mark" context item, except that the
                // animation is passed fromDaily.
                if (currentCursor != null) {
                    VerseCursorAdapter.VerseViewHolder currentHolder = (VerseCursorAdapter.VerseViewHolder) view.getTag();

                    //Get the data from the views
                    final String verse_text = String.valueOf(currentHolder.verseText.getText());
                    final String verse_number = String.valueOf(currentHolder.verseNumber.getText());
                    final String verse_id = String.valueOf(id);

                    final int verBack = ((ColorDrawable) view.getBackground()).getColor();
                    String verse_mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    if (verse_mark.equals("0")) {
                        showColorSheet(verse_id, ver_position, verBack, verse_number, verse_text);
                    } else {
                        database.markVerse(verse_id, 0);
                        appHelper.animateBackground(context, view, verBack, backgroundColor, 300, fromDaily);
                        appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.tdiethCircuit)), "SHORT", 3);
                    }

                    view.setSelected(true);
                    // Reload the cursor for the list items
                    LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
                }
            }
        });

        //Provide the cursor for the list view filter
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Empty constraint returns the adapter's current cursor; one character returns the
                // whole chapter; two or more search the chapter. Example: "l" shows every verse,
                // while "lo" runs searchChapter.
                if (constraint == null || constraint.length() == 0) {
                    return cursorAdapter.getCursor();
                }
                if (constraint.length() > 1) {
                    return database.searchChapter(bookIndex, chapterNumber, constraint.toString());  // Search only for two or more characters
                } else {
                    return database.getVerses(bookIndex, chapterNumber);
                }
            }
        });

        //Show a list of chapters if the header is clicked
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the chapter picker for this book.
                ChapterPickerDialog.INSTANCE.show(context, bookIndex, chapterCount, bookName);
                chapterPickerOpened = true;
            }
        });

        //Swipe to show or hide the navigation and to change chapter
        listView.setOnTouchListener(new SwipeGestureListener(context) {
            @Override
            public void onSwipeUp() {
                // Swiping up hides the navigation bar and down shows it; right goes to the
                // previous chapter and left to the next.
                navLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeDown() {
                navLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeRight() {
                navigateChapter("prev");
            }

            @Override
            public void onSwipeLeft() {
                navigateChapter("next");
            }
        });
    }

    /**
     * Builds the long-press menu for one verse from the row's view texts. The commentary copy
     * hides when commentary is off, empty or equal to cdesolaStrengt; a shown note renames the
     * notes item and adds entry 7777; the messaging share shows only when installed; favorites and
     * highlight titles follow the verse's current state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.border_compas, menu);
        MenuItem favorites = menu.findItem(R.id.fav);
        MenuItem highlight = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem notes = menu.findItem(R.id.note);
        MenuItem copyCommentary = menu.findItem(R.id.copycom);

        AdapterView.AdapterContextMenuInfo contextAdapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout container = (LinearLayout) contextAdapterInfo.targetView;
        VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) container.getTag();
        TextView cx = holder.commentary;
        TextView cn = holder.noteTitle;
        //Get the verse data
        String verse_comm = String.valueOf(cx.getText());
        final String verse_id = String.valueOf(contextAdapterInfo.id);
        String verse_note = String.valueOf(cn.getText());

        String isCalledCom = getResources().getString(R.string.fbrtcqPartner);
        if (isCalledCom.equals("0")) {
            copyCommentary.setVisible(false);
        }
        if (verse_comm.equals("") || verse_comm.contentEquals(context.getResources().getText(R.string.cdesolaStrengt))) {
            copyCommentary.setVisible(false);
        }

        if (getResources().getString(R.string.tfruitsKept).equals("0")) {
            notes.setVisible(false);
        } else {
            if (!verse_note.equals("") &&
                    !verse_note.contentEquals(context.getResources().getText(R.string.ophrygiThirty))) {
                notes.setTitle(getResources().getText(R.string.crespecPqwbf));
                menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.ishavethInfant));
            }
        }
        whats.setVisible(appHelper.isWhatsappInstalled(context));  // check here for share via WhatsApp

        if (database.isFavorite(verse_id)) {
            favorites.setTitle(getResources().getText(R.string.rentranBashan));
        }
        int bgAttrib = ((ColorDrawable) container.getBackground()).getColor();
        // A row whose background equals backgroundColor counts as unmarked and gets asuccePutte;
        // any other color, the daily accent included, gets wgideonBrims.
        highlight.setTitle(bgAttrib == backgroundColor ? getResources().getText(R.string.asuccePutte) : getResources().getText(R.string.wgideonBrims));
    }

    /**
     * Inflates both menu resources, wires the search view to this activity and sets toggle titles
     * from the saved state. The menu is kept in optionsMenu so toggleOption can rename items
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.hatin_egypt, menu);
        menuInflater.inflate(R.menu.willing_mounta, menu);

        //First get the search manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.igvrtwParti);
        SearchView searchView = (SearchView) searchItem.getActionView();

        //Search hints
        searchView.setQueryHint(getResources().getString(R.string.jauntLavers) + " " + bookName + " " + chapterNumber + "...");

        //Assign search view and listener
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);  //invoked for the search submit button
            searchView.setOnQueryTextListener(this);
        }

        //Set the appropriate item title depending from user preferences
        MenuItem comments = menu.findItem(R.id.comen);
        MenuItem notes = menu.findItem(R.id.note);
        MenuItem numbers = menu.findItem(R.id.numbers);
        MenuItem night = menu.findItem(R.id.menu_night);
        if (showComments) {
            comments.setTitle(getResources().getString(R.string.xblushGroweth));
        }
        if (showNotes) {
            notes.setTitle(getResources().getString(R.string.mfalselyUnintel));
        }
        if (showNumbers) {
            numbers.setTitle(getResources().getString(R.string.kfaithAfterw));
        }
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            night.setTitle(getResources().getString(R.string.mlettethUwavb));
        }

        //Toggle the search flag when the search view is expanded or collapsed
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //Toggle the search to false
                searchActive = false;
                emptyView.setVisibility(View.INVISIBLE);
                soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding search sets searchActive, which makes speakChapter and speakVerse
                // refuse, and dims the sound icon until the view collapses.
                analytics.trackEvent(context, "Chapter", "Click", "Search");
                //Set the search on flag to true
                searchActive = true;
                soundIcon.setColorFilter(getResources().getColor(R.color.hreleaseGarde));
                return true;
            }
        });

        optionsMenu = menu;
        return true;
    }

    /**
     * Releases what the other methods created: speech engine, ads, web view, adapter and cursors,
     * posted callbacks, dialogs and any modal managers that were opened, then marks the app not
     * visible before calling the superclass.
     */
    @Override
    public void onDestroy() {

        // Release TTS
        releaseSpeech();

        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adBanner != null) {
            adBanner.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (currentHolder != null) {
            currentHolder = null;
        }
        if(listView != null) {
            listView.setAdapter(null);
        }
        // The posted snackbar would otherwise still run after the activity is gone.
        if(handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if(cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
        // Closes the cursor last read by getView or a click handler, after the adapter has let go
        // of its own.
        if (currentCursor != null) {
            currentCursor.close();
        }
        //Dismiss dialogs
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        //Detaching modals
        if (noteChanged) {
            NoteDialogManager.INSTANCE.detach();
        }
        if (chapterPickerOpened) {
            ChapterPickerDialog.INSTANCE.detach();
        }
        if (fontDialogOpened) {
            FontSizeDialog.INSTANCE.detach();
        }

        BibleApplication.activityVisible = false;
        super.onDestroy();
    }

    /**
     * Handles an intent sent to the existing instance. The "pzwyugOnce" extra is read here as an
     * int; a non-zero value reloads the verses and, 300 ms later, shows snackbar kwingsDecisi for
     * 1 or zgqjcwCriest for any other value. configChanged is set so onResume shows no
     * interstitial.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);
        configChanged = true;

        Bundle extras = intent.getExtras();
        if (extras != null) {

            int newOptionArgument = extras.getInt("pzwyugOnce");

            if (newOptionArgument != 0) {

                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                final int messageArgument = newOptionArgument == 1 ?
                        R.string.kwingsDecisi :
                        R.string.zgqjcwCriest;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(messageArgument)), "LONG", 2);
                    }
                };
                // The Runnable is stored so onPause and onDestroy can cancel it.
                handler.postDelayed(pendingRunnable, 300);
            }
        }
    }

    /**
     * Dispatches the options menu. Each known item logs an event when analytics exists and returns
     * true; unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        int itemId = item.getItemId();

        // Handle item selection
        if (itemId == R.id.init) {  //Index Page
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Home");
            }
            intent = new Intent(this, PersonCompan.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.favorites) {  //Favorites list
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Favorites");
            }
            intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.notes) {  //Notes list
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Notes");
            }
            intent = new Intent(this, DwellinMiniste.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.highlighted) {  //Highlighted verses
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Highlighted");
            }
            intent = new Intent(this, HighlightedActivity.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.chapters) { //Show chapters
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Chap modal");
            }
            ChapterPickerDialog.INSTANCE.show(context, bookIndex, chapterCount, bookName);
            chapterPickerOpened = true;
            return true;
        }

        if (itemId == R.id.listen) {  //Listen
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Listen");
            }
            if (speechRef != null && speechRef.get() != null && speechRef.get().isSpeaking()) {
                speechRef.get().stop();  //Interrupt the current utterance and discard other utterances in the queue
                soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
            } else if (ttsReady) {
                final Cursor cursor = cursorAdapter.getCursor();
                speakChapter(cursor);
            } else {
                startSpeech(1, "", "");
            }
            return true;
        }

        if (itemId == R.id.comen) { //Toggle comments
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Show comments");
            }
            toggleOption(1);
            return true;
        }

        if (itemId == R.id.note) { //Toggle user notes
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Show notes");
            }
            toggleOption(2);
            return true;
        }

        if (itemId == R.id.numbers) { //Toggle verse numbers
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Show numbers");
            }
            toggleOption(3);
            return true;
        }

        if (itemId == R.id.menu_daily) {
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Daily");
            }
            final ArrayList<String> dailyVerseSettings = appHelper.loadStringList(context, "dailyVerse");
            int dailyChapterCount, dailyBookId, dailyChapter, dailyBackground;
            String dailyText, dailyBookName;
            // Shares the stored daily verse as an image. List positions: 0 chapter count, 1 text,
            // 2 book id, 3 book name, 4 verse number, 5 chapter, 7 background; position 6 is not
            // read. An empty list does nothing.
            if (dailyVerseSettings.size() > 0) {
                dailyChapterCount = Integer.parseInt(dailyVerseSettings.get(0));
                dailyText = dailyVerseSettings.get(1);
                dailyBookId = Integer.parseInt(dailyVerseSettings.get(2));
                dailyBookName = dailyVerseSettings.get(3);
                String dailyVerseNumber = dailyVerseSettings.get(4);
                dailyChapter = Integer.parseInt(dailyVerseSettings.get(5));
                dailyBackground = Integer.parseInt(dailyVerseSettings.get(7));
                appHelper.shareAsImage(context, "Verse", dailyChapterCount, dailyText, dailyBookName, dailyVerseNumber, dailyChapter, dailyBookId, dailyBackground);
            }
            return true;
        }

        if (itemId == R.id.menu_random) {  //Random verse
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Random");
            }
            intent = new Intent(this, VerseShareActivity.class);
            intent.putExtra("pzwyugOnce", "Random");
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.text_size) {  //Font size modal
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Text size");
            }
            FontSizeDialog.INSTANCE.show(context, highlightVerse, bookIndex, chapterNumber, chapterCount, bookName, fromDaily);
            fontDialogOpened = true;
            return true;
        }

        if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Remove ads");
            }
            intent = new Intent(this, RemoveAdsActivity.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.menu_settings) { //Open the settings activity
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Settings");
            }
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        if (itemId == R.id.menu_night) { //Change the application theme
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Top Menu", "Night");
            }
            // Night mode turns on only when it is exactly off now; any other value turns it off.
            // The result is saved under "modType" and the activity is recreated to apply it, after
            // speech is released.
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            }
            //Save the night mode preference and apply changes to the activity
            prefs.edit().putInt("modType", nightMode).apply();
            if (activity != null && !activity.isFinishing()) {
                releaseSpeech();
                activity.recreate();
            }
            return true;
        }

        //The action was not recognized, invoke the superclass to handle it
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses what runs only while visible: web view and banner, the posted snackbar and the
     * chapter picker, and closes the highlight sheet. The listener field is dropped and the sound
     * icon reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        BibleApplication.activityVisible = false;
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
        }

        if (appHelper.canLoadAds(this) && webView != null)
            webView.onPause();

        if (chapterPickerOpened) {
            ChapterPickerDialog.INSTANCE.detach();
        }

        if (adBanner != null) {
            adBanner.pause();
        }
        if(handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * Coming back to this instance marks it changed, so the interstitial is skipped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        configChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        BibleApplication.activityVisible = true;

        //Apply the text size
        String fontSizePref = "1." + fontSize + "f";
        // The scale is built as text: fontSize 5 gives "1.5f", parsed as 1.5, and 12 gives
        // "1.12f", parsed as 1.12; Float.parseFloat accepts the trailing f.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSizePref));

        //Resume ads
        if (adBanner != null) {
            adBanner.resume();
        }
        if (appHelper.canLoadAds(this) && webView != null) {
            webView.onResume();
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        //Interstitial loader
        if (launchSource != null && !configChanged && !(launchSource.equals("After") || launchSource.equals("Daily") || launchSource.equals("Remember") || isPurchased)) {
            // The interstitial shows only for a launch source other than "After", "Daily" or
            // "Remember", on an instance not yet rotated, restarted or re-intented, and when
            // nothing was purchased; a null launchSource shows none.
            appHelper.showInterstitial(context, activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops any reading but keeps the engine; the engine itself lasts until releaseSpeech.
        stopSpeech();
        BibleApplication.activityVisible = false;
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.bagihElime));
        }

        // The native ad is destroyed whenever the screen stops, so returning shows no ad in the
        // slot until a new one is loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onStop();

        if (fontDialogOpened) {
            FontSizeDialog.INSTANCE.detach();
        }
    }

    //Called when the last cursor provided to onLoadFinished() is about to be closed
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {

        // Takes the cursor out of the adapter and closes it, since the loader is about to drop it.
        if(cursorAdapter != null) {
            Cursor cursor = cursorAdapter.swapCursor(null);
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queues "book chapter verse", a 1000 ms pause, an optional title with a 900 ms pause, then
     * the text under the id "Verse" so onDone ends the read there. verse_number must be numeric.
     */
    public void speakVerse(String verse_text, String verse_number) {

        // Besides readiness and the search flag, the engine itself must still be held, since it
        // may have been released.
        if (!ttsReady || searchActive || speechRef == null || speechRef.get() == null) {
            Toast.makeText(activity, getResources().getStringArray(R.array.jfemaleMornin)[0], Toast.LENGTH_LONG).show();
            return;
        }

        try {
            HashMap<String, String> verseParams = buildUtteranceParams("Verse");
            HashMap<String, String> headerParams = buildUtteranceParams("Header");
            HashMap<String, String> silenceParams = buildUtteranceParams("Silence");

            if (appHelper.shouldShowTtsNotice(context)) {
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.gepaphrLightl)), "SHORT", 4);
            }

            soundIcon.setColorFilter(getResources().getColor(R.color.fwzgupQsf));
            // Unlike speakChapter, the header is spoken every time and speakPosition is not used;
            // the final "Verse" id makes onDone reset the icon and the position.
            speechRef.get().speak(bookName + " " + chapterNumber + " " + verse_number, TextToSpeech.QUEUE_ADD, headerParams);
            speechRef.get().playSilence(10 * 100, TextToSpeech.QUEUE_ADD, silenceParams);

            //Get the verse title
            String verseTitle = database.getVerseTitle(bookNumber, chapterNumber, Integer.parseInt(verse_number));
            if (verseTitle != null && !verseTitle.equals("")) {
                speechRef.get().speak(verseTitle, TextToSpeech.QUEUE_ADD, null);
                speechRef.get().playSilence(9 * 100, TextToSpeech.QUEUE_ADD, silenceParams);
            }
            speechRef.get().speak(verse_text, TextToSpeech.QUEUE_ADD, verseParams);

        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * Row of the chapter cursor where the next read starts. onDone advances it per finished
     * "Chapter" utterance and resets it to 0 at the chapter's end or after a single verse; onError
     * also resets it.
     */
    private int speakPosition;
}
