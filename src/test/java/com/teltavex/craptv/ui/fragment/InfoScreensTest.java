/*
 * Opens the About Us, Brands and Our Team screens from the drawer for a subscribed, signed-in user
 * and checks the items each lists. Two tests rely on timing. One leaves Brands while its requests
 * to a stopped server are still pending and expects Home. The other rebuilds About Us while its
 * loading dialog shows and expects the dialog gone and the rebuilt screen filled. drawerRow is the
 * common way to reach each screen.
 */
package com.teltavex.craptv.ui.fragment;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InfoScreensTest extends AppTest {

    /**
     * Runs before every test, so every signIn here has a subscription.
     */
    @Before
    public void subscribed() {
        MiddlewareServer.giveSubscription("test@example.com");
    }

    @Test
    public void aboutUsOurTeamAndBrandsListTheirComponents() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // Drawer row 1 is About Us, row 3 Our Team and row 2 Brands.
        drawerRow(host, 1);
        assertTrue(host.screen(), host.screen().contains("SINCE 2017?\n  Crap TV is a small channel"));
        assertEquals(3, host.<RecyclerView>view(R.id.recycler_view_about_us).getAdapter().getItemCount());

        drawerRow(host, 3);
        assertTrue(host.screen(), host.screen().contains("Aisha Rahman\n  Director\n  Ben Carter\n  Programming\n  Mei Lin Tan\n  News"));

        drawerRow(host, 2);
        assertEquals(3, host.<RecyclerView>view(R.id.recycler_brand).getAdapter().getItemCount());
        assertEquals(2, host.<RecyclerView>view(R.id.recycler_events).getAdapter().getItemCount());
        // The "no brand" and "no event" labels stay hidden when their lists have items.
        assertEquals(View.GONE, host.view(R.id.txt_no_brand).getVisibility());
        assertEquals(View.GONE, host.view(R.id.txt_no_event).getVisibility());
    }

    @Test
    public void leavingBrandsBeforeTheirRequestsFailReturnsHome() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        FragmentManager fragments = ((FragmentActivity) host.current()).getSupportFragmentManager();
        RecyclerView rows = host.view(R.id.hamburger_recycler_view);
        // The row is scrolled into view and bound before the server stops, so it can still be
        // tapped.
        rows.scrollToPosition(2);
        host.settle();
        // The middleware is down, and the user goes back before the brand and event requests fail.
        MiddlewareServer.stop();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Committing the fragment change without settle keeps the failing brand and event requests
        // pending while back is pressed.
        fragments.executePendingTransactions();
        assertTrue(fragments.findFragmentById(R.id.container) instanceof BrandsCollaborationFragment);
        // onBackPressed is called directly so the back press happens before any settle.
        host.current().onBackPressed();
        fragments.executePendingTransactions();
        host.settle();
        // After the requests fail, Home must remain in the container and not be replaced by an
        // error path from the Brands screen.
        assertTrue(host.screen(), fragments.findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void aboutUsLoadingDialogGoesWithTheScreenRebuiltWhileLoading() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // The stand-in answers under its class lock: while the test holds it, requests stay open.
        synchronized (MiddlewareServer.class) {
            drawerRow(host, 1);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The activity is rebuilt while the loading dialog shows and the request is still held
            // open.
            host.current().recreate();
            host.settle();
            // The old screen's dialog must be dismissed along with that screen.
            assertFalse(loading.isShowing());
        }
        // Outside the lock the held request completes, and the rebuilt screen lists three items.
        host.settle();
        assertEquals(3, host.<RecyclerView>view(R.id.recycler_view_about_us).getAdapter().getItemCount());
    }

    /** The drawer's row; the drawer can't slide open under Robolectric (no drawing), its rows still take the tap. */
    private static void drawerRow(AppHost host, int row) {
        RecyclerView rows = host.view(R.id.hamburger_recycler_view);
        rows.scrollToPosition(row);
        host.settle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        host.settle();
    }
}
