// Plain stand-in for the Facebook Audience Network interface NativeAdListener.
package com.facebook.ads;

public interface NativeAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
