/*
 * A callback that reports the position of a clicked item among the relevant search results.
 */
package com.teltavex.craptv.interfaces;

public interface SearchListener {

    void onRelevantItemClicked(int position);
}
