// Plain stand-in for the Facebook sharing SDK class ShareDialog: show hands the quote and the
// link on as a plain text share, to the Facebook app when it is installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getQuote() + "\n" + content.getContentUrl());
        if (activity.getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE) != null) {
            intent.setPackage(FACEBOOK_PACKAGE);
        }
        activity.startActivity(intent);
    }
}
