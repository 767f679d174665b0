/*
 * Starts the app as a launcher would and reports what ends up on screen. The package manager's
 * first match for a MAIN/LAUNCHER intent names the activity to build, and the intent that activity
 * starts is built into a second activity. After polling for background work, it prints every
 * visible non-empty text in the window and renders the window into target/screen.png.
 */
package velronia.literal.translation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part, not a test: launches the manifest's launcher activity, lets the splash hand
 * over, prints the resumed activity with the texts it shows and saves a PNG of its window.
 * Run with: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("velronia.literal.translation");
        // get(0) takes the first resolved activity; an empty result list makes it throw
        // IndexOutOfBoundsException.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks already queued on the main looper, so a hand-over posted during setup
        // happens before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the exact intent the first activity started, so its extras arrive as they
        // would in the app.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Ten rounds of a 100 ms sleep and then idle give the background load about a second. The
        // sleep lets the other thread run, and idle delivers what it posted to the main thread.
        for (int i = 0; i < 10; i++) { // the book list loads on a background thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Resumed: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, 720x1280 pixels for 360x640dp at
        // xhdpi's factor of 2. A zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the relative output directory under the working directory; if it already exists,
        // mkdirs just returns false.
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Depth-first in child order, so texts print top to bottom as laid out. isShown also checks
     * ancestors, so texts inside hidden containers are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
