/*
 * Tests, with Robolectric, editing a card that already exists. Tapping a card in the home list
 * opens CardDetailActivity filled from the stored row, and saving writes the row and refreshes the
 * list. Edits survive both recreation and a restore from a saved Bundle. A card's stored picture
 * file is removed only when the card is saved with a new one. Cards seeds rows and opens the home
 * list, and tapFirstCard carries the home screen's started intent over into a detail screen.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.Cards;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.utils.SenseUtils;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CardEditTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tests compare this bitmap by identity with assertSame, so it must be the very object the
     * view holds.
     */
    private static Bitmap picture(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.show_image)).getDrawable()).getBitmap();
    }

    /**
     * Taps the home list's first card and returns the detail screen it starts, images loaded.
     */
    private static ActivityController<CardDetailActivity> tapFirstCard(ListView list) {
        // Position 1 is the first card because position 0 is the list header; passing the
        // adapter's item id lets the click name that card.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Robolectric records the started intent without launching it, so the detail screen is
        // built here from that intent.
        ActivityController<CardDetailActivity> detail = Robolectric.buildActivity(CardDetailActivity.class,
                Shadows.shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup();
        // Pictures load asynchronously, and the idle lets them reach the view.
        idle(1000);
        return detail;
    }

    @Test
    public void tapFillsFormAndSaveUpdatesRowAndList() {
        long id = Cards.add("Office", "9:1:2");
        ListView list = Cards.home();
        CardDetailActivity detail = tapFirstCard(list).get();
        assertEquals("Office", text(detail, R.id.input_name));
        // The stored days "9:1:2" are shown as Mon and Tue.
        assertEquals("Mon,Tue", text(detail, R.id.date_show));
        assertEquals("08:05 AM 05:30 PM", text(detail, R.id.start_time_show) + " " + text(detail, R.id.start_am_pm)
                + " " + text(detail, R.id.end_time_show) + " " + text(detail, R.id.end_am_pm));
        assertEquals(1, ((ListView) detail.findViewById(R.id.start_action_list)).getCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.end_action_list)).getCount());
        assertEquals(detail.getString(R.string.title_activity_complete_sense), detail.getSupportActionBar().getTitle());
        // The bitmap the activity keeps in currentBitmap is the one on screen.
        assertSame(detail.currentBitmap, picture(detail));

        ((TextView) detail.findViewById(R.id.input_name)).setText("Gym");
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_save);
        assertTrue(detail.isFinishing());
        // The row is updated under the same id rather than added as a new one.
        assertEquals("Gym", SenseUtils.getSenseById(RuntimeEnvironment.getApplication(), id).name);
        // The list refreshes asynchronously, and after the idle row 1 shows the new name.
        idle(1000);
        assertEquals("Gym", ((TextView) list.getChildAt(1).findViewById(R.id.shared_text_title)).getText().toString());
    }

    @Test
    public void editSurvivesRecreationAndBackLeavesWithoutPrompt() {
        Cards.add("Office", "9:1:2");
        ActivityController<CardDetailActivity> controller = tapFirstCard(Cards.home());
        CardDetailActivity detail = controller.get();
        ((TextView) detail.findViewById(R.id.input_name)).setText("Gym");
        // The picture chooser is a DialogFragment tagged "image_picker", and its dialog holds the
        // preset grid.
        detail.findViewById(R.id.choose_image).performClick();
        idle(200);
        GridView presets = (GridView) ((android.support.v4.app.DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("image_picker")).getDialog().findViewById(R.id.picture_grid);
        presets.performItemClick(null, 4, 4);
        idle(1000);
        // Kept so the checks below can prove that recreation reuses this exact bitmap.
        Bitmap chosen = picture(detail);

        // The name, days, end time and the chosen bitmap object all carry over a recreation in the
        // same process.
        controller.recreate();
        idle(1000);
        detail = controller.get();
        assertEquals("Gym", text(detail, R.id.input_name));
        assertEquals("Mon,Tue", text(detail, R.id.date_show));
        assertEquals("05:30 PM", text(detail, R.id.end_time_show) + " " + text(detail, R.id.end_am_pm));
        assertSame(chosen, picture(detail));

        // the process is killed in the background, and the screen comes back from its saved state
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A new controller built from the same intent and the saved Bundle brings no objects over,
        // and the bitmap shown must still be currentBitmap.
        detail = Robolectric.buildActivity(CardDetailActivity.class, detail.getIntent()).setup(state).get();
        idle(1000);
        assertEquals("Gym", text(detail, R.id.input_name));
        assertSame(detail.currentBitmap, picture(detail));

        // Back on an existing card finishes at once even though its name was changed, and no
        // abandon dialog is added.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("abandon_dialog"));
    }

    @Test
    public void storedPictureFileStaysUntilTheCardIsSavedWithAnother() throws Exception {
        File stored = StorageUtils.getStorageFile(RuntimeEnvironment.getApplication(), "PIC1.jpg");
        File picked = StorageUtils.getStorageFile(RuntimeEnvironment.getApplication(), "PIC2.jpg");
        // createNewFile returns true only for new files, so both PIC1.jpg, the stored picture, and
        // PIC2.jpg, the picked one, start absent.
        assertTrue(stored.createNewFile() && picked.createNewFile());
        // The card refers to PIC1.jpg by bare file name with use_default 0, and its id is parsed
        // from the inserted row's uri.
        long id = ContentUris.parseId(Cards.insert("Office", 0, "PIC1.jpg", "9:1", "08:00", "09:00", "9:1", "9:4", null));
        ListView list = Cards.home();
        Intent cropped = new Intent().setData(Uri.fromFile(picked));
        CardDetailActivity detail = tapFirstCard(list).get();
        // Picking PIC2.jpg and then going back must leave PIC1.jpg in place, because the card
        // still uses it.
        detail.onActivityResult(84, Activity.RESULT_OK, cropped);
        detail.onBackPressed();
        assertTrue(detail.isFinishing() && stored.exists());

        detail = tapFirstCard(list).get();
        detail.onActivityResult(84, Activity.RESULT_OK, cropped);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_save);
        // Saving with PIC2.jpg deletes the card's old PIC1.jpg and stores the new name.
        assertFalse(stored.exists());
        assertEquals("PIC2.jpg", SenseUtils.getSenseById(RuntimeEnvironment.getApplication(), id).imageName);
    }
}
