// Plain stand-in for the Facebook Audience Network class NativeAdLayout: an empty FrameLayout
// that layouts can hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
