package com.teltavex.craptv.exoplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Lets the user pick one track of a renderer, or Auto (adaptive), and applies it to the selector.
 */
public class TrackSelectionHelper {

    private final MappingTrackSelector selector;

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
    }

    public void showSelectionDialog(Activity activity, CharSequence title,
                                    MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex) {
        int groupCount = trackInfo.getTrackGroups(rendererIndex).length;
        String[] items = new String[groupCount + 1];
        items[0] = "Auto";
        for (int i = 0; i < groupCount; i++) {
            items[i + 1] = "Track " + (i + 1);
        }
        int override = selector.getSelectionOverride(rendererIndex);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, override == C.INDEX_UNSET ? 0 : override + 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selector.setSelectionOverride(rendererIndex, which == 0 ? C.INDEX_UNSET : which - 1);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
