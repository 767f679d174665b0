// Plain stand-in for the Facebook Audience Network class AdOptionsView: an empty LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public void setIconColor(int color) {
    }

    public void setSingleIcon(boolean single) {
    }

    public void setIconSizeDp(int sizeDp) {
    }
}
