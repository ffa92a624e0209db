/*
 * Hosts a SimpleExoPlayer's video output and its on-screen controls in one frame, and forwards the
 * host's calls to the controller. The constructor stacks a full-size SurfaceView with the
 * controller over it. setPlayer moves the video output to that surface and hands the same player
 * to the controller. The remaining methods only delegate to the controller.
 */
package com.teltavex.craptv.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player view: the surface the video plays on, under a {@link CustomMediaController}.
 */
public class CustomExoplayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final CustomMediaController controller;
    private SimpleExoPlayer player;

    public CustomExoplayerView(Context context) {
        this(context, null);
    }

    public CustomExoplayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExoplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The surface is added before the controller, so the FrameLayout draws the controls above
        // the video.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new CustomMediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        // The previous player is detached from its video surface before the switch, so the old and
        // new players do not both target this surface.
        if (this.player != null) {
            this.player.setVideoSurface(null);
        }
        this.player = player;
        // The new player is dereferenced here, so it must not be null.
        player.setVideoSurfaceView(surfaceView);
        controller.setPlayer(player);
    }

    public void setControllerVisibilityListener(CustomMediaController.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setActionListener(CustomMediaController.PlayerActions playerActions) {
        controller.setPlayerActions(playerActions);
    }

    public void showController() {
        controller.show();
    }

    public void hideController() {
        controller.hide();
    }

    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        return controller.dispatchMediaKeyEvent(event);
    }

    public void toggleFullScreenIcon() {
        controller.toggleFullScreenIcon();
    }
}
