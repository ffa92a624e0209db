/*
 * Checks SearchParser on bodies shaped like a search reply: authorization headers plus
 * data.Response, which holds ResponseStatus and ResponseData. The response and media helpers build
 * that envelope, so each case only varies the status, the key and the payload. Results and
 * suggestions both accept an array or a single object, and both come back empty rather than null
 * when the status is not "200".
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.model.search.SearchResult;
import com.teltavex.craptv.model.search.SearchSuggest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * key is passed already quoted (callers write "\"Search\""), while value is raw JSON placed
     * after the colon.
     */
    private static String response(String status, String key, String value) {
        return "{\"authorization_headers\":{\"X-API-TOKEN\":\"tok\"},\"data\":{\"Response\":{\"ResponseStatus\":\"" + status
                + "\",\"ResponseData\":{" + key + ":" + value + "}}}}";
    }

    private static String media(String items) {
        return "{\"MediaItems\":{\"Media\":" + items + "}}";
    }

    @Test
    public void resultsParseAsArrayOrSingleObjectAndNothingOnOtherStatus() {
        String one = "{\"Title\":\"Open Mic\",\"SeriesTitle\":\"Mic Drop\",\"Description\":\"d\",\"Duration\":30,"
                + "\"Image\":{\"ImageUrl\":\"http://img/a.png\"},\"LiveStreamingUrls\":{\"HLS_URL\":\"http://cdn/a.m3u8\"}}";
        // Two array items give two results in order. The bare item has null LiveStreamingUrls but
        // an empty SeriesTitle, so missing strings default to "" while missing nested objects stay
        // null.
        List<SearchResult> results = SearchParser.getSearchResults(context, response("200", "\"Search\"", media("[" + one + ",{\"Title\":\"Bare\"}]")));
        assertEquals(2, results.size());
        assertEquals("Open Mic", results.get(0).getTitle());
        assertEquals("Mic Drop", results.get(0).getSeriesTitle());
        assertEquals("http://cdn/a.m3u8", results.get(0).getLiveStreamingUrls().getHLSURL());
        assertEquals("http://img/a.png", results.get(0).getImage().getImageUrl());
        assertNull(results.get(1).getLiveStreamingUrls());
        assertEquals("", results.get(1).getSeriesTitle());

        // A single Media object, not wrapped in an array, still yields one result.
        assertEquals(1, SearchParser.getSearchResults(context, response("200", "\"Search\"", media(one))).size());
        // Status "404", missing MediaItems and a body that is not JSON each give an empty list.
        assertTrue(SearchParser.getSearchResults(context, response("404", "\"Search\"", media("[" + one + "]"))).isEmpty());
        assertTrue(SearchParser.getSearchResults(context, response("200", "\"Search\"", "{}")).isEmpty());
        assertTrue(SearchParser.getSearchResults(context, "<html>").isEmpty());
    }

    @Test
    public void suggestionsParseAsArrayOrSingleObjectAndNothingOnOtherStatus() {
        // Suggestions keep their order, so the second term is "Open Mic". A lone Suggestion object
        // gives a one-element list, and status "500" gives an empty one.
        List<SearchSuggest> terms = SearchParser.getAutoSuggestionList(context, response("200", "\"SuggestionList\"",
                "{\"Suggestion\":[{\"Term\":\"Mic Drop\",\"Type\":\"Series\"},{\"Term\":\"Open Mic\",\"Type\":\"Title\"}]}"));
        assertEquals(2, terms.size());
        assertEquals("Open Mic", terms.get(1).getTerm());
        assertEquals("news", SearchParser.getAutoSuggestionList(context, response("200", "\"SuggestionList\"",
                "{\"Suggestion\":{\"Term\":\"news\"}}")).get(0).getTerm());
        assertTrue(SearchParser.getAutoSuggestionList(context, response("500", "\"SuggestionList\"",
                "{\"Suggestion\":{\"Term\":\"news\"}}")).isEmpty());
    }
}
