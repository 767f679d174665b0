package apphelpertmp;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import helpers.AppHelper;
import velronia.literal.translation.PersonCompan;

@RunWith(RobolectricTestRunner.class)
public class AppHelperScratchTmpTest {
    @Test
    public void members() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppHelper h = AppHelper.INSTANCE;
        h.saveStringList(app, "dailyVerse", Arrays.asList("3", "a \"b\" | c", "1"));
        assertEquals(Arrays.asList("3", "a \"b\" | c", "1"), h.loadStringList(app, "dailyVerse"));
        assertTrue(h.loadStringList(app, "none").isEmpty());
        assertEquals(2, h.resolveKey("wartizaYavi"));
        assertEquals("wartizaYavi", h.getHighlightColor(2));
        assertEquals(0xFFBBDEFB, h.getColorValue(app, "wartizaYavi"));
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Uri uri = h.saveImage(app, b, true, "t", "d", "x_1", "", true);
        System.out.println("URI " + uri);
        assertNotNull(app.getContentResolver().openInputStream(uri));
        System.out.println("bg " + h.getBackgroundDrawable(app, h.pickRandomBackground(app)));
        Dialog d = h.buildDialog(app, "dial");
        System.out.println("dialog showing " + d.isShowing());
        d.getButton(Dialog.BUTTON_POSITIVE);
        System.out.println("shortcut supported " + h.shouldInstallShortcut(app));
        h.installShortcut(app);
        h.showRateUs(app);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("rate " + next);
        PersonCompan a = Robolectric.buildActivity(PersonCompan.class).setup().get();
        h.showSnackbar(a, a.findViewById(android.R.id.content), "hi", "SHORT", 0);
        Dialog t = h.buildDialog(a.getApplicationContext(), "tool");
        ((androidx.appcompat.app.AlertDialog) t).getButton(Dialog.BUTTON_POSITIVE).performClick();
        System.out.println("service " + Shadows.shadowOf(app).getNextStartedService());
        Dialog p = h.buildPromoDialog(app, a);
        System.out.println("promo " + p.isShowing());
        View v = a.findViewById(android.R.id.content);
        System.out.println("capture " + h.captureBitmap(v).getWidth());
        h.setAppRunning(app, false);
        assertTrue(h.shouldFinish(a));
    }
}
