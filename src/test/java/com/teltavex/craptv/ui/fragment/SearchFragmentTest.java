/*
 * Tests search end to end with one account that is subscribed and granted storage permission. The
 * test opens search, types "mic" and waits for two suggestions. It then runs several searches and
 * checks the results list, the bold span over the typed prefix, the clear button, the no-results
 * text, and playback from a result. The box and the results list are fetched once and reused, so
 * each later assertion reads the same view objects after a new search. noResults looks the message
 * up in whichever fragment sits in R.id.container of the current activity.
 */
package com.teltavex.craptv.ui.fragment;

import android.Manifest;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.search.SearchSuggest;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;
import com.teltavex.craptv.widget.DelayAutoCompleteTextView;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFragmentTest extends AppTest {

    @Test
    public void suggestionsWhileTypingGoShowsHighlightedResultsClearNoResultsAndPlay() {
        MiddlewareServer.giveSubscription("test@example.com");
        // The permission is granted up front; the last step plays a result in
        // LiveTVPlayerActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.click(R.id.imgSearch);
        final DelayAutoCompleteTextView box = host.view(R.id.edt_search);
        host.type(R.id.edt_search, "mic");
        // The suggestions are not read right away: waitFor gets the condition of exactly two
        // adapter items, and its result is asserted so that a timeout fails the test.
        assertTrue(host.waitFor(() -> box.getAdapter().getCount() == 2));
        assertEquals("Mic Drop", ((SearchSuggest) box.getAdapter().getItem(0)).getTerm());
        assertEquals("Open Mic", ((SearchSuggest) box.getAdapter().getItem(1)).getTerm());

        host.click(R.id.txt_search_go);
        RecyclerView results = host.view(R.id.recycler_view_results);
        assertEquals(View.VISIBLE, results.getVisibility());
        // At least two results are required, and only the first row is looked at closely.
        assertTrue(results.getAdapter().getItemCount() >= 2);
        TextView series = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_series);
        assertEquals("MIC DROP", series.getText().toString());
        // The typed "mic" has 3 characters. In the upper-cased "MIC DROP", the first
        // TextAppearanceSpan over 0..3 must be bold, start at 0 and end at 3.
        TextAppearanceSpan[] bold = ((Spanned) series.getText()).getSpans(0, 3, TextAppearanceSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getTextStyle());
        assertEquals(0, ((Spanned) series.getText()).getSpanStart(bold[0]));
        assertEquals(3, ((Spanned) series.getText()).getSpanEnd(bold[0]));

        // Clearing must empty the box, hide the results and put back the idle "Search shows" text.
        host.click(R.id.txt_clear_search);
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("Search shows", noResults(host).getText().toString());

        // An unknown term gives "No results found". "Mic & Drop" gives 0 adapter items, while "Mic
        // Drop" brings the list back.
        host.type(R.id.edt_search, "zzzz");
        host.click(R.id.txt_search_go);
        assertEquals("No results found", noResults(host).getText().toString());
        host.type(R.id.edt_search, "Mic & Drop");
        host.click(R.id.txt_search_go);
        assertEquals(0, results.getAdapter().getItemCount());
        host.type(R.id.edt_search, "Mic Drop");
        host.click(R.id.txt_search_go);
        assertEquals(View.VISIBLE, results.getVisibility());

        // "hecklers" must match exactly one result. Clicking its main view must open the player on
        // that episode's stream, which Players.assertPlays checks.
        host.type(R.id.edt_search, "hecklers");
        host.click(R.id.txt_search_go);
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main).performClick();
        host.settle();
        assertTrue(host.current() instanceof LiveTVPlayerActivity);
        Players.assertPlays(MiddlewareServer.BASE_URL + "vod/E102-1-2.m3u8", host.current());
    }

    private static TextView noResults(AppHost host) {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.no_result_txt);
    }
}
