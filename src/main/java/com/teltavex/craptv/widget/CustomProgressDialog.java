/*
 * A title-less dialog with a spinner and a message side by side. The static show method builds
 * one, sets its text, progress mode and cancelability, and then shows it.
 */
package com.teltavex.craptv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, built in code.
 */
public class CustomProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels: at density 2.0 it gives 32 px, with any fraction dropped by the
        // int cast.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        // Left padding only, to space the text away from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(progressBar);
        layout.addView(messageView);
        setContentView(layout);
    }

    public static CustomProgressDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.messageView.setText(message);
        dialog.progressBar.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
