package helpers;

import android.content.Context;
import android.util.Log;

/**
 * Interstitial shown when the chapter list's title is tapped. No ad service is part of this
 * program: the request goes to the small stand-in below, which answers "no fill", so nothing
 * is shown and the screen stays as it is.
 */
public enum BibleAdsHelper {
    INSTANCE;

    /** Stand-in for an interstitial ad service: every request answers "no fill". */
    interface InterstitialListener {
        void onLoaded();
        void onFailed(String error);
    }

    private Context context;

    public void show(Context context, int book) {
        this.context = context;
        requestInterstitial(new InterstitialListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(String error) {
                Log.d("BibleAdsHelper", "interstitial for book " + book + ": " + error);
            }
        });
    }

    private void requestInterstitial(InterstitialListener listener) {
        listener.onFailed("no fill");
    }

    public void release() {
        context = null;
    }
}
