/*
 * Checks the Home screen's live player and today's schedule for a signed-in user. It covers the
 * player's info popup, the quality dialog, the volume popup and share, and the rule that no player
 * is created without storage permission. It checks that Home plays again after search, after back
 * and after a return from the background. It also pins the clock to show that a show stays on air
 * until the minute it ends, on Home and in the guide. clockReads changes the default time zone,
 * which restoreClock puts back after each test.
 */
package com.teltavex.craptv.ui.fragment;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.Views;
import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;

import org.junit.After;
import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * The stream URL the Home player is expected to play.
     */
    public static final String LIVE = "https://stream.example/hera/videos/live/master.m3u8";

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void livePlayerStartsTodaysScheduleMarksTheShowOnAirAndInfoQualityVolumeShareWork() throws Exception {
        // 13:30 gives slot 810 / 180 = 4, so the on-air show starts at 12:00.
        AppHost.clockReads(13, 30);
        MiddlewareServer.giveSubscription("test@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        HomeFragment home = (HomeFragment) ((FragmentActivity) host.current())
                .getSupportFragmentManager().findFragmentById(R.id.container);
        Players.assertPlays(LIVE, home);

        // The stand-in airs a show every three hours from midnight: the one on air, then the rest of the day.
        int slot = 4;
        RecyclerView shows = host.view(R.id.listShows);
        // 8 − 4 = 4 rows: the show on air and the three after it.
        assertEquals(8 - slot, shows.getAdapter().getItemCount());
        View onAir = shows.findViewHolderForAdapterPosition(0).itemView;
        // LocalTime.of(12, 0) formats as "12:00 PM" in the row's hh:mm a pattern.
        assertEquals(LocalTime.of(slot * 3, 0).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)),
                ((TextView) onAir.findViewById(R.id.textViewShowTime)).getText().toString());
        assertEquals("Now Playing", ((TextView) onAir.findViewById(R.id.textViewShowIsPlaying)).getText().toString());
        assertEquals("3 Hours", ((TextView) onAir.findViewById(R.id.textViewShowDuration)).getText().toString());
        shows.scrollToPosition(1);
        host.settle();
        // Only the first row is marked; later rows show an empty label.
        assertEquals("", ((TextView) shows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textViewShowIsPlaying)).getText().toString());

        host.click(R.id.imageViewPlayerInfo);
        // The info button toggles the popup; its channel list holds two entries.
        assertEquals(View.VISIBLE, host.view(R.id.popup).getVisibility());
        assertEquals(2, ((RecyclerView) host.view(R.id.recyclerChannelList)).getAdapter().getItemCount());
        host.click(R.id.imageViewPlayerInfo);
        assertEquals(View.GONE, host.view(R.id.popup).getVisibility());

        host.click(R.id.exo_video);
        assertTrue(host.screen(), host.screen().contains("Change Video Quality"));

        host.click(R.id.exo_volume);
        PopupWindow volume = shadowOf(app).getLatestPopupWindow();
        assertTrue(volume.isShowing());
        ((SeekBar) volume.getContentView().findViewById(R.id.seekBar1)).setProgress(2);
        // Setting the seek bar to 2 must set the music stream volume to 2.
        assertEquals(2, ((AudioManager) app.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // A share target is installed first so that the share intent can resolve and its text can
        // be read back.
        Views.installShareApp();
        host.view(R.id.imageViewPlayerShare).performClick();
        assertEquals(app.getString(R.string.str_share_crap_text) + app.getString(R.string.str_crap_url), Views.shared());
    }

    /**
     * Without READ_EXTERNAL_STORAGE no player is created, so the quality button has nothing to
     * offer and shows no dialog.
     */
    @Test
    public void qualityWithoutStoragePermissionHasNoPlayerToChooseFrom() {
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        assertNull(Players.of(((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container)));
        host.click(R.id.exo_video);
        assertFalse(host.screen(), host.screen().contains("Change Video Quality"));
    }

    @Test
    public void homePlaysAgainAfterSearchAfterBackAndAfterReturningFromTheBackground() {
        MiddlewareServer.giveSubscription("test@example.com");
        final CrapTVApplication crapTV = (CrapTVApplication) app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        FragmentManager fragments = ((FragmentActivity) host.current()).getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.container);

        // Opening and closing search must resume live play on the same Home fragment.
        host.click(R.id.imgSearch);
        host.click(R.id.img_search_menu_close);
        Players.assertPlays(LIVE, home);

        host.click(R.id.action_schedule);
        // Back from the Guide returns to Home, which must play again.
        host.pressBack();
        Players.assertPlays(LIVE, home);

        host.click(R.id.action_schedule);
        host.click(R.id.action_home);
        // On Home this back press only shows the exit toast, so Home stays in the container.
        host.pressBack();
        SimpleExoPlayer before = Players.of(home);
        // leaveAndReturn waits until the application reports wasInBackground before bringing the
        // app back.
        host.leaveAndReturn(() -> crapTV.wasInBackground);
        assertSame(home, fragments.findFragmentById(R.id.container));
        // After the return, the same fragment holds a new player, which must play the live stream.
        assertNotSame(before, Players.of(home));
        Players.assertPlays(LIVE, home);
    }

    @Test
    public void aShowIsOnAirUntilTheMinuteItEndsOnHomeAndInTheGuide() {
        MiddlewareServer.giveSubscription("test@example.com");
        // The stand-in airs shows from 12:00 and from 15:00 (device time).
        assertEquals("12:00 PM", onAirWhenTheClockReads(14, 58, false));
        assertEquals("03:00 PM", onAirWhenTheClockReads(15, 0, true));
    }

    /** Starts the app in a time zone where the device clock reads hour:minute; the start time of the show marked on air. */
    private String onAirWhenTheClockReads(int hour, int minute, boolean signedIn) {
        AppHost.clockReads(hour, minute);
        AppHost host = signedIn ? AppHost.launch() : AppHost.signIn("test@example.com", "Passw0rd!");
        View home = ((RecyclerView) host.view(R.id.listShows)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Now Playing", ((TextView) home.findViewById(R.id.textViewShowIsPlaying)).getText().toString());
        String start = ((TextView) home.findViewById(R.id.textViewShowTime)).getText().toString();
        host.click(R.id.action_schedule);
        int slot = (hour * 60 + minute) / 180;
        RecyclerView guide = host.view(R.id.programmes_recycler_view);
        // Scrolling to slot - 1 binds both the on-air row and the row before it.
        guide.scrollToPosition(slot - 1);
        host.settle();
        View row = guide.findViewHolderForAdapterPosition(slot).itemView;
        assertEquals(start, ((TextView) row.findViewById(R.id.txt_start_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_now_playing).getVisibility());
        assertTrue(row.findViewById(R.id.main).isSelected());
        // The previous show must not also be selected, so only one row is marked on air.
        assertFalse(guide.findViewHolderForAdapterPosition(slot - 1).itemView.findViewById(R.id.main).isSelected());
        return start;
    }
}
