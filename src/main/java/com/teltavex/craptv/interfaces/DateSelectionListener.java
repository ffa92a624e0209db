/*
 * A callback that reports the position of the selected date in a list.
 */
package com.teltavex.craptv.interfaces;

public interface DateSelectionListener {

    void onDateSelected(int position);
}
