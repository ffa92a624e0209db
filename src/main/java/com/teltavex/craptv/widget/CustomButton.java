/*
 * An AppCompatButton that passes the context and XML attributes straight through, for use in
 * layouts.
 */
package com.teltavex.craptv.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
