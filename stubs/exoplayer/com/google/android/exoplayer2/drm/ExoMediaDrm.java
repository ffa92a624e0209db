// Stand-in for ExoPlayer r2.2.0 (not served): keeps state, renders nothing.
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {
}
