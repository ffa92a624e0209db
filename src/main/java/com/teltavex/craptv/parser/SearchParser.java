/*
 * Turns search and auto-suggest response strings into lists of SearchResult and SearchSuggest.
 * Both public methods parse the string and pass the optional "authorization_headers" object to
 * LoginParser.parseAuthenticationInfo. They go on only when data.Response.ResponseStatus equals
 * the string "200". The payload node ("Media" or "Suggestion") may be a single object or an array;
 * both shapes are handled, and each element goes through a private builder. A JSONException is
 * printed and the list built so far is returned, so callers get an empty or partial list, never
 * null.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.model.search.SearchResult;
import com.teltavex.craptv.model.search.SearchSuggest;
import com.teltavex.craptv.model.search.items.Genre;
import com.teltavex.craptv.model.search.items.IDs;
import com.teltavex.craptv.model.guide.progdetail.items.media.Image;
import com.teltavex.craptv.model.search.items.LiveStreamingUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desption parsing user Search and AutoSearch details from JSON objects
 */
public class SearchParser {


    /**
     * It will parse the List of @SearchResult
     * @param context
     * @param result
     */
    public static List<SearchResult> getSearchResults(Context context, String result) {
        // The list is created outside the try so a malformed response yields an empty list; items
        // added before a later JSONException are kept.
        List<SearchResult> searchResults = new ArrayList<>();
        try {

            JSONObject mainObject = new JSONObject(result);
            JSONObject dataObject = mainObject.getJSONObject("data");

            //to get the Auth headers if changed for Rest API calls
            JSONObject authHeaders = mainObject.optJSONObject("authorization_headers");
            // Headers are handed over before the status check, so they are applied even when the
            // response is not a 200.
            LoginParser.parseAuthenticationInfo(context, authHeaders);

            JSONObject response = dataObject.getJSONObject("Response"); // parsing response

            String responseCode = response.getString("ResponseStatus");
            // Any other status, for example "500", skips parsing and returns the empty list.
            if(responseCode.equals("200")) {
                JSONObject searchObject = response.getJSONObject("ResponseData").getJSONObject("Search");

                JSONObject mediaItemObject = searchObject.getJSONObject("MediaItems");
                // get throws JSONException when "Media" is absent, which lands in the catch and
                // returns an empty list.
                Object mediaObject = mediaItemObject.get("Media");
                if (mediaObject instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) mediaObject).length(); i++) {
                        // getSearchResultItem runs once for the null check and again for the add,
                        // so each element is parsed twice. getJSONObject throws on a non-object
                        // element, ending the loop with the earlier items kept.
                        if(getSearchResultItem(((JSONArray) mediaObject).getJSONObject(i)) != null)
                            searchResults.add(getSearchResultItem(((JSONArray) mediaObject).getJSONObject(i)));
                    }
                } else {
                    // Any other value type, such as a plain string, adds nothing.
                    if (mediaObject instanceof JSONObject) {
                        if(getSearchResultItem((JSONObject) mediaObject) != null)
                            searchResults.add(getSearchResultItem((JSONObject) mediaObject));
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchResults;
    }

    /**
     * parsing the @SearchResult List
     * @param object
     */
    private static SearchResult getSearchResultItem(JSONObject object) {
        // Returns null only when given null; otherwise it returns a result whose missing string
        // keys read as "".
        SearchResult searchResult = null;
        if (object != null) { //Result
            searchResult = new SearchResult();
            searchResult.setDescription(object.optString("Description"));
            searchResult.setEpisodeTitle(object.optString("EpisodeTitle"));
            searchResult.setTitleType(object.optString("TitleType"));

            // LiveStreamingUrls, IDs, Image and Genre are each left null when their nested object
            // is absent. Consumers must check these getters for null before use.
            JSONObject liveStreamingUrlsObject = object.optJSONObject("LiveStreamingUrls"); //LiveStreamingUrls
            LiveStreamingUrls liveStreamingUrls = null;
            if(liveStreamingUrlsObject != null) {
                liveStreamingUrls = new LiveStreamingUrls();
                liveStreamingUrls.setDASHURL(liveStreamingUrlsObject.optString("DASH_URL"));
                liveStreamingUrls.setHLSURL(liveStreamingUrlsObject.optString("HLS_URL"));
            }
            searchResult.setLiveStreamingUrls(liveStreamingUrls);

            searchResult.setCreateDate(object.optString("CreateDate"));
            searchResult.setEarnings(object.optString("Earnings"));
            searchResult.setSeasonId(object.optString("SeasonId"));
            searchResult.setTitle(object.optString("Title"));
            searchResult.setSource(object.optString("Source"));
            searchResult.setStatus(object.optString("Status"));
            searchResult.setCategory(object.optString("Category"));

            JSONObject idsObject = object.optJSONObject("IDs"); //IDs
            IDs ids = null;
            if(idsObject != null) {
                ids = new IDs();
                ids.setSOURCEID(idsObject.optString("SOURCE_ID"));
                ids.setTRIVUSID(idsObject.optString("TELTAVEX_ID"));
            }
            searchResult.setIDs(ids);

            searchResult.setRightsWorkflow(object.optString("RightsWorkflow"));
            // optInt yields 0 when Duration is missing or not numeric.
            searchResult.setDuration(object.optInt("Duration"));

            JSONObject imageObject = object.optJSONObject("Image"); // Image
            Image image = null;
            if(imageObject != null) {
                image = new Image();
                image.setImageId(imageObject.optString("ImageId"));
                image.setImageTitle(imageObject.optString("ImageTitle"));
                image.setImageUrl(imageObject.optString("ImageUrl"));
            }
            searchResult.setImage(image);

            JSONObject genreObject = object.optJSONObject("Genre"); // Genre
            Genre genre = null;
            if(genreObject != null) {
                genre = new Genre();
                genre.setSecodaryGenre(genreObject.optString("SecodaryGenre"));
                genre.setPrimaryGenre(genreObject.optString("PrimaryGenre"));
            }
            searchResult.setGenre(genre);

            searchResult.setSeriesTitle(object.optString("SeriesTitle"));
            searchResult.setQCWorkflow(object.optString("QCWorkflow"));
            searchResult.setSeriesId(object.optString("SeriesId"));
            searchResult.setAirings(object.optString("Airings"));
        }
        return searchResult;
    }

    /**
     * parsing of @SearchSuggest List
     * @param context
     * @param result
     */
    public static List<SearchSuggest> getAutoSuggestionList(Context context, String result) {
        // As in getSearchResults, the list is built outside the try so a failure returns whatever
        // was collected.
        List<SearchSuggest> autoSuggestList = new ArrayList<>();
        JSONObject suggestionList;
        try {
            JSONObject mainObject = new JSONObject(result);
            JSONObject dataObject = mainObject.getJSONObject("data");

            //to get the Auth headers if changed for Rest API calls
            JSONObject authHeaders = mainObject.optJSONObject("authorization_headers");
            LoginParser.parseAuthenticationInfo(context, authHeaders);

            JSONObject response = dataObject.getJSONObject("Response"); // parsing response
            String responseCode = response.getString("ResponseStatus");
            if(responseCode.equals("200")) {
                JSONObject responseData = response.getJSONObject("ResponseData");
                // A missing SuggestionList or Suggestion throws JSONException and returns the
                // empty list.
                suggestionList = responseData.getJSONObject("SuggestionList"); //SuggestionList

                Object suggestionObject = suggestionList.get("Suggestion");
                // A single suggestion arrives as an object and several as an array. Any other type
                // is ignored.
                if (suggestionObject instanceof JSONObject) { // Suggestion
                    if(getSearchSuggestItem((JSONObject) suggestionObject) != null)
                        autoSuggestList.add(getSearchSuggestItem((JSONObject) suggestionObject));
                }

                else if (suggestionObject instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) suggestionObject).length(); i++) {
                        // The builder is called twice per element, once to test and once to add.
                        if(getSearchSuggestItem((((JSONArray) suggestionObject).getJSONObject(i))) != null)
                            autoSuggestList.add(getSearchSuggestItem(((JSONArray) suggestionObject).getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return autoSuggestList;
    }

    /**
     * parsing of @SearchSuggest object
     * @param sugObject
     */
    private static SearchSuggest getSearchSuggestItem(JSONObject sugObject) {
        // Null only for null input; Term and Type default to "" when absent.
        SearchSuggest suggestion = null;
        if (sugObject != null) {
            suggestion = new SearchSuggest();
            suggestion.setTerm(sugObject.optString("Term")); // term
            suggestion.setType(sugObject.optString("Type")); // type
        }
        return suggestion;
    }

}
