// Plain stand-in for the Google Mobile Ads SDK class AdListener.
// Every callback is empty; the code overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
