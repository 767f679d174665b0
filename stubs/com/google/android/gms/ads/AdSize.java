// Plain stand-in for the Google Mobile Ads SDK class AdSize.
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
