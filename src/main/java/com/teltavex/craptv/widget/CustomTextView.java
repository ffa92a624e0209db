/*
 * An AppCompatTextView that passes the context and XML attributes straight through, for use in
 * layouts.
 */
package com.teltavex.craptv.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
