/*
 * A TextView subclass that adds no behavior; both constructors pass straight to TextView for XML
 * or code creation.
 */
package com.pelviro.forgotvibrate.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SenseTextView extends TextView {

    public SenseTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SenseTextView(Context context){
        super(context);
    }
}
