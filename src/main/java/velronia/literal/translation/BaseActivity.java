package velronia.literal.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import helpers.Analytics;
import helpers.AppHelper;
import helpers.BibleDatabase;

/**
 * Base of every screen: the activity, the application context, the "BiblePreferences" store,
 * the app helper, analytics and the Bible database, ready before the screen's own onCreate runs.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;
    public Context appContext;
    public SharedPreferences prefs;
    public final AppHelper appHelper = AppHelper.INSTANCE;
    public final Analytics analytics = Analytics.INSTANCE;
    public BibleDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        appContext = getApplicationContext();
        prefs = appContext.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        database = BibleDatabase.getInstance(appContext);
        if (!database.isOpen()) {
            database.open();
        }
        super.onCreate(savedInstanceState);
    }
}
