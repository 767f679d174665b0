package velronia.literal.translation.screens;

import android.content.Intent;
import android.os.Bundle;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.PersonCompan;

/**
 * Shown before a toolbar action when an ad is due: shows the interstitial (the ad stand-in
 * answers no fill), then opens home, whose onResume runs the stored "ExtraData" action.
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper.showInterstitial(context, this);
        Intent home = new Intent(this, PersonCompan.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
