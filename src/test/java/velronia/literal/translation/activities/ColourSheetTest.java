/*
 * Runs once for FavoritesActivity and once for DwellinMiniste, using the seed and open steps of
 * ListScreens. Each test picks "mark" from a row's menu, presses one button on the
 * BottomSheetDialog it opens, then checks the database, the row, the clipboard or the started
 * intent. Row 2 holds verse 5, which is unmarked, and row 3 holds verse 8.
 */
package velronia.literal.translation.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import velronia.literal.translation.R;
import velronia.literal.translation.grasshhmekv.DwellinMiniste;
import velronia.literal.translation.verse.VerseShareActivity;

/** "Mark" on an unmarked row of the favourites and notes lists opens the colour sheet. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ColourSheetTest extends ListScreens {

    /**
     * The "{0}" name labels each run with the screen class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{FavoritesActivity.class}, {DwellinMiniste.class}});
    }

    public ColourSheetTest(Class<? extends Activity> screen) {
        super(screen);
    }

    /** Taps a button of the sheet opened on a row. */
    private void tap(int position, int button) {
        // item fails the test with null if the row's menu has no mark entry.
        assertNotNull(item(position, R.id.mark));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The newest dialog must be the showing bottom sheet, not the menu dialog it replaced.
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(button).performClick();
        // Every button is expected to dismiss the sheet. settle then waits for the reload its
        // change triggers.
        assertFalse(sheet.isShowing());
        settle();
    }

    @Test
    public void aColourMarksTheVerse() {
        seed();
        open();
        // Blue stores mark "2" on verse 5 and gives row 2 this background after the reload.
        tap(2, R.id.blue);
        assertEquals("2", mark(5));
        assertEquals(app.getColor(R.color.wartizaYavi), background(2));
    }

    @Test
    public void sheetButtonsActOnTheVerse() {
        seed();
        open();
        // This button copies the plain verse text, without its reference.
        tap(2, R.id.gcornersMajest);
        assertEquals("Sample verse 5 of Genesis 1.", clip());
        tap(2, R.id.npromiseAzrik);
        assertTrue(shared(next()).contains("Genesis 1:5"));
        tap(2, R.id.invsyoAdlai);
        Intent intent = next();
        assertEquals(VerseShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("v_number", 0));
        assertEquals(1, intent.getIntExtra("c_number", 0));
        tap(2, R.id.ayjgvkShip);
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // Row 3 is verse 8. This button removes it from the favourites.
        tap(3, R.id.eshechemXuwqf);
        assertFalse(db.isFavorite("8"));
    }
}
