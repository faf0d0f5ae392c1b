/*
 * An EditText subclass that adds no behavior; its two constructors pass straight to EditText, for
 * XML inflation or code.
 */
package com.pelviro.forgotvibrate.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SenseEditText extends EditText {
    public SenseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SenseEditText(Context context) {
        super(context);
    }
}
