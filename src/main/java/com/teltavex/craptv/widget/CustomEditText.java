/*
 * An AppCompatEditText that passes the context and XML attributes straight through, for use in
 * layouts.
 */
package com.teltavex.craptv.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
