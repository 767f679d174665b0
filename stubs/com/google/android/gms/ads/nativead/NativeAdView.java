// Plain stand-in for the Google Mobile Ads SDK class NativeAdView: an empty FrameLayout that
// layouts can hold.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
