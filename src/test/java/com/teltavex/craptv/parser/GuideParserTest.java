/*
 * Feeds hand-built JSON to the guide parser. The wrapped EPG URL is read only when the status is
 * the number 200. The token from authorization_headers is stored even when the URL is not read.
 * Airings parse whether they come as an array or as a single object. Any other status or a missing
 * branch gives an empty list. Recommendations hold the chosen show and, when one exists, the next
 * airing. Empty or missing fields get placeholder texts.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.model.ondemand.episode.EpisodeCore;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideParserTest {

    /**
     * Authorization headers shared by the EPG answers; the token they carry is "tok".
     */
    private static final String HEADERS = "\"authorization_headers\":{\"X-API-TOKEN\":\"tok\",\"X-API-CONSUMER-ID\":\"c9\"}";
    private final Context context = RuntimeEnvironment.getApplication();

    private static String airing(String time, String duration, String title, String series) {
        return "{\"AiringTime\":\"" + time + "\",\"Duration\":\"" + duration + "\",\"Media\":{\"Title\":\"" + title
                + "\",\"Description\":\"\",\"EpisodeNo\":\"3\",\"IDs\":{\"TELTAVEX_ID\":\"S1\"},\"Image\":{\"ImageUrl\":\"http://img/a.png\"},"
                + "\"Program\":{\"Title\":\"" + series + "\"}},\"CatchupUrls\":{\"HLS_URL\":\"http://cdn/" + title + ".m3u8\"}}";
    }

    /**
     * Puts the airings at data.Response.ResponseData.Epg.Category.Airing, beside the headers, with
     * the given ResponseStatus string.
     */
    private static String epg(String status, String airings) {
        return "{" + HEADERS + ",\"data\":{\"Response\":{\"ResponseStatus\":\"" + status
                + "\",\"ResponseData\":{\"Epg\":{\"Category\":{\"Airing\":" + airings + "}}}}}}";
    }

    @Test
    public void wrappedApiIsReadOnlyOnStatus200AndTokensAreStoredEitherWay() {
        assertEquals("http://epg/getepg", GuideParser.getEPGWrappedAPI(context,
                "{" + HEADERS + ",\"status\":200,\"metaDetails\":{\"wrappedAPI\":\"http://epg/getepg\"}}"));
        assertEquals("tok", UserSession.getAuthToken(context));
        // The status here is the string "404" and the URL is not returned, yet the token is still
        // replaced by tok2.
        assertNull(GuideParser.getEPGWrappedAPI(context,
                "{\"authorization_headers\":{\"X-API-TOKEN\":\"tok2\"},\"status\":\"404\",\"metaDetails\":{\"wrappedAPI\":\"x\"}}"));
        assertEquals("tok2", UserSession.getAuthToken(context));
        // Input that is not JSON gives null rather than an exception.
        assertNull(GuideParser.getEPGWrappedAPI(context, "not json"));
    }

    @Test
    public void airingsParseAsArrayOrSingleObjectAndNothingOnOtherStatusOrShape() {
        List<ProgrammeDetails> shows = GuideParser.getAllShows(context, epg("200", "[" + airing("2020-01-01T10:00:00Z", "30", "Pilot", "Mic Drop")
                + "," + airing("2020-01-01T10:30:00Z", "90", "Two", "Harbour") + "]"));
        assertEquals(2, shows.size());
        assertEquals("2020-01-01T10:00:00Z", shows.get(0).getAiringTime());
        assertEquals("30", shows.get(0).getDuration());
        assertEquals("Mic Drop", shows.get(0).getMedia().getProgram().getTitle());
        assertEquals("http://cdn/Two.m3u8", shows.get(1).getCatchupUrls().getHLS_URL());

        // A lone airing object, not wrapped in an array, still yields a list of one.
        assertEquals(1, GuideParser.getAllShows(context, epg("200", airing("2020-01-01T10:00:00Z", "30", "Pilot", "Mic Drop"))).size());
        // Status 500 yields an empty list even though airings are present.
        assertTrue(GuideParser.getAllShows(context, epg("500", "[" + airing("2020-01-01T10:00:00Z", "30", "P", "M") + "]")).isEmpty());
        // The Epg object has no Category, and the next input has no data at all; both yield empty
        // lists rather than null.
        assertTrue(GuideParser.getAllShows(context, "{" + HEADERS + ",\"data\":{\"Response\":{\"ResponseStatus\":\"200\","
                + "\"ResponseData\":{\"Epg\":{}}}}}").isEmpty());
        assertTrue(GuideParser.getAllShows(context, "{" + HEADERS + "}").isEmpty());
    }

    @Test
    public void recommendationsAreTheShowAndTheNextWithPlaceholdersForEmptyTexts() {
        // The middle airing has an empty title and the literal series name "null", to bring out
        // the placeholders.
        List<ProgrammeDetails> shows = GuideParser.getAllShows(context, epg("200", "[" + airing("2020-01-01T10:00:00Z", "30", "A", "S")
                + "," + airing("2020-01-01T10:30:00Z", "30", "", "null") + "," + airing("2020-01-01T11:00:00Z", "30", "C", "S") + "]"));
        // Starting at index 0 gives that airing and the one after it, so the second entry is the
        // middle airing.
        List<EpisodeData> two = GuideParser.getRecommendedShowsList(shows, 0);
        assertEquals(2, two.size());
        EpisodeCore next = two.get(1).getEpisodeCore();
        // The empty title becomes "No Episode Name", the "null" series becomes "No Series Title",
        // and the empty description becomes "No Description".
        assertEquals("No Episode Name", next.getEpisodeName());
        assertEquals("No Series Title", next.getEpisodeTitle());
        assertEquals("No Description", next.getEpisodeDescription());
        // The URL is not given a placeholder; it keeps the cdn address built from the empty title.
        assertEquals("http://cdn/.m3u8", next.getEpisodeHlsUrl());
        assertEquals("2020-01-01T10:30:00Z", next.getOriginalAirDate());
        // Index 2 is the last airing, so there is no next one and only the show itself is
        // returned.
        assertEquals(1, GuideParser.getRecommendedShowsList(shows, 2).size());

        // An airing without media, and one whose media has no IDs or programme, and neither has catch-up URLs
        two = GuideParser.getRecommendedShowsList(GuideParser.getAllShows(context, epg("200", "[{\"AiringTime\":\"t1\"},"
                + "{\"AiringTime\":\"t2\",\"Media\":{\"Title\":\"Two\",\"Description\":\"D\",\"EpisodeNo\":\"4\"}}]")), 0);
        // With no catch-up URLs the HLS URL is empty, and with no media the series title falls
        // back to the placeholder.
        assertEquals("No Series Title", two.get(0).getEpisodeCore().getEpisodeTitle());
        assertEquals("", two.get(0).getEpisodeCore().getEpisodeHlsUrl());
        assertEquals("Two", two.get(1).getEpisodeCore().getEpisodeName());
        assertEquals("No Series Title", two.get(1).getEpisodeCore().getEpisodeTitle());
        // This media has no IDs object, and the episode id comes out as 4, its EpisodeNo value.
        assertEquals("4", two.get(1).getEpisodeCore().getEpisodeId());
    }
}
