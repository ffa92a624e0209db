// Stand-in for ExoPlayer r2.2.0 (not served): keeps state, renders nothing.
package com.google.android.exoplayer2;

import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** One video and one audio renderer; each gets one track group when a source is prepared. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};

    private final TrackSelector trackSelector;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    private long positionMs;
    private SurfaceView surfaceView;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * This listener and the next two are dropped here, while ExoPlayer keeps them.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /** Video goes to the given surface, no longer to a surface view. */
    public void setVideoSurface(Surface surface) {
        // The given surface itself is not stored.
        surfaceView = null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    /**
     * Goes straight to STATE_READY and notifies listeners at once. ExoPlayer loads asynchronously
     * and passes through buffering.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        trackSelector.selectTracks(RENDERER_TYPES.length);
        playbackState = STATE_READY;
        notifyStateChanged();
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void release() {
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /**
     * True whenever a source is set. ExoPlayer asks the timeline instead.
     */
    public boolean isCurrentWindowSeekable() {
        return mediaSource != null;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
