package velronia.literal.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    /** Opens the developer's page and closes. */
    @Test
    public void opensDeveloperPage() {
        Activity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();

        Intent page = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(moreApps.getString(R.string.bspokeTzxvy), page.getDataString());
        assertTrue(moreApps.isFinishing());
    }
}
