/*
 * Builds a single-choice dialog for one renderer, listing Auto followed by one entry per track
 * group. The user's choice is written back to the MappingTrackSelector, either as an override or
 * as a cleared override. The dialog pre-checks the current override, so reopening it shows the
 * last choice.
 */
package com.teltavex.craptv.exoplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Lets the user pick one track of a renderer, or Auto (adaptive), and applies it to the selector.
 */
public class TrackSelectionHelper {

    private final MappingTrackSelector selector;
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, CharSequence title,
                                    MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex) {
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        int groupCount = trackGroups.length;
        // The array has one slot more than the group count: index 0 is Auto and group i sits at
        // index i + 1. Example: 3 groups give Auto, Track 1, Track 2, Track 3.
        String[] items = new String[groupCount + 1];
        items[0] = "Auto";
        for (int i = 0; i < groupCount; i++) {
            items[i + 1] = "Track " + (i + 1);
        }
        // With no override, Auto (item 0) is checked; an override on group 2 checks item 3.
        MappingTrackSelector.SelectionOverride override = selector.getSelectionOverride(rendererIndex, trackGroups);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, override == null ? 0 : override.groupIndex + 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    selector.clearSelectionOverrides(rendererIndex);
                                } else {
                                    // Item which maps back to group which - 1, and its track 0 is
                                    // pinned through the adaptive factory.
                                    selector.setSelectionOverride(rendererIndex, trackGroups,
                                            new MappingTrackSelector.SelectionOverride(adaptiveTrackSelectionFactory, which - 1, 0));
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
