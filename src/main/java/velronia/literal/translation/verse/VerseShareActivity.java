/*
 * Shows one verse as large text over a background image, and lets the user reload a random verse,
 * open the verse in its chapter, or share a capture of the layout to a chosen app. The verse comes
 * from the launching extras, from saved state on recreation, or from a random database row, and
 * onSaveInstanceState writes back the keys that onCreate reads. A runnable posted to the banner
 * container measures the container once it is laid out and from that height picks both the verse
 * text size and the ad layouts. Ads load as a waterfall: the Facebook native, AdMob native and
 * AdMob banner loaders call one another on failure, failures raise adStage, and once it passes
 * maxAdStage a WebView banner is loaded instead. The lifecycle methods pause, resume and release
 * whichever ad objects were created.
 */
package velronia.literal.translation.verse;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import velronia.literal.translation.BibleApplication;
import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.MoreAppsActivity;
import velronia.literal.translation.R;
import velronia.literal.translation.components.BackgroundTextView;

/**
 * Implements the EasyPermissions callbacks, so permission results that onRequestPermissionsResult
 * forwards arrive in onPermissionsGranted or onPermissionsDenied.
 */
public class VerseShareActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private RelativeLayout rootLayout;
    /**
     * Holds this activity and is passed as the context to openVerse from the click listeners.
     */
    private androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Passed on to openVerse. It comes from the "ChapQuant" extra or saved value, or from
     * database.getChapterCount for a random verse.
     */
    private int chapterCount;
    /**
     * True below Lollipop. It selects the older content layout and the low-image reload icon.
     */
    private boolean legacyDevice;
    private int bookId;
    private int chapterNumber;
    private String verseText;
    private String bookName;
    private int verseNumber;
    /**
     * Written to saved state as "imgBg", so a recreated activity keeps the same image. A reload
     * replaces it.
     */
    private int backgroundId;
    private BackgroundTextView verseView;
    private TextView subtitleView;
    private LinearLayout bannerContainer;
    private WebView webView;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private NativeAdView nativeAdView;
    private AdView admobBannerView;
    private NativeAd nativeAd;
    private NativeAdListener nativeAdListener;
    private MediaView adIconView;
    /**
     * This field and the next hold layout resources. onCreate sets defaults, and the measuring
     * runnable replaces them by banner height, so each ad inflates whichever value is current when
     * it arrives.
     */
    private int nativeAdLayoutRes;
    private int adLayoutRes;
    private LinearLayout nativeAdContainer;
    private MediaView mediaView;
    private NativeAdLayout nativeAdLayout;
    /**
     * Shared by onCreate and loadAdmobBanner. It holds only the runnable posted most recently, and
     * onPause and onDestroy remove only that one from the container's queue.
     */
    private Runnable layoutRunnable;
    /**
     * Waterfall position. Starting at 1 against a maximum of 6: Facebook fails (2), AdMob native
     * fails (3), AdMob banner fails (4), Facebook (5), AdMob native (6), AdMob banner (7), and the
     * next loader, seeing 7 > 6, loads the web banner.
     */
    private int adStage = 1;
    private final int maxAdStage = 6;
    /**
     * One random row by position: 0 verse number, 1 book id, 2 chapter, 3 book name, 4 verse text.
     * The numeric entries are strings and are parsed with Integer.parseInt.
     */
    private ArrayList<String> randomVerses;
    private String verseRef;
    /**
     * Built in onCreate by appending the ints straight after the package name with no separators.
     * For example, book 4, chapter 12, verse 7 gives "<package>_4127".
     */
    private String cacheKey;
    /**
     * Base size handed to calculateTextSize. It is 15 until the measuring runnable picks a band
     * value.
     */
    private int textSize;
    /**
     * When set, a reload fetches a new random verse. It is set for the "Random" origin, for
     * restores from saved state, and for first launches with no extras.
     */
    private boolean randomMode;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so only an error during the current
     * page load hides the banner in onPageFinished.
     */
    private boolean webError;
    /**
     * Read from prefs in onCreate and turned into a font scale in onResume.
     */
    private int fontSize;
    /**
     * The "pzwyugOnce" extra. "Daily" and "Random" change onCreate's setup, and the value is also
     * passed to openVerse and checked on back.
     */
    private String origin;

    /**
     * Dispatches a click by view id. Each action is bound to two ids, so either of two views
     * triggers it. Reload always changes the background, but changes the verse only in randomMode.
     */
    public void plaidJudgeth(final View view) {
        final int id = view.getId();
        if (id == R.id.ebreastPilla || id == R.id.ihaggiteShovel) {
            //Reload verse
            rootLayout.setBackground(appHelper.getBackgroundDrawable(appContext,
                    backgroundId = appHelper.pickRandomBackground(appContext)));

            // The call above also stores the new id in backgroundId, so onSaveInstanceState keeps
            // the image that is now on screen.
            final Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.wicke_assemb);
            rootLayout.startAnimation(myAnim);

            if (randomMode) {
                // Fetches a fresh random row. If the list is empty, the verse fields and views
                // keep their current values.
                randomVerses = database.loadRandomVerses();
                if (randomVerses.size() > 0) {
                    // Uses the same positional layout as onCreate: 0 verse, 1 book id, 2 chapter,
                    // 3 book name, 4 text. Only the text views change, and chapterCount is read
                    // for the new book. The text size stays as it was for the first verse.
                    verseText = randomVerses.get(4);
                    bookName = randomVerses.get(3);
                    verseNumber = Integer.parseInt(randomVerses.get(0));
                    chapterNumber = Integer.parseInt(randomVerses.get(2));
                    bookId = Integer.parseInt(randomVerses.get(1));
                    chapterCount = database.getChapterCount(bookId);
                    // Rebuilt here so that later shares use the new reference, e.g. book "John",
                    // chapter 3, verse 16 gives "John 3:16".
                    verseRef = bookName + " " + chapterNumber + ":" + verseNumber;
                    subtitleView.setText(verseRef);
                    verseView.setText(verseText);
                }
            }

        } else if (id == R.id.ofigtreeHyctr || id == R.id.npromiseAzrik) {
            //Share all formats
            shareImage(rootLayout, true, "all");

        } else if (id == R.id.kbringBowel || id == R.id.kstraigShut) {
            //Share on fb
            shareImage(rootLayout, true, "fb");

        } else if (id == R.id.bforthCompa || id == R.id.twindoBarle) {
            //Share on wp
            shareImage(rootLayout, true, "wp");

        } else if (id == R.id.lpraiseSenten || id == R.id.bowjmhFalling) {
            //Share on ig
            shareImage(rootLayout, true, "ig");

        } else if (id == R.id.jmedebFurnac || id == R.id.xrefusiStocks) {
            //More apps
            moreApps();
        }
    }


    /**
     * Builds an ACTION_SEND intent with the app name as subject and the share text. For "fb", "wp"
     * or "ig" it may narrow the intent to one package, then attaches a saved image when some
     * activity accepts it and opens a chooser.
     */
    private void shareImage(final View v, boolean isWallpaper, String format) {

        final String shareText = appHelper.buildShareText(appContext, "Other", bookName,
                String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final String templateLink = appContext.getResources().getString(R.string.app_name);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, templateLink);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The type is preset to image/jpeg before the format switch, so queryIntentActivities
        // below matches only targets that accept images.
        shareIntent.setType("image/jpeg");

        // "all" and any unknown format leave the intent open to every target. The other cases set
        // a package only when their appHelper check passes.
        switch (format) {
            case "wp":
                if (appHelper.isWhatsappInstalled(appContext)) {
                    try {
                        if (analytics != null) {
                            analytics.trackEvent(appContext, "After", "Share image", "Whatsapp");
                        }
                        shareIntent.setPackage("com.whatsapp");
                    } catch (final ActivityNotFoundException ignored) {
                    }
                }
                break;
            case "fb":

                // Facebook targets need canShowFacebookAds. The packages are tried in a fixed
                // order and the first one installed wins. If none is installed, no package is set
                // and any target may receive the share.
                if (appHelper.canShowFacebookAds(appContext)) {
                    if (analytics != null) {
                        analytics.trackEvent(appContext, "After", "Share image", "Facebook");
                    }
                    if (appHelper.isPackageInstalled(appContext, "com.facebook.katana")) {
                        // 1=Facebook App
                        shareIntent.setPackage("com.facebook.katana");

                    } else if (appHelper.isPackageInstalled(appContext, "com.facebook.orca")) {
                        // 2=Facebook Messenger
                        shareIntent.setPackage("com.facebook.orca");

                    } else if (appHelper.isPackageInstalled(appContext, "com.facebook.android")) {
                        // 3=Facebook Others
                        shareIntent.setPackage("com.facebook.android");

                    } else if (appHelper.isPackageInstalled(appContext, "com.facebook.lite")) {
                        // 4=Facebook Lite
                        shareIntent.setPackage("com.facebook.lite");

                    }
                }
                break;
            case "ig":
                if (appHelper.isInstagramAllowed(appContext)) {
                    try {
                        if (analytics != null) {
                            analytics.trackEvent(appContext, "After", "Share image", "Instagram");
                        }
                        shareIntent.setPackage("com.instagram.android");
                    } catch (final ActivityNotFoundException ignored) {
                    }
                }
                break;
            default:
                break;
        }

        final String chooseTitle = appContext.getResources().getString(R.string.oahasuerBeheld);
        // When a package was set, this counts only that package's matching activities.
        final List<ResolveInfo> otherShare = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // If nothing matches, no image is saved and the type becomes text/plain, so only the
        // subject and text are sent.
        if (otherShare.size() > 0) {
            // Attach the rendered image when a target can receive it
            final Uri uri = saveShareImage(v, isWallpaper);
            // A null Uri leaves the intent as image/jpeg with no stream attached.
            if (uri != null) {

                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }


        } else {
            shareIntent.setType("text/plain");

        }
        try {
            // The chooser is wrapped so that a missing handler is swallowed rather than crashing.
            startActivity(Intent.createChooser(shareIntent, chooseTitle));
        } catch (final ActivityNotFoundException ignored) {
        }
    }


    /**
     * Captures the given view as a bitmap and passes it to saveImage together with verseRef,
     * verseText and cacheKey. It returns whatever Uri saveImage gives, possibly null.
     */
    private Uri saveShareImage(View v, boolean isWallpaper) {
        final Bitmap shareBitmap = appHelper.captureBitmap(v);
        return appHelper.saveImage(
                appContext,
                shareBitmap,
                isWallpaper,
                verseRef,
                verseText,
                cacheKey,
                "",
                true);
    }

    private void moreApps() {
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    /**
     * AdMob native step of the waterfall. A failure here moves on to the AdMob banner.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        // Past maxAdStage every loader goes straight to the web banner.
        if (adStage <= maxAdStage) {
            if (BibleApplication.admobEnabled && bannerContainer != null) {
                // Only native type 1 loads a native ad. Any other type goes on to the AdMob banner
                // without raising adStage.
                int nativeAdMode = appHelper.getNativeAdType(appContext);
                switch (nativeAdMode) {
                    case 1:

                        AdLoader.Builder adLoadBuilder = new AdLoader.Builder(appContext, getString(R.string.nrodwuBottom));
                        adLoadBuilder.forNativeAd(
                                new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                                        // Drop the ad when the activity is going away
                                        if (VerseShareActivity.this.isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                            ad.destroy();
                                            return;
                                        }
                                        // Release the previous ad before replacing it
                                        if (admobNativeAd != null) {
                                            admobNativeAd.destroy();
                                        }
                                        admobNativeAd = ad;
                                        // Inflated with the nativeAdLayoutRes current at load
                                        // time, which is the height-based choice if the measuring
                                        // runnable has already run.
                                        nativeAdView = (NativeAdView) getLayoutInflater()
                                                .inflate(nativeAdLayoutRes, null);
                                        appHelper.populateNativeAd(ad, nativeAdView, true);
                                        // Clearing the container first means it holds only this ad
                                        // view.
                                        bannerContainer.removeAllViews();
                                        bannerContainer.addView(nativeAdView);
                                    }
                                });

                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        adLoadBuilder.withNativeAdOptions(new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build());

                        AdRequest.Builder builderRequest = new AdRequest.Builder();
                        AdLoader adLoader = adLoadBuilder
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // Removes the view in case a previous native ad was shown,
                                        // then raises the stage and tries the banner.
                                        bannerContainer.removeView(nativeAdView);
                                        analytics.trackEvent(appContext, "Admob",
                                                "Native", "Error: " + loadAdError);
                                        advanceAdStage();
                                        loadAdmobBanner();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        analytics.trackEvent(appContext, "Admob",
                                                "Native", "Closed");
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        analytics.trackEvent(appContext, "Admob",
                                                "Native", "Click");
                                    }
                                })
                                .build();

                        adLoader.loadAd(builderRequest.build());
                        break;
                    default: {
                        loadAdmobBanner();
                        break;
                    }
                }
            } else {
                // When AdMob is disabled or there is no container, the stage is raised and the
                // Facebook loader is tried.
                advanceAdStage();
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Loads an HTML banner into the layout's WebView. Page links open outside the app and page
     * errors hide the view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        // Without canLoadAds, webView stays null, and onPause, onResume and onDestroy then skip
        // it.
        if (appHelper.canLoadAds(appContext)) {
            webView = findViewById(R.id.sfurnaceHandmai);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                WebSettings webSettings = webView.getSettings();
                // setAcceptThirdPartyCookies exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView,
                            true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // With multiple windows supported and automatic window opening allowed, a page's
                // new-window request reaches onCreateWindow instead of loading in this view.
                webSettings.setSupportMultipleWindows(true);

                // Without this chrome client, the default onCreateWindow returns false and no
                // popup window is created.
                if (appHelper.allowsPopupWindows(appContext)) {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onCreateWindow(WebView view,
                                                      boolean isDialog,
                                                      boolean isUserGesture,
                                                      Message resultMsg) {
                            // This WebView is never added to the layout. It only receives the
                            // popup's navigation.
                            WebView innerWebView = new WebView(view.getContext());
                            WebView.WebViewTransport transport = (WebView.WebViewTransport)
                                    resultMsg.obj;
                            transport.setWebView(innerWebView);
                            // Sending the message hands innerWebView back to the WebView as the
                            // new window.
                            resultMsg.sendToTarget();

                            innerWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                @SuppressLint("NewApi")
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        WebResourceRequest request) {
                                    String url = request.getUrl().toString();
                                    // The request-based callback forwards to the String overload,
                                    // so both callback paths share the same handling.
                                    return shouldOverrideUrlLoading(view, url);
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    if (url != null && !url.isEmpty()) {
                                        appHelper.openUrl(appContext, url);
                                    }
                                    // The hidden popup WebView loads nothing itself, so a
                                    // redirect is not opened again.
                                    return true;
                                }
                            });
                            return true;
                        }
                    });
                }
                // Main banner client. It tracks page errors and decides which links leave the app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        webError = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (webError) {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && (url.startsWith("http://")
                                || url.startsWith("https://") || url.startsWith("market://"))
                                && !url.endsWith(".banner.html")) {
                            appHelper.openUrl(appContext, url);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url,
                                                       boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description,
                                                String failingUrl) {
                        webError = true;
                    }
                });
                // The URL is a string resource followed by "a/", the package name and
                // ".banner.html", so the banner page passes the filter above and loads in place.
                String url = getResources().getString(R.string.nmelchEyelid) + "a/" +
                        getPackageName() + ".banner.html";
                webView.loadUrl(url);
            }
        }
    }

    /**
     * AdMob banner step. It sizes the banner from the container's measured size, and a failure
     * moves on to the Facebook native ad.
     */
    private void loadAdmobBanner() {

        if (adStage <= maxAdStage) {
            if (BibleApplication.admobEnabled && bannerContainer != null) {
                // Posted to the container so that getHeight and getWidth are read after layout
                // instead of returning 0.
                layoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final int orientation =
                                getResources().getConfiguration().orientation;
                        final int adaptiveHeight =
                                appHelper.toDp(appContext, bannerContainer.getHeight());
                        final int adaptiveWidth =
                                appHelper.toDp(appContext, bannerContainer.getWidth());
                        final int statusHeight =
                                appHelper.toDp(appContext,
                                        appHelper.getStatusBarHeight(appContext));
                        // These defaults apply only to an orientation other than portrait or
                        // landscape.
                        int adjustHeight = adaptiveHeight - statusHeight;
                        int adjustWidth = adaptiveWidth;
                        switch (orientation) {

                            // Landscape example: a container of 640x300 dp with a 24 dp status bar
                            // gives a width of 640-24-30=586 and a height of 300-70=230.
                            case Configuration.ORIENTATION_LANDSCAPE:
                                adjustHeight = adaptiveHeight - 70;
                                adjustWidth = adaptiveWidth - statusHeight - 30;
                                break;
                            // Portrait example: a container of 360x600 dp with a 24 dp status bar
                            // gives a height of 600-24-10=566 and a width of 360-70=290.
                            case Configuration.ORIENTATION_PORTRAIT:
                                adjustHeight = adaptiveHeight - statusHeight - 10;
                                adjustWidth = adaptiveWidth - 70;
                                break;
                            default:
                                break;
                        }
                        final AdSize adSize;
                        // If either dimension is zero or negative (for example, a container still
                        // 0 high), it falls back to AdSize(-1, -2), which are the library's
                        // full-width and auto-height values.
                        if (adjustWidth > 0 && adjustHeight > 0) {
                            adSize = new AdSize(adjustWidth, adjustHeight);
                        } else {
                            adSize = new AdSize(-1, -2);
                        }
                        admobBannerView = new AdView(appContext);
                        admobBannerView.setAdSize(adSize);
                        admobBannerView.setAdUnitId(appContext.getString(R.string.dknivesReward));

                        bannerContainer.setGravity(Gravity.CENTER);

                        AdRequest.Builder builderRequest = new AdRequest.Builder();

                        // The view is added before loading, so it occupies the container while the
                        // request runs.
                        bannerContainer.addView(admobBannerView);

                        admobBannerView.loadAd(builderRequest.build());

                        admobBannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Failure removes this banner, raises the stage and tries the
                                // Facebook native ad.
                                bannerContainer.removeView(admobBannerView);
                                analytics.trackEvent(appContext, "Admob",
                                        "Banner", "Error: " + loadAdError);
                                advanceAdStage();
                                loadFacebookNative();
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClosed() {
                                analytics.trackEvent(appContext, "Admob",
                                        "Banner", "Closed");
                            }

                            @Override
                            public void onAdClicked() {
                                analytics.trackEvent(appContext, "Admob",
                                        "Banner", "Click");
                            }
                        });
                    }
                };
                bannerContainer.post(layoutRunnable);

            } else {
                // With AdMob disabled, the Facebook loader is tried without raising adStage here.
                // That loader raises it itself whenever it skips.
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }

    }

    /**
     * Facebook native step. It needs canShowFacebookAds and facebookEnabled. Its own failures and
     * skips raise the stage and try the AdMob native ad.
     */
    @SuppressLint("InflateParams")
    private void loadFacebookNative() {
        if (adStage <= maxAdStage) {
            if (appHelper.canShowFacebookAds(appContext)) {
                if (BibleApplication.facebookEnabled && bannerContainer != null) {
                    // A new NativeAd replaces the field each call. The listener below reads the
                    // field, not the Ad it is given.
                    nativeAd = new NativeAd(appContext, getString(R.string.gemptyFeedi));
                    nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            analytics.trackEvent(appContext, "Facebook",
                                    "Native", "Error: " + adError.getErrorMessage());

                            // Removes the container inflated by an earlier load, if any, before
                            // falling back.
                            bannerContainer.removeView(nativeAdContainer);
                            advanceAdStage();
                            loadAdmobNative();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            if (nativeAd != null) {
                                // Clears any earlier view registration before new views are bound.
                                nativeAd.unregisterView();

                                // Add the Ad view into the ad container.
                                nativeAdLayout = findViewById(R.id.vwanderConce);

                                if (nativeAdLayout != null) {
                                    // The container is inflated without attaching it and is then
                                    // added only if the NativeAdLayout was found. If it is
                                    // missing, nothing is shown.
                                    nativeAdLayout.setVisibility(View.VISIBLE);
                                    LayoutInflater inflater = LayoutInflater.from(VerseShareActivity.this);
                                    nativeAdContainer = (LinearLayout) inflater.inflate(adLayoutRes,
                                            nativeAdLayout, false);
                                }
                                if (nativeAdContainer != null && nativeAdLayout != null) {
                                    nativeAdLayout.addView(nativeAdContainer);
                                    // Create native UI using the ad metadata.
                                    adIconView = nativeAdContainer.findViewById(R.id.pstatuRemai);
                                    TextView nativeAdTitle =
                                            nativeAdContainer.findViewById(R.id.sstrangSendi);
                                    TextView nativeAdBody =
                                            nativeAdContainer.findViewById(R.id.qwandeAuszk);


                                    mediaView = nativeAdContainer.findViewById(R.id.native_ad_media);
                                    Button nativeAdCallToAction =
                                            nativeAdContainer.findViewById(R.id.ywondeTrue);

                                    // Set the Text.
                                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                                    nativeAdBody.setText(nativeAd.getAdBodyText());
                                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                    // Add adOptionsView
                                    LinearLayout adChoicesContainer =
                                            findViewById(R.id.qephesiaSocke);


                                    // The ad options icon is built against nativeAdLayout and
                                    // placed first in its own container, after that container is
                                    // cleared so that repeat loads don't stack icons.
                                    AdOptionsView adOptionsView = new AdOptionsView(
                                            VerseShareActivity.this,
                                            nativeAd,
                                            nativeAdLayout);
                                    adOptionsView.setIconColor(ContextCompat.
                                            getColor(appContext,
                                                    R.color.bagihElime));
                                    adOptionsView.setSingleIcon(true);
                                    adOptionsView.setIconSizeDp(15);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);


                                    // Register the clickable views.
                                    List<View> clickableViews = new ArrayList<>();
                                    // These four views respond to clicks. Together with the media
                                    // and icon views, they are registered with the ad.
                                    clickableViews.add(adIconView);
                                    clickableViews.add(nativeAdTitle);
                                    clickableViews.add(nativeAdBody);
                                    clickableViews.add(nativeAdCallToAction);
                                    nativeAd.registerViewForInteraction(
                                            nativeAdContainer,
                                            mediaView,
                                            adIconView,
                                            clickableViews);
                                }

                            } else {
                                // The field was null when the load callback ran: the failure is
                                // logged and AdMob native is tried.
                                analytics.trackEvent(appContext, "Facebook",
                                        "Native", "Error: null onAdLoaded");

                                bannerContainer.removeView(nativeAdContainer);
                                loadAdmobNative();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            analytics.trackEvent(appContext, "Facebook",
                                    "Native", "Click");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };

                    nativeAd.loadAd(
                            nativeAd.buildLoadAdConfig()
                                    .withAdListener(nativeAdListener)
                                    .build());

                } else {
                    // Facebook is disabled or there is no container: raise the stage and try AdMob
                    // native.
                    advanceAdStage();
                    loadAdmobNative();
                }
            } else {
                advanceAdStage();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }

    }

    private void advanceAdStage() {
        adStage++;
    }

    /**
     * Request codes 12 to 15 map to the formats "all", "fb", "wp" and "ig". The share always uses
     * isWallpaper false here.
     */
    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
        analytics.trackEvent(appContext, "Permission", "Write external", "Granted");
        switch (requestCode) {

            case 12:
                shareImage(rootLayout, false, "all");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;

            default:
                break;
        }

    }

    /**
     * Denial runs exactly the same shares as a grant, so the share proceeds either way; only the
     * analytics label differs.
     */
    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        analytics.trackEvent(appContext, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;

            default:

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied above.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Up navigation behaves like back
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The Daily log is written after super.onBackPressed has started finishing the activity.
        super.onBackPressed();
        // origin Daily after
        if (origin != null && origin.equals("Daily")) {
            appHelper.logBackEvent(appContext, "After");
        }

    }

    /**
     * Picks the layout, starts the ad waterfall, fills the verse fields from extras, saved state
     * or a random row, then posts the runnable that sizes the text and shows the verse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be set before the content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            setContentView(R.layout.zwqtu_comfort);
        } else {
            legacyDevice = true;
            setContentView(R.layout.finis_troub);
        }

        final  androidx.appcompat.app.ActionBar bar =  getSupportActionBar();

        // Window setup is delegated to appHelper before the views are looked up.
        appHelper.setupWindow(appContext,getWindow());

        rootLayout = findViewById(R.id.gimpurMultit);

        bannerContainer = findViewById(R.id.cyjumStoreho);

        verseView = findViewById(R.id.glittleRunnin);
        subtitleView = findViewById(R.id.wheaveAppear);

        final TextView packageView = findViewById(R.id.mbaptismCompoun);
        // Clear the text views
        verseView.setText("");
        subtitleView.setText("");
        packageView.setText("");

        // Shows the app's package name in this view after clearing it.
        packageView.setText(appContext.getPackageName());

        // Temp native ad layout
        nativeAdLayoutRes = R.layout.izkcv_people;
        adLayoutRes = R.layout.motheri_standi;

        if (bar != null) {
            bar.hide();
        }

        if (analytics != null) {
            // After
            analytics.trackScreen(this,"After");
        }

        // A purchase or the noBanner preference skips all ads, as does a false canLoadAds.
        final boolean isPurchased = prefs.getBoolean("isPurchased", false);
        final boolean noBanner = prefs.getBoolean("noBanner", false);
        fontSize = prefs.getInt("fontSize",
                Integer.parseInt(appContext.getString(R.string.ptesacWorthl)));
        BibleApplication.chapterFlowState = 0;
        if (appHelper.canLoadAds(appContext)) {
            if (!noBanner && !isPurchased) {
                // Load banner
                int adsSequence = appHelper.getBannerType(appContext);

                // The banner type chooses the first loader of the waterfall. The failure handlers
                // decide the rest, and an unknown type loads no ad.
                switch (adsSequence) {
                    case 1:
                        // Facebook native first
                        loadFacebookNative();
                        break;
                    case 2:
                        // Admob native first
                        loadAdmobNative();
                        break;
                    case 3:
                        // Web banner only
                        loadWebBanner();
                        break;
                    case 4:
                        // Admob banner first
                        loadAdmobBanner();
                        break;
                    // Type 0 is the same as type 1 except that the container is emptied first.
                    case 0:
                        // Facebook native first, on an empty container
                        if (bannerContainer != null) {
                            bannerContainer.removeAllViews();
                        }
                        loadFacebookNative();
                        break;
                    default:
                        break;


                }
            }
        }


        // Loaded up front, so the Random branch and the first-launch branch can both use this row.
        randomVerses = database.loadRandomVerses();

        final Bundle extras = getIntent().getExtras();

        // Extras take priority over savedInstanceState. The launching intent keeps its extras
        // across recreation, so the saved values are only read when the activity was started with
        // no extras at all, or as "Random", whose extras hold no verse. The saved background, which
        // reload may have changed, is kept in every case.
        if (extras != null && (savedInstanceState == null || !"Random".equals(extras.getString("pzwyugOnce")))) {
            // If intent came from other activity
            origin = extras.getString("pzwyugOnce");
            // A Daily launch marks the full-screen flag and records the app as running.
            if (origin != null && origin.equals("Daily")) {
                BibleApplication.fullScreenShown = true;
                appHelper.setAppRunning(context, true); // the daily notification launches the app again after an exit
            }
            // The Random origin only sets fields when a row exists. Otherwise the verse fields
            // keep their defaults (null text, zero numbers).
            if (origin != null && origin.equals("Random")) {
                // randomMove Enable
                randomMode = true;
                if (randomVerses.size() > 0) {

                    verseText = randomVerses.get(4);
                    bookName = randomVerses.get(3);
                    verseNumber = Integer.parseInt(randomVerses.get(0));
                    chapterNumber = Integer.parseInt(randomVerses.get(2));
                    bookId = Integer.parseInt(randomVerses.get(1));
                    chapterCount = database.getChapterCount(bookId);
                    backgroundId = appHelper.pickRandomBackground(appContext);
                }
            } else {
                // Non-random launches show an icon chosen by device age and a fixed instruction
                // text in the two reload views.
                ImageView mIcon = findViewById(R.id.ihaggiteShovel);
                TextView mInstruction = findViewById(R.id.ebreastPilla);
                if (legacyDevice) {
                    mIcon.setImageResource(R.drawable.ic_low_image);
                } else {
                    mIcon.setImageResource(R.drawable.testi_diade);
                }


                mInstruction.setText(R.string.lstumbliZedekia);
                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name");
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterCount = extras.getInt("ChapQuant");
                // On recreation the saved background wins, so a background picked by reload
                // survives rotation.
                backgroundId = savedInstanceState != null ? savedInstanceState.getInt("imgBg") : extras.getInt("imgBg");
            }

        } else if (savedInstanceState != null) {
            // Restore the saved state
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");

            chapterCount = savedInstanceState.getInt("ChapQuant");

            backgroundId = savedInstanceState.getInt("imgBg");

            origin = savedInstanceState.getString("pzwyugOnce");
            // Only a random verse is restored here, so reload keeps picking new verses
            randomMode = true;
        } else {

            // showing first time so pick random
            // randomMove Enable
            randomMode = true;
            // With no extras and no saved state, the list is reloaded once if the first query
            // returned nothing.
            if (randomVerses.size() == 0) {
                randomVerses = database.loadRandomVerses();
            }

            verseText = randomVerses.get(4);
            bookName = randomVerses.get(3);
            verseNumber = Integer.parseInt(randomVerses.get(0));
            chapterNumber = Integer.parseInt(randomVerses.get(2));
            bookId = Integer.parseInt(randomVerses.get(1));
            backgroundId = appHelper.pickRandomBackground(appContext);
            chapterCount = database.getChapterCount(bookId);
        }


// Cache key
        cacheKey = getPackageName() + "_" + bookId +
                chapterNumber + verseNumber;

        // Set the background
        rootLayout.setBackground(appHelper.getBackgroundDrawable(
                appContext,
                backgroundId));


// Set the verse
        Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.wicke_assemb);
        // The cache key and background are set by this point. The same entry animation runs on the
        // root here and on the verse view later in the runnable.
        rootLayout.startAnimation(myAnim);
        // Only the displayed text is wrapped in quotes. verseText itself stays unquoted for
        // sharing.
        final String quotedVerse = "\"" + verseText + "\"";
        // For example, bookName "John", chapter 3 and verse 16 give "John 3:16".
        verseRef = bookName + " " + chapterNumber + ":" + verseNumber;
        // Set to default size before it takes value
        textSize = 15;


        // Pick ad layouts and verse text size from the banner area height
        layoutRunnable = new Runnable() {
            @Override
            public void run() {

                // Bands are 50 dp wide above 100 dp. For example, 320 dp falls in the band above
                // 300 and up to 350, which picks ajtes_levite and peaceo_enemi with textSize 13.
                // Anything over 800 gets 70.
                int adaptiveHeight = appHelper.toDp(appContext, (bannerContainer.getHeight()));
                if (adaptiveHeight <= 100) {
                    nativeAdLayoutRes = R.layout.speakin_destroy;
                    adLayoutRes = R.layout.emwch_cried;
                    textSize = 7;
                } else if (adaptiveHeight <= 150) {
                    nativeAdLayoutRes = R.layout.izkcv_people;
                    adLayoutRes = R.layout.motheri_standi;
                    textSize = 8;
                } else if (adaptiveHeight <= 200) {
                    nativeAdLayoutRes = R.layout.izkcv_people;
                    adLayoutRes = R.layout.motheri_standi;
                    textSize = 9;
                } else if (adaptiveHeight <= 250) {
                    nativeAdLayoutRes = R.layout.another_benjam;
                    adLayoutRes = R.layout.xotwq_pharise;
                    textSize = 10;
                } else if (adaptiveHeight <= 300) {
                    nativeAdLayoutRes = R.layout.arrange_reigned;
                    adLayoutRes = R.layout.shunit_discern;
                    textSize = 11;
                } else if (adaptiveHeight <= 350) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 13;
                } else if (adaptiveHeight <= 400) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 16;
                } else if (adaptiveHeight <= 450) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 19;
                } else if (adaptiveHeight <= 500) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 23;
                } else if (adaptiveHeight <= 550) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 27;
                } else if (adaptiveHeight <= 600) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 32;
                } else if (adaptiveHeight <= 650) {
                    nativeAdLayoutRes = R.layout.ajtes_levite;
                    adLayoutRes = R.layout.peaceo_enemi;
                    textSize = 38;
                } else if (adaptiveHeight <= 700) {
                    nativeAdLayoutRes = R.layout.adjure_ransome;
                    adLayoutRes = R.layout.immer_jeshu;
                    textSize = 42;
                } else if (adaptiveHeight <= 750) {
                    nativeAdLayoutRes = R.layout.adjure_ransome;
                    adLayoutRes = R.layout.immer_jeshu;
                    textSize = 50;
                } else if (adaptiveHeight <= 800) {
                    nativeAdLayoutRes = R.layout.adjure_ransome;
                    adLayoutRes = R.layout.immer_jeshu;
                    textSize = 62;
                } else {
                    nativeAdLayoutRes = R.layout.adjure_ransome;
                    adLayoutRes = R.layout.immer_jeshu;
                    textSize = 70;
                }
                // The final size comes from calculateTextSize given the band size and the quoted
                // text, so text length can shape the result.
                verseView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        appHelper.calculateTextSize(textSize, quotedVerse));

                Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.wicke_assemb);
                verseView.startAnimation(myAnim);
                // The verse is shown only here, so the text views stay empty until the container
                // has been laid out and this runnable runs.
                verseView.setText(quotedVerse);
                subtitleView.setText(verseRef);
            }
        };

        // Posted after any banner runnable posted earlier in onCreate, so the two run in that
        // order. The field now refers only to this one.
        bannerContainer.post(layoutRunnable);

        // Set click listener
        verseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chapter with the values loaded in onCreate or by the latest reload.
                appHelper.openVerse(
                        activity,
                        bookName,
                        chapterNumber,
                        bookId,
                        verseNumber,
                        chapterCount,
                        1,
                        origin);
            }
        });
        // Does the same as the verse view's click: it opens the chapter with the current fields.
        subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.openVerse(
                        activity,
                        bookName,
                        chapterNumber,
                        bookId,
                        verseNumber,
                        chapterCount,
                        1,
                        origin);
            }
        });
    }

    /**
     * Stores the verse fields, background and origin under the keys that onCreate reads when
     * recreating.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("ChapQuant", chapterCount);

        savedInstanceState.putString("v_text", verseText);
        savedInstanceState.putString("b_name", bookName);
        savedInstanceState.putInt("v_number", verseNumber);
        savedInstanceState.putInt("c_number", chapterNumber);
        savedInstanceState.putInt("b_id", bookId);
        savedInstanceState.putInt("imgBg", backgroundId);

        savedInstanceState.putString("pzwyugOnce", origin);
    }


    /**
     * Releases each ad object and the WebView, drops any pending layout runnable and empties the
     * containers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        // Removes only the runnable currently held in layoutRunnable.
        if (bannerContainer != null) {
            if (layoutRunnable != null) {
                bannerContainer.removeCallbacks(layoutRunnable);
            }
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        // The Facebook ad and its layout and listener references are cleared so that later
        // callbacks find null fields.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd.unregisterView();
            nativeAd = null;
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.removeAllViews();
            nativeAdLayout = null;
        }
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }

        // The Facebook icon and media views are destroyed last, after the ad itself.
        if (adIconView != null) {
            adIconView.destroy();
        }
        if (mediaView != null) {
            mediaView.destroy();
        }
    }

    /**
     * Pauses the WebView and AdMob banner and cancels a layout runnable that has not yet run.
     */
    @Override
    public void onPause() {
        if (appHelper.canLoadAds(appContext)) {
            if (webView != null) {
                webView.onPause();
            }
        }
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        // If this runnable hasn't run yet, it is dropped, and onResume does not post it again.
        if (bannerContainer != null) {
            if (layoutRunnable != null) {
                bannerContainer.removeCallbacks(layoutRunnable);
            }
        }
        super.onPause();
    }

    /**
     * Reapplies the font scale before resuming the ad views.
     */
    @Override
    public void onResume() {
        // Change font size
        String scale = "1." + fontSize + "f";
        // The scale is built as text. For example, fontSize 3 gives "1.3f", which Float.parseFloat
        // reads as 1.3, since it accepts a trailing f.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(scale));

        if (admobBannerView != null) {
            admobBannerView.resume();

        }
        if (appHelper.canLoadAds(appContext)) {
            if (webView != null) {
                webView.onResume();
            }
        }
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
