// Plain stand-in for the Google Mobile Ads SDK class AdView: an empty FrameLayout whose every load
// answers "no fill" through the ad listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The answer comes on the main thread, after the caller has set its listener.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("No fill"));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
