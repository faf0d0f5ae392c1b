/*
 * Shows a multi-choice dialog of weekday items whose initial checks come from two colon-separated
 * day strings parsed in the constructor. The item texts and checked states are saved and restored
 * across recreation. The three listeners are set only by the constructor.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.utils.LogWrapper;

public class DatePickerDialog extends DialogFragment {

    private String[] weekdays;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * One flag per item in weekdays; the array is passed to setMultiChoiceItems, so it is the
     * array the dialog reads its checks from.
     */
    private boolean[] checkedItems;

    private final String weekdaysKey = "weekdays";
    private final String selectedKey = "selected";

    private ResourcesManager resourcesManager;

    public DatePickerDialog() {
    }

    /**
     * @param savedWeekDays    colon-separated saved day string
     * @param weekdays         text items of the option list
     * @param tempDays         colon-separated day string to mark as checked
     * @param multiListener    listener for item checks
     * @param positiveListener listener for the OK button
     * @param negativeListener listener for the cancel button
     */
    public DatePickerDialog(String savedWeekDays, String[] weekdays, String tempDays,
            DialogInterface.OnMultiChoiceClickListener multiListener,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        this.weekdays = weekdays;
        this.multiChoiceListener = multiListener;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        resourcesManager = ResourcesManager.getInstance(getActivity());

        // Every entry starts false, so each item stays unchecked unless the matching below sets
        // it.
        checkedItems = new boolean[weekdays.length];

        String[] pureSaved = savedWeekDays.split(":");
        // One less than the number of colon-separated tokens in the saved string. It sizes
        // matchedDays, so each "9" token stripped below takes one slot away.
        int length = pureSaved.length - 1;
        // Strings of length 0 or 1 skip the matching, and every item stays unchecked.
        if (tempDays.length() > 1 && savedWeekDays.length() > 1) {
            // Removes every "9:" substring from both strings before the digit tests.
            tempDays = tempDays.replace("9:", "");
            savedWeekDays = savedWeekDays.replace("9:", "");
            String[] matchedDays = new String[length];
            int count = 0;
            // Collects the digits 1 to 7 present in the saved string, in ascending order.
            // matchedDays therefore lists saved days, not weekday positions.
            for (int i = 1; i <= 7; i++) {
                if (savedWeekDays.contains("" + i)) {
                    matchedDays[count] = "" + i;
                    count++;
                }
            }
            LogWrapper.logError("");
            LogWrapper.logError(tempDays);

            // Item i is checked when the temporary string contains the i-th saved digit. For
            // example, saved "2:5:" and temp "5:" give matchedDays ["2","5"], so item 1 is the one
            // checked.
            for (int i = 0; i < this.weekdays.length; i++) {
                if (tempDays.contains(matchedDays[i])) {
                    checkedItems[i] = true;
                }
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored arrays replace the ones built in the constructor, keeping checks the user
        // changed before recreation.
        if (savedInstanceState != null) {
            weekdays = savedInstanceState.getStringArray(weekdaysKey);
            checkedItems = savedInstanceState.getBooleanArray(selectedKey);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        // The dialog toggles entries of checkedItems in place as the user taps them, and then
        // calls multiChoiceListener.
        builder.setMultiChoiceItems(weekdays, checkedItems, multiChoiceListener);
        builder.setPositiveButton(getString(android.R.string.ok), positiveListener);
        builder.setNegativeButton(getString(android.R.string.cancel), negativeListener);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each array is saved only when present.
        if (weekdays != null) {
            outState.putStringArray(weekdaysKey, weekdays);
        }
        if (checkedItems != null) {
            outState.putBooleanArray(selectedKey, checkedItems);
        }
    }
}
