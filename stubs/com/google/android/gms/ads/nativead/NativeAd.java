// Plain stand-in for the Google Mobile Ads SDK class NativeAd. No native ad ever loads here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
