/*
 * Inflates the player's control bar and routes its clicks. Play/pause acts on the held player
 * directly, and the full-screen button flips its own icon state before telling the host. The other
 * buttons are forwarded to the host's PlayerActions. show and hide change visibility and report
 * each change to an optional VisibilityListener. The play/pause icon is redrawn from the player's
 * playWhenReady flag when the player is set, when the bar is shown, and when a click or media key
 * changes playback.
 */
package com.teltavex.craptv.exoplayer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.teltavex.craptv.R;

/**
 * Player controls: play/pause, volume, audio and video quality, full screen and back. All but
 * play/pause are handed to the host through {@link PlayerActions}. Starts hidden.
 */
public class CustomMediaController extends FrameLayout implements View.OnClickListener {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public interface PlayerActions {
        void toggleFullScreen();

        void updateAudioQuality();

        void updateVideoQuality();

        void setVolumeBar(View anchorView);

        void doBack();
    }

    private final ImageButton playPauseButton;
    private final ImageButton fullScreenButton;
    private final View volumeButton;
    private final View audioButton;
    private final View videoButton;
    private final View backButton;
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;
    private PlayerActions playerActions;
    /**
     * This is local icon state only. It starts false and is never read back from the host, so it
     * matches the real mode only while every full-screen change goes through toggleFullScreenIcon.
     */
    private boolean isFullScreen;

    public CustomMediaController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_media_controller, this);
        playPauseButton = findViewById(R.id.exo_play_pause);
        fullScreenButton = findViewById(R.id.exo_full_screen);
        volumeButton = findViewById(R.id.exo_volume);
        audioButton = findViewById(R.id.exo_audio);
        videoButton = findViewById(R.id.exo_video);
        backButton = findViewById(R.id.exo_back);
        // This view is the single listener for all six buttons, and onClick tells them apart by
        // identity.
        for (View button : new View[]{playPauseButton, fullScreenButton, volumeButton, audioButton, videoButton, backButton}) {
            button.setOnClickListener(this);
        }
        // The bar starts GONE without notifying a visibility listener, since none can have been
        // set yet.
        setVisibility(GONE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updatePlayPause();
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setPlayerActions(PlayerActions playerActions) {
        this.playerActions = playerActions;
    }

    public void show() {
        // The icon is refreshed first, so it matches the player's current playWhenReady when the
        // bar appears.
        updatePlayPause();
        changeVisibility(VISIBLE);
    }

    public void hide() {
        changeVisibility(GONE);
    }

    /** Flips the full-screen icon and asks the host to switch full screen. */
    public void toggleFullScreenIcon() {
        isFullScreen = !isFullScreen;
        fullScreenButton.setImageResource(isFullScreen ? android.R.drawable.ic_menu_close_clear_cancel
                : android.R.drawable.ic_menu_zoom);
        if (playerActions != null) {
            playerActions.toggleFullScreen();
        }
    }

    /** Handles the play, pause and play/pause media keys. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Any other key, or any key before a player is set, returns false so the caller can handle
        // it.
        if (player == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            return false;
        }
        // Only ACTION_DOWN changes playback, but ACTION_UP is still consumed by returning true, so
        // one press acts once. Example: PLAY_PAUSE while playWhenReady is true sets it to false,
        // PAUSE always sets false, and PLAY always sets true.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            player.setPlayWhenReady(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                    || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && !player.getPlayWhenReady()));
            updatePlayPause();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updatePlayPause();
            }
        } else if (view == fullScreenButton) {
            toggleFullScreenIcon();
        } else if (playerActions == null) {
            return;
        } else if (view == volumeButton) {
            playerActions.setVolumeBar(view);
        } else if (view == audioButton) {
            playerActions.updateAudioQuality();
        } else if (view == videoButton) {
            playerActions.updateVideoQuality();
        } else if (view == backButton) {
            playerActions.doBack();
        }
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    private void changeVisibility(int visibility) {
        setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }
}
