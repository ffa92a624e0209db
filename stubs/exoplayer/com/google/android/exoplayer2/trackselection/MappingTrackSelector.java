// Stand-in for ExoPlayer r2.2.0 (not served): keeps state, renders nothing.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseIntArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int length;
        private final TrackGroupArray trackGroups = new TrackGroupArray(1);

        MappedTrackInfo(int length) {
            this.length = length;
        }

        /** Each renderer of the stand-in has one track group. */
        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups;
        }

        /** The stand-in plays every track it maps. */
        public int getTrackTypeRendererSupport(int trackType) {
            return RENDERER_SUPPORT_PLAYABLE_TRACKS;
        }
    }

    private final SparseIntArray selectionOverrides = new SparseIntArray();
    private MappedTrackInfo currentMappedTrackInfo;

    @Override
    public void selectTracks(int rendererCount) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererCount);
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Fixes a renderer to one of its track groups; {@link C#INDEX_UNSET} means adaptive (Auto). */
    public final void setSelectionOverride(int rendererIndex, int groupIndex) {
        selectionOverrides.put(rendererIndex, groupIndex);
    }

    public final int getSelectionOverride(int rendererIndex) {
        return selectionOverrides.get(rendererIndex, C.INDEX_UNSET);
    }
}
