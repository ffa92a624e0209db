/*
 * Drives LiveTVPlayerActivity both through the app's navigation and from direct intents. It
 * inspects the player, track selector and popup window kept in private fields by reflection. The
 * first test walks one episode session: controls, full screen, the info popup, switching episode,
 * video and audio track choice, volume, share, and retry after a source error. The others check
 * that the storage permission answer decides whether a player is built, and that a live stream
 * rejoins after falling behind the live window but needs a retry after other errors.
 */
package com.teltavex.craptv.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.Views;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTVPlayerActivityTest extends AppTest {

    /**
     * Every stream() intent opens LIVE. Each episode is expected at VOD plus its id plus ".m3u8",
     * for example VOD + "E101-1-2.m3u8".
     */
    private static final String LIVE = MiddlewareServer.BASE_URL + "live/ch1/master.m3u8";
    private static final String VOD = MiddlewareServer.BASE_URL + "vod/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void subscribed() {
        // The test account gets a subscription before each test, so sign-in reaches MainActivity.
        MiddlewareServer.giveSubscription("test@example.com");
    }

    @Test
    public void episodePlaysWithControlsInfoTracksVolumeShareAndRetry() throws Exception {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // Both permissions are granted up front so the player is built without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host.<BottomNavigationView>view(R.id.bottom_navigation).setSelectedItemId(R.id.action_shows);
        host.settle();
        Views.tap(host, "Flat Share");
        // Tapping the season episode image opens the player on the first episode, E101-1-1.
        click(host, host.view(R.id.ondemand_synopsis_season_episode_image_parent));
        Activity player = host.current();
        assertTrue(host.screen(), player instanceof LiveTVPlayerActivity);
        assertPlaying(player, "E101-1-1");
        // Compared by identity: the player must render into the first child of player_view.
        assertTrue(field(exo(player), "surfaceView") == ((ViewGroup) host.view(R.id.player_view)).getChildAt(0));

        // A touch down and up, rather than performClick, makes the controller appear. Play/pause
        // then pauses the player, so playWhenReady is false.
        tap(host, host.view(R.id.player_view));
        assertTrue(host.view(R.id.exo_play_pause).isShown());
        click(host, host.view(R.id.exo_play_pause));
        assertFalse(exo(player).getPlayWhenReady());

        // Full screen hides the bottom view and the action bar. The first back press leaves full
        // screen and keeps the same activity.
        click(host, host.view(R.id.exo_full_screen));
        assertEquals(View.GONE, host.view(R.id.viewPlayerBottomView).getVisibility());
        assertFalse(((LiveTVPlayerActivity) player).getSupportActionBar().isShowing());
        host.pressBack();
        assertEquals(View.VISIBLE, host.view(R.id.viewPlayerBottomView).getVisibility());
        assertTrue(host.current() == player);

        click(host, host.view(R.id.imageViewPlayerInfo));
        assertTrue(host.screen(), host.screen().contains("Moving In\n  Episode 1\n  Nobody agrees"));
        // Choosing "The Rota" through the info icon in its own row switches playback to E101-1-2,
        // and the popup title follows.
        click(host, host.view(R.id.imageViewPlayButton));
        click(host, ((View) Views.withText(host, "The Rota").getParent()).findViewById(R.id.imageViewPlayerInfoIcon));
        assertPlaying(player, "E101-1-2");
        assertEquals("The Rota", host.<TextView>view(R.id.textViewPopupInfoTitle).getText().toString());

        // Quality is reached through the options menu and audio through the more button. In each
        // dialog, item 1 ("Track 1") sets an override on renderer 0 or 1 with group index 0.
        shadowOf(player).clickMenuItem(R.id.action_option);
        chooseTrack(host, "Change Video Quality");
        assertEquals(0, override(player, 0).groupIndex);
        click(host, host.view(R.id.imageViewPlayerMore));
        chooseTrack(host, "Audio");
        assertEquals(0, override(player, 1).groupIndex);

        // Moving the popup seek bar to 3 sets STREAM_MUSIC to 3 and shows "3" in txtPopupVolume.
        click(host, host.view(R.id.exo_volume));
        View volume = ((PopupWindow) field(player, "myPopupWindow")).getContentView();
        ((SeekBar) volume.findViewById(R.id.seekBar1)).setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("3", ((TextView) volume.findViewById(R.id.txtPopupVolume)).getText().toString());

        // A share target is installed first. The shared text must end with the URL of the episode
        // now playing, not the first one.
        Views.installShareApp();
        host.view(R.id.imageViewPlayerShare).performClick();
        assertTrue(Views.shared().endsWith(VOD + "E101-1-2.m3u8"));

        ((LiveTVPlayerActivity) player).onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException("Stream unreachable")));
        assertEquals("Stream unreachable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.view(R.id.retry_button).getVisibility());
        click(host, host.view(R.id.retry_button));
        assertEquals(View.GONE, host.view(R.id.retry_button).getVisibility());
        assertPlaying(player, "E101-1-2");

        // Back from the player returns to MainActivity.
        host.pressBack();
        assertTrue(host.screen(), host.current() instanceof MainActivity);
    }

    @Test
    public void storageAnswerDecidesWhetherThePlayerIsBuilt() throws Exception {
        // Without the storage permission, setup shows a dialog and leaves "player" null. A denial
        // for request code 201 toasts and finishes the activity.
        LiveTVPlayerActivity denied = Robolectric.buildActivity(LiveTVPlayerActivity.class, stream("Live")).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, field(denied, "player"));
        denied.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        LiveTVPlayerActivity allowed = Robolectric.buildActivity(LiveTVPlayerActivity.class, stream("Live")).setup().get();
        // The permission is granted before answering 201 with GRANTED, so the player is built on
        // the intent's LIVE URI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        allowed.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(allowed.isFinishing());
        assertEquals(LIVE, ((HlsMediaSource) exo(allowed).getMediaSource()).getUri().toString());
    }

    @Test
    public void liveStreamHasNoRecommendationsAndRejoinsAfterFallingBehindTheLiveWindow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LiveTVPlayerActivity player = Robolectric.buildActivity(LiveTVPlayerActivity.class, stream("Live")).setup().get();
        // For media type "Live" the info popup opens, but the recommendation row stays hidden.
        player.findViewById(R.id.imageViewPlayerInfo).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.popup).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.layoutPlayerRecommendation).getVisibility());

        // BehindLiveWindowException needs no retry button: the player restarts at position 0 and
        // is ready again. The IOException below shows the button, and retry resumes at the 5000 ms
        // reached before.
        exo(player).seekTo(0, 5000);
        player.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new BehindLiveWindowException()));
        assertEquals(View.GONE, player.findViewById(R.id.retry_button).getVisibility());
        assertEquals(0, exo(player).getCurrentPosition());
        assertEquals(ExoPlayer.STATE_READY, exo(player).getPlaybackState());

        exo(player).seekTo(0, 5000);
        player.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException("Lost")));
        assertEquals(View.VISIBLE, player.findViewById(R.id.retry_button).getVisibility());
        player.findViewById(R.id.retry_button).performClick();
        assertEquals(5000, exo(player).getCurrentPosition());
    }

    /**
     * Launch intent for direct tests: ACTION_VIEW on LIVE, with a media type, a channel name and
     * an empty recommendation list.
     */
    private static Intent stream(String mediaType) {
        return new Intent(LiveTVPlayerActivity.ACTION_VIEW, Uri.parse(LIVE)).putExtra("media_type", mediaType)
                .putExtra("channel_name", "Night Desk").putExtra("recommendation_shows", "");
    }

    private static void chooseTrack(AppHost host, String title) {
        host.settle();
        // The latest dialog must list the title, then "Auto", then "Track 1". Position 1 in the
        // list is "Track 1".
        assertTrue(host.screen(), host.screen().contains("[dialog]\n  " + title + "\n  Auto\n  Track 1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        host.settle();
    }

    private static void click(AppHost host, View view) {
        view.performClick();
        // Settling after each action lets posted UI work finish before the next assertion.
        host.settle();
    }

    private static void tap(AppHost host, View view) {
        // ACTION_UP follows ACTION_DOWN 50 ms later at the same point (10, 10), so it reads as one
        // short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
    }

    private static void assertPlaying(Activity player, String episode) throws Exception {
        SimpleExoPlayer exo = exo(player);
        assertEquals(VOD + episode + ".m3u8", ((HlsMediaSource) exo.getMediaSource()).getUri().toString());
        assertEquals(ExoPlayer.STATE_READY, exo.getPlaybackState());
    }

    private static SimpleExoPlayer exo(Activity player) throws Exception {
        return (SimpleExoPlayer) field(player, "player");
    }

    /**
     * Looks up the override for a renderer against its current mapped track groups. A test that
     * expects a choice fails if none was made.
     */
    private static MappingTrackSelector.SelectionOverride override(Activity player, int rendererIndex) throws Exception {
        MappingTrackSelector selector = (MappingTrackSelector) field(player, "trackSelector");
        return selector.getSelectionOverride(rendererIndex, selector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses. It throws
     * NoSuchFieldException if the name is declared elsewhere.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
