/*
 * Launches a view intent for the address in R.string.bspokeTzxvy and finishes at once, so this
 * screen never stays on the back stack.
 */
package velronia.literal.translation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the developer's page and finishes.
 */
public class MoreAppsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.bspokeTzxvy))));
        finish();
    }
}
