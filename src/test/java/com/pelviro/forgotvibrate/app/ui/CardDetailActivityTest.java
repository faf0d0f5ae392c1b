/*
 * Drives CardDetailActivity, the screen that creates a card, through its dialogs with Robolectric
 * and checks what reaches the database, the home list and the "weekdays" entry in SpManager. That
 * entry is the state shared between cards: a colon-separated string such as "9:6:7", whose numbers
 * after the leading 9 are the days still free (1 is Mon, 7 is Sun). Seeding it decides which days
 * the day dialog offers, and saving a card removes that card's days. The static helpers open a
 * row's dialog, tap its items, confirm it and read labels, and MainActivityTest's home() and row()
 * bring in the home screen.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.utils.DataUtils;
import com.pelviro.forgotvibrate.app.utils.SenseUtils;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CardDetailActivityTest extends AppTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Seeds the free days first, since they decide what the day dialog offers, then starts a new
     * card with a bare intent that names no existing card.
     */
    static CardDetailActivity detail(String weekdays) {
        SpManager.getInstance(app()).putString("weekdays", weekdays);
        return Robolectric.buildActivity(CardDetailActivity.class, new Intent(app(), CardDetailActivity.class)).setup().get();
    }

    static Dialog open(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(300);
        // Returns whichever dialog Robolectric saw last, so when a click shows a toast instead of
        // a dialog, as with no free days, this is an older dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps items of a list dialog; gives its items, "+" marking the checked ones. */
    static String pick(Dialog d, int... items) {
        ListView l = ((AlertDialog) d).getListView();
        // Clicking with a null view toggles an item by position; the 1000 ms idle lets the dialog
        // react before its items are read.
        for (int i : items) l.performItemClick(null, i, 0);
        idle(1000);
        String s = "";
        // Every item is followed by a comma, so Sat and Sun with both checked read "Sat+,Sun+,"
        // and an empty list reads "".
        for (int i = 0; i < l.getCount(); i++) s += l.getItemAtPosition(i) + (l.isItemChecked(i) ? "+" : "") + ",";
        return s;
    }

    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    static void time(Activity a, int row, int h, int m) {
        // The hour and minute are set in 24-hour form whatever the display setting, then Done
        // closes the picker.
        Dialog d = open(a, row);
        ((RadialPickerLayout) d.findViewById(R.id.time_picker)).setTime(h, m);
        d.findViewById(R.id.done_button).performClick();
    }

    static String text(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        // Hidden labels read as "", so in 24-hour mode the AM/PM label drops out of joined
        // strings.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    static void save(Activity a, Integer toast) {
        shadowOf(a).clickMenuItem(R.id.action_save);
        // A null toast id expects no toast at all; the screen must stay open either way, so this
        // helper only suits saves that fail.
        assertEquals(toast == null ? null : a.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void addCardThroughDialogsShowsItOnHomeAndTakesTheLastFreeDays() throws Exception {
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
        // Only Saturday (6) and Sunday (7) are free before the card is added.
        SpManager.getInstance(app()).putString("weekdays", "9:6:7");
        MainActivity main = MainActivityTest.home();
        main.findViewById(R.id.addSenseButton).performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared, so the add button's request reads
        // as 1 whatever is packed above them.
        assertEquals(1, add.requestCode & 0xffff);
        CardDetailActivity d = Robolectric.buildActivity(CardDetailActivity.class, add.intent).setup().get();

        Dialog days = open(d, R.id.date_row);
        // The dialog lists just the two free days, and tapping both checks both.
        assertEquals("Sat+,Sun+,", pick(days, 0, 1));
        ok(days);
        // Saturday and Sunday together show as "Weekend".
        assertEquals("Weekend", text(d, R.id.date_show));
        save(d, R.string.info_name_null);
        ((EditText) d.findViewById(R.id.input_name)).setText("Gym");
        save(d, R.string.info_image_null);

        ((AdapterView<?>) open(d, R.id.choose_image).findViewById(R.id.picture_grid)).performItemClick(null, 3, 0);
        idleUntil(() -> d.sense.imageName != null);
        time(d, R.id.start_time_row, 14, 30);
        time(d, R.id.end_time_row, 9, 5);
        // 14:30 shows as 02:30 PM, and an end time earlier than the start is accepted.
        assertEquals("02:30PM09:05AM", text(d, R.id.start_time_show) + text(d, R.id.start_am_pm)
                + text(d, R.id.end_time_show) + text(d, R.id.end_am_pm));
        // Start index 2 is Vibrate (stored as 3). The end dialog no longer offers Vibrate, so its
        // index 0 is Silent (stored as 1), which gives "9:3" and "9:1" below.
        pick(open(d, R.id.start_add_action), 2);
        pick(open(d, R.id.end_add_action), 0);
        shadowOf(d).clickMenuItem(R.id.action_save);
        assertTrue(d.isFinishing());
        // Both free days went to the card, which leaves only the leading 9.
        assertEquals("9", SpManager.getInstance(app()).getString("weekdays"));
        Cursor row = app().getContentResolver().query(DataUtils.contentUri, new String[]{"title", "use_default",
                "picture", "weekday", "begin_time", "end_time", "start_actions", "end_actions"}, null, null, null);
        assertTrue(row.moveToFirst());
        String stored = "";
        for (int i = 0; i < 8; i++) stored += row.getString(i) + "|";
        // Times are stored in 24-hour form, and use_default is 1 for a preset asset picture.
        assertEquals("Gym|1|assets://photo_02.png|9:6:7|14:30|09:05|9:3|9:1|", stored);

        // Robolectric does not deliver results, so the detail screen's result is handed back to
        // MainActivity by hand.
        shadowOf(main).receiveResult(add.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        View button = main.findViewById(R.id.addSenseButton);
        // Waits for the new row's picture to load and for the add button to hide now that no day
        // is free.
        idleUntil(() -> MainActivityTest.row(main, 1).endsWith("true") && !button.isShown());
        assertEquals("Gym|Weekend||true", MainActivityTest.row(main, 1));
        assertEquals(View.INVISIBLE, button.getVisibility());
        // Clears earlier started activities so the null check below sees only what this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        button.performClick();
        assertEquals(app().getString(R.string.noWeekdays), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveReportsTheFirstMissingFieldInTheCodesOrder() {
        // All seven days are free, so the seed never blocks the day check.
        CardDetailActivity d = detail("9:1:2:3:4:5:6:7");
        SenseUtils.Sense s = d.sense;
        // With nothing filled in, saving shows no toast at all; only once endActions is set does
        // the name check report. Each field is then filled in turn, so each save names the next
        // missing one: name, image, days, start time, end time, start action, end action.
        save(d, null);
        s.endActions = "9:4";
        save(d, R.string.info_name_null);
        ((EditText) d.findViewById(R.id.input_name)).setText("A");
        save(d, R.string.info_image_null);
        s.imageName = "assets://photo_01.png";
        save(d, R.string.info_days_null);
        s.days = "9:3";
        save(d, R.string.info_start_time_null);
        s.startTime = "08:00";
        save(d, R.string.info_end_time_null);
        s.endTime = "09:00";
        save(d, R.string.info_choose_start_action);
        s.startActions = "9:1";
        // "9" with no action after it counts as no end action, while startActions "9:1" passes.
        s.endActions = "9";
        save(d, R.string.info_choose_end_action);
    }

    @Test
    public void dayDialogOffersFreeDaysPlusTheCardsOwnInWeekdayOrder() {
        // With no free day left the dialog does not open, and a toast explains why instead.
        open(detail("9"), R.id.date_row);
        assertEquals(app().getString(R.string.info_too_many_times_specified_day), ShadowToast.getTextOfLatestToast());

        // Mon (1), Sat (6) and Sun (7) are free.
        CardDetailActivity d = detail("9:1:6:7");
        Dialog days = open(d, R.id.date_row);
        // Taps Sun and then Mon; the items stay in weekday order whatever the tap order.
        assertEquals("Mon+,Sat,Sun+,", pick(days, 2, 0));
        ok(days);
        // Mon and Sun are not the weekend pair, so they are listed by name.
        assertEquals("Mon,Sun", text(d, R.id.date_show));
        days = open(d, R.id.date_row);
        // On reopening, the card's own Mon and Sun come back checked alongside free Sat, and
        // tapping Mon unchecks it.
        assertEquals("Mon,Sat,Sun+,", pick(days, 0));
        ok(days);
        assertEquals("Sun", text(d, R.id.date_show));
        // Mon is offered again, unchecked, after being given up.
        assertEquals("Mon,Sat,Sun+,", pick(open(d, R.id.date_row)));
    }

    @Test
    public void cancelledDaysStayFreeWhenTheCardIsSaved() {
        CardDetailActivity d = detail("9:1:2");
        Dialog days = open(d, R.id.date_row);
        // Mon is checked and then cancelled, which must leave it unchecked and free.
        pick(days, 0);
        ((AlertDialog) days).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(300);
        days = open(d, R.id.date_row);
        // After the cancel Mon comes back unchecked, so only Tue is taken.
        assertEquals("Mon,Tue+,", pick(days, 1));
        ok(days);
        ((EditText) d.findViewById(R.id.input_name)).setText("A");
        SenseUtils.Sense s = d.sense;
        s.imageName = "assets://photo_01.png";
        s.startTime = "08:00";
        s.endTime = "09:00";
        s.startActions = "9:1";
        s.endActions = "9:4";
        shadowOf(d).clickMenuItem(R.id.action_save);
        assertTrue(d.isFinishing());
        // Tue went to the card and Mon is still free.
        assertEquals("9:1", SpManager.getInstance(app()).getString("weekdays"));
    }

    @Test
    public void actionChosenForEitherListIsNotOfferedUntilItsRowIsRemoved() {
        CardDetailActivity d = detail("9:1");
        // The action dialogs mark nothing as checked, so no "+" appears; index 2 is Vibrate.
        assertEquals("Silent,Ring,Vibrate,Ring and vibrate,", pick(open(d, R.id.start_add_action), 2));
        Dialog end = open(d, R.id.end_add_action);
        // Vibrate, already on the start list, is missing from the end dialog.
        assertEquals("Silent,Ring,Ring and vibrate,", pick(end));
        end.dismiss();
        ((ListView) d.findViewById(R.id.start_action_list)).getChildAt(0)
                .findViewById(R.id.shared_image_delete_button).performClick();
        // Deleting the start list's only row frees Vibrate, which the end dialog then offers last,
        // at index 3.
        idle(1000);
        assertEquals("Silent,Ring,Ring and vibrate,Vibrate,", pick(open(d, R.id.end_add_action), 3));
        assertEquals("Silent,Ring,Ring and vibrate,", pick(open(d, R.id.start_add_action)));
        // The start list is empty again ("9"), and the end list holds Vibrate (3).
        assertEquals("9", d.sense.startActions);
        assertEquals("9:3", d.sense.endActions);
    }

    @Test
    public void timesFollowThe24HourSetting() {
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
        CardDetailActivity d = detail("9:1");
        time(d, R.id.start_time_row, 14, 30);
        // In 24-hour mode the hour stays 14, and the hidden AM/PM label adds nothing.
        assertEquals("14:30", text(d, R.id.start_time_show) + text(d, R.id.start_am_pm));
    }

    static int pickerHour(Dialog d) {
        // Hours are read back in 24-hour form.
        return ((RadialPickerLayout) d.findViewById(R.id.time_picker)).getHours();
    }

    @Test
    public void pickersOpenAtTheStartTimeAndTwoHoursLaterPastMidnight() {
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
        CardDetailActivity d = detail("9:1");
        time(d, R.id.start_time_row, 22, 30);
        assertEquals(22, pickerHour(open(d, R.id.start_time_row)));
        // The end picker opens two hours after the 22:30 start, so 22 + 2 = 24 wraps to hour 0.
        assertEquals(0, pickerHour(open(d, R.id.end_time_row)));
    }

    @Test
    public void backOrHomeOnNewCardAsksAndOkDiscardsThePickedFile() throws Exception {
        CardDetailActivity d = detail("9:1");
        // A file is created in app storage and handed over as the picture result for request 84,
        // as if one had been picked.
        File picked = StorageUtils.getStorageFile(d, "PIC7.jpg");
        assertTrue(picked.createNewFile());
        d.onActivityResult(84, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Home on a new card asks before leaving, and Cancel keeps the screen open.
        shadowOf(d).clickMenuItem(android.R.id.home);
        idle(300);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertFalse(d.isFinishing());
        // Back asks the same question, with the delete hint as its message.
        d.onBackPressed();
        idle(300);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(d.getString(R.string.ui_text_delete_hint), shadowOf(ask).getMessage().toString());
        ok(ask);
        assertTrue(d.isFinishing());
        // Confirming finishes the screen with RESULT_CANCELED and deletes the picked file.
        assertFalse(picked.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
    }
}
