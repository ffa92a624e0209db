// Stand-in for ExoPlayer r2.2.0 (not served): keeps state, renders nothing.
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows nothing: the stand-in has no playback details to report. */
public final class DebugTextViewHelper {
    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
    }

    public void start() {
    }

    public void stop() {
    }
}
