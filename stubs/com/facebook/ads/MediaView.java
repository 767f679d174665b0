// Plain stand-in for the Facebook Audience Network class MediaView: an empty FrameLayout that
// layouts can hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
