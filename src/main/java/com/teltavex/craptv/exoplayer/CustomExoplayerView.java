package com.teltavex.craptv.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player view: the area the video plays in, hosting a {@link CustomMediaController}.
 */
public class CustomExoplayerView extends FrameLayout {

    private final CustomMediaController controller;

    public CustomExoplayerView(Context context) {
        this(context, null);
    }

    public CustomExoplayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExoplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new CustomMediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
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
