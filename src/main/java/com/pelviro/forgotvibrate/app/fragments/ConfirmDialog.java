/*
 * Shows a titleless OK/Cancel dialog with the given message, passing each button's click to the
 * listener supplied for it. Only the constructor sets the message and listeners; none of them is
 * saved to instance state.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

public class ConfirmDialog extends DialogFragment {

    private String message;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog() {
    }

    public ConfirmDialog(String message, DialogInterface.OnClickListener positiveListener,
                         DialogInterface.OnClickListener negativeListener) {
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message);
        // Uses the platform's own OK and Cancel strings, so the labels follow the device language.
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        Dialog dialog = builder.create();
        // Called on the created dialog before it is shown, so the window has no title area and the
        // message fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
