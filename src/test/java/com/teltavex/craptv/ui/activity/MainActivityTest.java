/*
 * Drives MainActivity's navigation for a signed-in, subscribed user and checks which fragment is
 * in R.id.container after each step. The first test taps every drawer row and bottom tab, then
 * opens and closes search. It ends with the back-press order: close the drawer, return from Guide
 * to Home, show the exit toast, then finish. The second test checks drawer text size on an xhdpi
 * screen and the back path from a show page through the view-all grid to the shows tab. The
 * private helpers open the drawer, find the DrawerLayout and read the top fragment.
 */
package com.teltavex.craptv.ui.activity;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.Views;
import com.teltavex.craptv.ui.fragment.AboutUsFragment;
import com.teltavex.craptv.ui.fragment.BrandsCollaborationFragment;
import com.teltavex.craptv.ui.fragment.ContactUsFragment;
import com.teltavex.craptv.ui.fragment.GuideFragment;
import com.teltavex.craptv.ui.fragment.HomeFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandMainFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandSynopsisBaseFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandViewAllFragment;
import com.teltavex.craptv.ui.fragment.OurTeamFragment;
import com.teltavex.craptv.ui.fragment.SearchFragment;
import com.teltavex.craptv.ui.fragment.SettingsFragment;

import org.junit.Test;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void drawerRowsAndBottomBarOpenSectionsSearchOpensAndClosesBackClosesDrawerThenDoubleBackLeaves() {
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // The cast holds only because signIn leaves MainActivity as the current screen.
        MainActivity main = (MainActivity) host.current();
        // The list is ordered by the drawer position each fragment is reached from, shifted by one
        // (see the index below).
        Class<?>[] rows = {AboutUsFragment.class, BrandsCollaborationFragment.class, OurTeamFragment.class,
                ContactUsFragment.class, HomeFragment.class};
        for (int i = 0; i < rows.length; i++) {
            openDrawer(host);
            RecyclerView list = host.view(R.id.hamburger_recycler_view);
            // Drawer position 0 is Home, so row (i + 1) % 5 is expected to open rows[i]. For
            // example, i = 0 taps row 1 for AboutUsFragment, and i = 4 wraps to row 0 for
            // HomeFragment, so the loop ends back on Home.
            int row = (i + 1) % rows.length;
            // Without scrolling and settling, findViewHolderForAdapterPosition returns null for a
            // row that is not bound yet.
            list.scrollToPosition(row);
            host.settle();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            host.settle();
            assertEquals(rows[i], top(main).getClass());
            // Choosing a row must also close the drawer, or the next openDrawer would start from
            // an open drawer.
            assertFalse(drawer(host).isDrawerOpen(Gravity.START));
        }
        // tabs and sections are parallel arrays, and ending on action_home leaves Home as the base
        // for the back-press checks.
        int[] tabs = {R.id.action_schedule, R.id.action_shows, R.id.action_settings, R.id.action_home};
        Class<?>[] sections = {GuideFragment.class, OnDemandMainFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            host.click(tabs[i]);
            assertEquals(sections[i], top(main).getClass());
        }

        // Search is opened over the Guide so that closing it must restore Guide, not Home.
        host.click(R.id.action_schedule);
        host.click(R.id.imgSearch);
        assertEquals(SearchFragment.class, top(main).getClass());
        assertEquals(View.VISIBLE, host.view(R.id.img_search_menu_close).getVisibility());
        host.click(R.id.img_search_menu_close);
        assertEquals(GuideFragment.class, top(main).getClass());
        assertEquals(View.VISIBLE, host.view(R.id.imgSearch).getVisibility());

        openDrawer(host);
        // With the drawer open, the first back press only closes it and leaves the fragment
        // unchanged.
        host.pressBack();
        assertFalse(drawer(host).isDrawerOpen(Gravity.START));
        assertEquals(GuideFragment.class, top(main).getClass());
        host.pressBack();
        assertEquals(HomeFragment.class, top(main).getClass());
        // On Home, a single back press only shows the toast; the activity finishes only on the
        // second press.
        host.pressBack();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void drawerTextKeepsItsSizeOnADenseScreenAndBackLeavesAShowPageOrViewAllGridForTheScreenUnderIt() {
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        MainActivity main = (MainActivity) host.current();
        openDrawer(host);
        assertEquals(main.getResources().getDimension(R.dimen.text_size_5), host.<TextView>view(R.id.tvMenuText).getTextSize(), 0.01f);
        // Back closes the drawer before the bottom bar is used.
        host.pressBack();

        host.click(R.id.action_shows);
        ((View) Views.withText(host, "Comedy").getParent()).findViewById(R.id.on_demand_view_all).performClick();
        host.settle();
        ((View) Views.withText(host, "Stand-up").getParent()).findViewById(R.id.ondemand_viewall_arrow).performClick();
        host.settle();
        // The first grid image opens the show page, which sits on top of the view-all grid.
        host.click(R.id.ondemand_show_grid_imageView);
        assertEquals(OnDemandSynopsisBaseFragment.class, top(main).getClass());
        host.pressBack();
        assertEquals(OnDemandViewAllFragment.class, top(main).getClass());
        host.pressBack();
        assertEquals(OnDemandMainFragment.class, top(main).getClass());
        // After two backs the shows tab must still be the checked bottom-bar item.
        assertTrue(host.<BottomNavigationView>view(R.id.bottom_navigation).getMenu().findItem(R.id.action_shows).isChecked());
    }

    /**
     * Clicks the action bar's android.R.id.home item through the Robolectric shadow, which is how
     * the test opens the drawer, then settles and asserts that it is open.
     */
    private static void openDrawer(AppHost host) {
        shadowOf(host.current()).clickMenuItem(android.R.id.home);
        host.settle();
        assertTrue(drawer(host).isDrawerOpen(Gravity.START));
    }

    private static DrawerLayout drawer(AppHost host) {
        return host.view(R.id.drawer_layout);
    }

    /**
     * The fragment currently in R.id.container is the screen the user sees.
     */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
