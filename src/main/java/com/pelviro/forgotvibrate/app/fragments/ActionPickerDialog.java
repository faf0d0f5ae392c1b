/*
 * Shows a list dialog of action names, each with an icon taken from ResourcesManager. Tapping a
 * row calls the supplied listener with the row's position in the actions array. The array is
 * written to the saved state and read back when the dialog is rebuilt; the listener comes only
 * from the constructor.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelviro.forgotvibrate.app.adapters.ArrayAdapterWithIcon;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;

public class ActionPickerDialog extends DialogFragment {

    private String[] actions;
    private DialogInterface.OnClickListener listener;

    private final String bundleKey = "actions";

    public ActionPickerDialog() {
    }

    public ActionPickerDialog(String[] actions, DialogInterface.OnClickListener listener) {
        this.actions = actions;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            actions = savedInstanceState.getStringArray(bundleKey);
        }

        // pics runs parallel to actions, so icon i belongs to action i in the adapter.
        Integer[] pics = new Integer[actions.length];
        int i = 0;
        for (String action : actions) {
            int index = ResourcesManager.getInstance(getActivity()).getActionIndex(action);
            // The icon lookup takes the action index minus one. For example, an action at index 3
            // gets the icon stored at position 2.
            pics[i] = ResourcesManager.getInstance(getActivity()).getIconRes(index - 1);
            i++;
        }

        ArrayAdapterWithIcon arrayAdapterWithIcon = new ArrayAdapterWithIcon(getActivity(),
                getActivity().getLayoutInflater(), actions, pics);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        // The listener receives the tapped row's position within actions.
        builder.setAdapter(arrayAdapterWithIcon, listener);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null array is not saved.
        if (actions != null) {
            outState.putStringArray(bundleKey, actions);
        }
        super.onSaveInstanceState(outState);
    }
}
