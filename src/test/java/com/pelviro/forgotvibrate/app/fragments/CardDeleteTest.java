/*
 * Drives deletion of cards from the home list's selection mode on an 800 dp tall screen, so all
 * three seeded cards are laid out as list children. Each test object seeds cards A, B and C with
 * disjoint days, which empties "weekdays", and then opens the home screen. The tests check which
 * rows remain and which days go back to "weekdays".
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.Cards;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.utils.SenseUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h800dp")
public class CardDeleteTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Initializers run in declaration order, so the cards are inserted and their days taken out
     * before the list below is opened.
     */
    private final long a = Cards.add("A", "9:1:2:3"), b = Cards.add("B", "9:4:5"), c = Cards.add("C", "9:6:7");
    private final ListView list = Cards.home();
    private final HeaderHomePage home = (HeaderHomePage) ((AppCompatActivity) list.getContext())
            .getSupportFragmentManager().findFragmentByTag("homepage");

    /** The check mark of the card at list position p (the list header is position 0). */
    private View check(int p) {
        // The mark is the third child of row p's second child; a change to the card row's layout
        // breaks this path.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(p)).getChildAt(1)).getChildAt(2);
    }

    private void tap(int p) {
        list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
    }

    /** Presses Delete in the selection mode's menu and answers the confirmation. */
    private void delete(int button) {
        assertTrue(home.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        // The mode ends as soon as Delete is pressed, before the answer, and the add button and
        // switch become usable again.
        assertNull(home.actionMode);
        assertTrue(home.addSenseButton.isEnabled() && home.serverSwitch.isEnabled());
        // The short looper run lets the confirm dialog fragment be added before it is looked up.
        idle(100);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getChildFragmentManager().findFragmentByTag("confirm")).getDialog();
        dialog.getButton(button).performClick();
        idle(1000);
    }

    @Test
    public void deletesTwoSelectedCardsAndGivesTheirDaysBack() {
        assertEquals(View.INVISIBLE, home.addSenseButton.getVisibility());
        list.getChildAt(1).performLongClick();
        assertNotNull(home.actionMode);
        assertTrue(check(1).isSelected());
        assertEquals(((ImageView) check(1)).getDrawable().getIntrinsicWidth(), check(1).getWidth()); // the mark shows
        assertFalse(home.addSenseButton.isEnabled() || home.serverSwitch.isEnabled());
        tap(3);
        assertTrue(check(3).isSelected());
        assertEquals("2 selected", home.actionMode.getTitle().toString());
        delete(DialogInterface.BUTTON_POSITIVE);
        assertNull(SenseUtils.getSenseById(context, a));
        assertNull(SenseUtils.getSenseById(context, c));
        assertEquals("B", SenseUtils.getSenseById(context, b).name);
        // A held days 1 to 3 and C held 6 and 7; deleting them gives those days back, so "9"
        // becomes "9:1:2:3:6:7".
        assertEquals("9:1:2:3:6:7", SpManager.getInstance(context).getString("weekdays"));
        assertEquals(View.VISIBLE, home.addSenseButton.getVisibility());
        // Two items remain: the header and card B.
        assertEquals(2, list.getCount());
    }

    @Test
    public void cancelDeletesNothingAndClearsTheSelection() {
        list.getChildAt(1).performLongClick();
        delete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, list.getCount());
        // No days came back, so "weekdays" stays at the bare "9" left by seeding.
        assertEquals("9", SpManager.getInstance(context).getString("weekdays"));
        assertFalse(check(1).isSelected());
        // Position 2 is card B; after the cancel, a new long press starts a fresh selection that
        // holds only B.
        list.getChildAt(2).performLongClick();
        delete(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(SenseUtils.getSenseById(context, a));
        assertNull(SenseUtils.getSenseById(context, b));
    }

    @Test
    public void deselectedCardIsKept() {
        list.getChildAt(1).performLongClick();
        list.getChildAt(3).performLongClick(); // a long press in the mode selects like a tap
        assertTrue(check(3).isSelected());
        // A tap on a selected card deselects it, which leaves only C.
        tap(1);
        assertFalse(check(1).isSelected());
        assertEquals("1 selected", home.actionMode.getTitle().toString());
        delete(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(SenseUtils.getSenseById(context, a));
        assertNull(SenseUtils.getSenseById(context, c));
    }
}
