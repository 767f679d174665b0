/*
 * Checks the ad-removal purchase flow under Robolectric. The home menu and the reader both start
 * RemoveAdsActivity. A click on its buy button goes through BillingClient.service, and the answer
 * decides whether "isPurchased" is written to the preferences. The reader's banner visibility is
 * then checked against that preference. One test swaps the static service, which is put back after
 * every test, so the other tests get the default unpaid answer.
 */
package velronia.literal.translation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingClient;
import helpers.AppHelper;

import velronia.literal.translation.PersonCompan;
import velronia.literal.translation.R;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
    /**
     * Captured per test instance before any test replaces the static field, so restoreStore has
     * the default service to put back.
     */
    private final BillingClient.Service store = BillingClient.service;

    /**
     * JUnit runs this after every test, whether it passed or failed, so a paid service set in one
     * test cannot leak into the next through the static field.
     */
    @After
    public void restoreStore() {
        BillingClient.service = store;
    }

    private RemoveAdsActivity buy() {
        // setup() drives create, start and resume, so the buy button is laid out and clickable
        // before the click.
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        screen.findViewById(R.id.removeAdsBuy).performClick();
        return screen;
    }

    private Activity openReader() {
        // Book 1, chapter 1, a count of 50 chapters and the name are the extras the reader is
        // opened with. A fresh reader is built on each call, so it sees the preferences as they
        // stand at that moment.
        Intent chapter = new Intent(app, ChapterActivity.class)
                .putExtra("Book", 1).putExtra("Chap", 1).putExtra("ChapQuant", 50).putExtra("BookName", "Genesis");
        return Robolectric.buildActivity(ChapterActivity.class, chapter).setup().get();
    }

    private int readerBanner() {
        // Only compared with View.GONE, so any visible or invisible state counts as the banner
        // still being there.
        return openReader().findViewById(R.id.jzprfGold).getVisibility();
    }

    /** The home menu's and the reader's "Remove ads" open the purchase screen. */
    @Test
    public void menusOpenRemoveAds() {
        Activity home = Robolectric.buildActivity(PersonCompan.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_ads);
        // getNextStartedActivity removes the intent it returns, so the reader's check below sees
        // only the launch its own menu click caused.
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity reader = openReader();
        shadowOf(reader).clickMenuItem(R.id.menu_ads);
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store stand-in answers unpaid: the screen says so, nothing is stored and the reader keeps its banner. */
    @Test
    public void unpaidPurchaseLeavesAdsInPlace() {
        RemoveAdsActivity screen = buy();

        assertEquals(app.getString(R.string.remove_ads_failed), ((TextView) screen.findViewById(R.id.removeAdsStatus)).getText().toString());
        // contains rather than getBoolean, so even a stored false value would fail the test.
        assertFalse(prefs.contains("isPurchased"));
        assertNotEquals(View.GONE, readerBanner());
    }

    /** A paid answer stores "isPurchased" and the reader drops its banner. */
    @Test
    public void paidPurchaseRemovesBanner() {
        // The replacement checks that the product id equals the vcsrdUnrig string resource, then
        // reports success synchronously. The preference is therefore written before buy() returns.
        BillingClient.service = new BillingClient.Service() {
            @Override
            public void launchPurchase(Activity activity, String productId, BillingClient.PurchaseListener listener) {
                assertEquals(activity.getString(R.string.vcsrdUnrig), productId);
                listener.onPurchaseResult(true);
            }
        };

        buy();

        assertTrue(prefs.getBoolean("isPurchased", false));
        assertEquals(View.GONE, readerBanner());
    }
}
