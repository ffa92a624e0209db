/*
 * Tests the on-demand shows screen through the UI. Each test signs in a subscribed account with
 * openShows, which also moves the bottom navigation to the shows item. It then clicks views and
 * selects tabs, and checks the text dump from host.screen(), the visibility of progress bars and
 * lists, toasts and the activity that was started. Most actions are followed by host.settle()
 * before anything is read. MiddlewareServer.fail sets how single endpoints answer, and
 * host.restoreProcess rebuilds the screen so it can be checked again.
 */
package com.teltavex.craptv.ui.fragment.OnDemand;

import android.Manifest;
import android.app.Application;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.Views;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnDemandMainFragmentTest extends AppTest {

    /**
     * Used only to grant a runtime permission through its Robolectric shadow before an episode is
     * played.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts from an account that MiddlewareServer lists as
     * subscribed.
     */
    @Before
    public void subscribed() {
        MiddlewareServer.giveSubscription("test@example.com");
    }

    static AppHost openShows() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.<BottomNavigationView>view(R.id.bottom_navigation).setSelectedItemId(R.id.action_shows);
        host.settle();
        return host;
    }

    @Test
    public void browseByGenreOpenShowSwitchSeasonPlayAndShare() throws Exception {
        AppHost host = openShows();
        TabLayout tabs = host.view(R.id.ondemand_tabs);
        // labels() joins the tab texts with spaces, so this checks both the order and the count:
        // All first, then four genres.
        assertEquals("All Comedy Documentary Drama News", labels(tabs));
        ListView rows = host.view(R.id.ondemand_shows_list);
        assertEquals("uncategorized", rows.getAdapter().getItem(rows.getCount() - 1));
        String all = host.screen();
        // The expected text fixes the row order on the All tab: a genre heading, its View All,
        // then its shows, and only then the next genre.
        assertTrue(all, all.contains("Comedy\n  View All\n  Flat Share\n  Mic Drop\n  Documentary\n  View All\n  Wild Coast"));

        // Clicks the View All beside the Comedy heading, which must select the Comedy tab at
        // position 1.
        viewAll(host, "Comedy", R.id.on_demand_view_all);
        assertEquals(1, tabs.getSelectedTabPosition());
        String comedy = host.screen();
        // Inside a genre tab the rows are subgenres, each with its own View All, and shows from
        // other genres such as Wild Coast must be gone.
        assertTrue(comedy, comedy.contains("Sitcom\n  View All\n  Flat Share\n  Stand-up\n  View All\n  Mic Drop"));
        assertFalse(comedy, comedy.contains("Wild Coast"));

        // This row's View All has another id (ondemand_viewall_arrow). It opens a grid whose
        // heading is the row name.
        viewAll(host, "Stand-up", R.id.ondemand_viewall_arrow);
        assertEquals("Stand-up", host.<TextView>view(R.id.ondemand_synopsis_heading_text).getText().toString());
        host.view(R.id.ondemand_show_grid_imageView).performClick();
        host.settle();
        String show = host.screen();
        assertTrue(show, show.contains("Back\n  Mic Drop\n  Stand-up sets recorded"));
        assertTrue(show, show.contains("Season 1\n  Open Mic\n  Episode 1"));
        // Two backs in a row: the show page's back button, then the grid's back layout, which must
        // land on the Comedy subgenre rows again.
        host.view(R.id.ondemand_synopsis_back_button).performClick();
        host.view(R.id.back_button_relative_layout).performClick();
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Stand-up\n  View All\n  Mic Drop"));

        Views.tap(host, "Flat Share");
        // The regex accepts either "12 views" or "13 views".
        assertTrue(host.<TextView>view(R.id.txt_num_of_views).getText().toString().matches("1[23] views"));
        // Selecting the tab at index 1 must replace the episode list with Season 2's episodes.
        host.<TabLayout>view(R.id.ondemand_synopsis_seasons_tabs).getTabAt(1).select();
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Season 2\n  New Lease\n  Episode 1\n  The landlord wants the rent doubled."));

        // installShareApp runs before any share click. After each click, Views.shared() must end
        // with the title, a newline and the stream URL.
        Views.installShareApp();
        host.view(R.id.share_layout).performClick();
        assertTrue(Views.shared().endsWith("Flat Share\n" + MiddlewareServer.BASE_URL + "vod/101.m3u8"));
        ((View) host.view(R.id.ondemand_synopsis_season_episode_title).getParent().getParent()).findViewById(R.id.share_layout).performClick();
        // The second click uses the share_layout two parents above the episode title, so it shares
        // that episode's own title and stream rather than the show's.
        assertTrue(Views.shared().endsWith("New Lease\n" + MiddlewareServer.BASE_URL + "vod/E101-2-1.m3u8"));

        // The permission is granted before the episode image is clicked. The click must open
        // LiveTVPlayerActivity with the episode stream as its intent data.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.view(R.id.ondemand_synopsis_season_episode_image_parent).performClick();
        host.settle();
        assertTrue(host.screen(), host.current() instanceof LiveTVPlayerActivity);
        assertEquals(MiddlewareServer.BASE_URL + "vod/E101-2-1.m3u8", host.current().getIntent().getDataString());
    }

    @Test
    public void genreRowsHoldEachShowOnceAndTheAllTabWorksInTheAppLanguage() {
        context.getSharedPreferences("OTTPrefUser_for_language", 0).edit().putString("language_pref", "{\"language_code\":\"ms\"}")
                .putString("language_labels_json", "{\"data\":{\"All\":\"Semua\"}}").commit();
        AppHost host = openShows();
        TabLayout tabs = host.view(R.id.ondemand_tabs);
        assertEquals("Semua Comedy Documentary Drama News", labels(tabs));
        // Tab 4 is News, which shows its titles straight under the heading with no View All. The
        // category recycler must hold exactly 3 items, so a show listed twice would change the
        // count.
        tabs.getTabAt(4).select();
        host.settle();
        String news = host.screen();
        assertTrue(news, news.contains("News\n  Night Desk\n  Weather Watch\n"));
        assertFalse(news, news.contains("View All"));
        assertEquals(3, host.<RecyclerView>view(R.id.ondemand_category_recycler).getAdapter().getItemCount());

        // Going back to tab 0, the translated All tab, must bring back the full genre rows.
        tabs.getTabAt(0).select();
        host.settle();
        assertTrue(host.screen(), host.screen().contains("Comedy\n  View All\n  Flat Share"));
    }

    @Test
    public void failedRequestsLeaveNoEndlessSpinner() {
        // With the genre map request set to fail, loading must still end, with the spinner gone
        // and the list shown, and a toast must name fetchGenreMap.
        MiddlewareServer.fail("core/media/genremap", 0);
        AppHost host = openShows();
        assertListShown(host, R.id.ondemand_progressbar, R.id.ondemand_shows_list);
        assertEquals("Error in fetchGenreMap", ShadowToast.getTextOfLatestToast());

        // Code 200 lets the genre map through while the title request now fails. Leaving the shows
        // item and selecting it again makes the screen load once more, so the toast now names
        // fetchOnDemandShows.
        MiddlewareServer.fail("core/media/genremap", 200);
        MiddlewareServer.fail("core/title/gettitle", 0);
        host.<BottomNavigationView>view(R.id.bottom_navigation).setSelectedItemId(R.id.action_home);
        host.settle();
        host.<BottomNavigationView>view(R.id.bottom_navigation).setSelectedItemId(R.id.action_shows);
        host.settle();
        assertListShown(host, R.id.ondemand_progressbar, R.id.ondemand_shows_list);
        assertEquals("Error in fetchOnDemandShows", ShadowToast.getTextOfLatestToast());

        // A reply the app can't read, with no shows read before, leaves an empty genre list.
        MiddlewareServer.fail("core/title/gettitle", 500);
        // The toast count is taken before the tab switch, so the check after it proves that this
        // failure adds no toast.
        int toasts = ShadowToast.shownToastCount();
        host.<TabLayout>view(R.id.ondemand_tabs).getTabAt(1).select();
        host.settle();
        assertListShown(host, R.id.ondemand_progressbar, R.id.ondemand_shows_list);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Titles work again, so tab 3 lists Harbour Street. The component request then fails, yet
        // the show page must open with its title and the seasons spinner must give way to the
        // recycler.
        MiddlewareServer.fail("core/title/gettitle", 200);
        host.<TabLayout>view(R.id.ondemand_tabs).getTabAt(3).select();
        host.settle();
        MiddlewareServer.fail("core/component/rest", 500);
        Views.tap(host, "Harbour Street");
        assertTrue(host.screen(), host.screen().contains("Back\n  Harbour Street"));
        assertListShown(host, R.id.synopsis_seasons_progressbar, R.id.ondemand_seasons_recycler_view);
    }

    @Test
    public void gridAndShowPageComeBackAfterTheProcessEnded() {
        AppHost host = openShows();
        host.<TabLayout>view(R.id.ondemand_tabs).getTabAt(1).select();
        host.settle();
        viewAll(host, "Stand-up", R.id.ondemand_viewall_arrow);
        // The process is restored while the Stand-up grid is open, and its heading must survive.
        host.restoreProcess(UserSession.class, TemplateSession.class, OnDemandSynopsisBaseFragment.class);
        assertEquals("Stand-up", host.<TextView>view(R.id.ondemand_synopsis_heading_text).getText().toString());
        host.view(R.id.ondemand_show_grid_imageView).performClick();
        host.settle();

        // After a second restore on the show page, Open Mic must occur exactly once (first index
        // equals last index), and the first season tab's custom view must still read Season 1.
        host.restoreProcess(UserSession.class, TemplateSession.class, OnDemandSynopsisBaseFragment.class);
        String show = host.screen();
        assertTrue(show, show.contains("Back\n  Mic Drop\n  Stand-up sets recorded"));
        assertEquals(show, show.indexOf("Open Mic"), show.lastIndexOf("Open Mic"));
        assertEquals("Season 1", ((TextView) host.<TabLayout>view(R.id.ondemand_synopsis_seasons_tabs).getTabAt(0).getCustomView()
                .findViewById(R.id.ondemand_synopsis_suggestions_tab_season_count)).getText().toString());
    }

    /**
     * Loading counts as finished only when the progress view is GONE and the list is VISIBLE. The
     * screen dump is the message if the first check fails.
     */
    private static void assertListShown(AppHost host, int progress, int list) {
        assertEquals(host.screen(), View.GONE, host.view(progress).getVisibility());
        assertEquals(View.VISIBLE, host.view(list).getVisibility());
    }

    /**
     * Finds the view showing the row text and clicks the view with the given id inside that text's
     * parent, then settles. If the parent has no view with that id, findViewById gives null and
     * the click throws NullPointerException.
     */
    private static void viewAll(AppHost host, String row, int id) {
        ((View) Views.withText(host, row).getParent()).findViewById(id).performClick();
        host.settle();
    }

    /**
     * Joins the tab texts with one space and no leading space. For example, tabs All and Comedy
     * give "All Comedy".
     */
    private static String labels(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }
}
