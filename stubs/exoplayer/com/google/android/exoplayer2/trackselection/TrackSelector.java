// Stand-in for ExoPlayer r2.2.0 (not served): keeps state, renders nothing.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    /** Called by the stand-in player when it prepares a source. */
    public abstract void selectTracks(int rendererCount);
}
