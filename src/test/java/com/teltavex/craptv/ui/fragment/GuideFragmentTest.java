/*
 * Exercises the TV guide reached from the bottom bar. The first test pins the clock at 13:30 and
 * checks the seven day tabs and the arrow buttons. It then checks that today's list marks and
 * plays the show on air through a catch-up URL for today, while another day marks none. The second
 * test makes a day request fail during an activity rebuild and expects the rebuilt guide to show
 * the server error. The default time zone is saved per instance and restored after each test,
 * because clockReads changes it.
 */
package com.teltavex.craptv.ui.fragment;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.R;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;

import org.junit.After;
import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.TimeZone;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideFragmentTest extends AppTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sevenDayTabsLoadTheChosenDayAndTheShowOnAirPlays() {
        // At 13:30, slot (13 × 60 + 30) / 180 = 810 / 180 = 4, the 12:00–15:00 show.
        AppHost.clockReads(13, 30);
        MiddlewareServer.giveSubscription("test@example.com");
        // The permission is granted because, in HomeFragmentTest, no player exists without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.click(R.id.action_schedule);
        RecyclerView days = host.view(R.id.days_recycler_view);
        assertEquals(7, days.getAdapter().getItemCount());
        // On the first day the left arrow is hidden; after one tap on the right arrow it shows and
        // the list has moved past position 0.
        assertEquals(View.GONE, host.view(R.id.arrow_left_layout).getVisibility());
        host.click(R.id.arrow_right_layout);
        assertEquals(View.VISIBLE, host.view(R.id.arrow_left_layout).getVisibility());
        assertTrue(((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        days.scrollToPosition(2);
        host.settle();
        // Position 2 is not today, so its eight three-hour shows carry no NOW PLAYING mark.
        days.findViewHolderForAdapterPosition(2).itemView.performClick();
        host.settle();
        RecyclerView programmes = host.view(R.id.programmes_recycler_view);
        assertEquals(8, programmes.getAdapter().getItemCount());
        assertTrue(host.screen(), !host.screen().contains("NOW PLAYING"));

        days.scrollToPosition(0);
        host.settle();
        // Position 0 is today; the catch-up URL below uses LocalDate.now().
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        int slot = 4;
        programmes.scrollToPosition(slot);
        host.settle();
        RecyclerView.ViewHolder onAir = programmes.findViewHolderForAdapterPosition(slot);
        // The label is uppercased before comparing, so the check does not depend on its letter
        // case.
        assertEquals("NOW PLAYING", ((TextView) onAir.itemView.findViewById(R.id.txt_now_playing)).getText().toString().toUpperCase());
        onAir.itemView.findViewById(R.id.main).performClick();
        host.settle();
        assertTrue(host.current() instanceof LiveTVPlayerActivity);
        String url = Players.playing(host.current());
        // The URL is passed as the failure message so that a wrong address is shown.
        assertTrue(url, url.startsWith(MiddlewareServer.BASE_URL + "catchup/ch1/" + LocalDate.now() + "/"));
    }

    @Test
    public void aDayFailingToLoadAfterTheGuideWasRebuiltShowsTheNewGuide() {
        MiddlewareServer.giveSubscription("test@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.click(R.id.action_schedule);
        RecyclerView days = host.view(R.id.days_recycler_view);
        // The server is stopped before the rebuild, so the day request made from the tap fails.
        MiddlewareServer.stop();
        // A configuration change is under way when the user taps a day; the day's request then fails.
        host.current().recreate();
        // days still refers to the list from before recreate(); the tap reaches the guide while it
        // is being rebuilt.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        // The error must appear on the new screen, not on the discarded one.
        assertTrue(host.screen(), host.screen().contains(host.current().getString(R.string.str_internal_server_error)));
    }

}
