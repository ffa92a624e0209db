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
        // Never returns null. The list is empty when the status is not 200, when Media is neither
        // an object nor an array, or when a required key is missing.
        List<SearchResult> searchSuggestList = new ArrayList<>();
        try {

            JSONObject jsonObjectGuide = new JSONObject(result);
            // getJSONObject throws when data, Response or ResponseStatus is missing. The catch
            // then returns whatever has been collected so far.
            JSONObject jsonObject1 = jsonObjectGuide.getJSONObject("data");

            //to get the Auth headers if changed for Rest API calls
            JSONObject authHeaders = jsonObjectGuide.optJSONObject("authorization_headers");
            // Auth headers are parsed before the status check, so they are applied even for
            // non-200 responses. optJSONObject yields null when the key is absent.
            LoginParser.parseAuthenticationInfo(context, authHeaders);

            JSONObject object = jsonObject1.getJSONObject("Response"); // parsing response

            String responseCode = object.getString("ResponseStatus");
            if(responseCode.equals("200")) {
                JSONObject object_searchResult = object.getJSONObject("ResponseData").getJSONObject("Search");

                JSONObject mediaItemObject = object_searchResult.getJSONObject("MediaItems");
                // Media may be either a single object or an array. Both shapes are handled, and
                // any other value adds nothing.
                Object mediaObject = mediaItemObject.get("Media");
                if (mediaObject instanceof JSONArray) {
                    // If an element is not an object, getJSONObject throws and the remaining
                    // elements are skipped. Items already added are still returned.
                    for (int i = 0; i < ((JSONArray) mediaObject).length(); i++) {
                        // getSearchResultItem returns null only for a null input, and each call
                        // builds a new instance.
                        if(getSearchResultItem(((JSONArray) mediaObject).getJSONObject(i)) != null)
                            searchSuggestList.add(getSearchResultItem(((JSONArray) mediaObject).getJSONObject(i)));
                    }
                } else {
                    if (mediaObject instanceof JSONObject) {
                        if(getSearchResultItem((JSONObject) mediaObject) != null)
                            searchSuggestList.add(getSearchResultItem((JSONObject) mediaObject));
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchSuggestList;
    }

    /**
     * parsing the @SearchResult List
     * @param object
     */
    private static SearchResult getSearchResultItem(JSONObject object) {
        // Returns null only for a null object. LiveStreamingUrls, IDs, Image and Genre stay null
        // when absent or not objects, so callers must check them. String fields default to empty
        // strings.
        SearchResult story = null;
        if (object != null) { //Result
            story = new SearchResult();
            story.setDescription(object.optString("Description"));
            story.setEpisodeTitle(object.optString("EpisodeTitle"));
            story.setTitleType(object.optString("TitleType"));

            JSONObject object1 = object.optJSONObject("LiveStreamingUrls"); //LiveStreamingUrls
            LiveStreamingUrls liveStreamingUrls = null;
            if(object1 != null) {
                liveStreamingUrls = new LiveStreamingUrls();
                liveStreamingUrls.setDASHURL(object1.optString("DASH_URL"));
                liveStreamingUrls.setHLSURL(object1.optString("HLS_URL"));
            }
            story.setLiveStreamingUrls(liveStreamingUrls);

            story.setCreateDate(object.optString("CreateDate"));
            story.setEarnings(object.optString("Earnings"));
            story.setSeasonId(object.optString("SeasonId"));
            story.setTitle(object.optString("Title"));
            story.setSource(object.optString("Source"));
            story.setStatus(object.optString("Status"));
            story.setCategory(object.optString("Category"));

            JSONObject object2 = object.optJSONObject("IDs"); //IDs
            IDs ids = null;
            if(object2 != null) {
                ids = new IDs();
                ids.setSOURCEID(object2.optString("SOURCE_ID"));
                ids.setTRIVUSID(object2.optString("TELTAVEX_ID"));
            }
            story.setIDs(ids);

            story.setRightsWorkflow(object.optString("RightsWorkflow"));
            // optInt gives 0 when Duration is missing or not a number. A numeric string such as
            // "90" becomes 90.
            story.setDuration(object.optInt("Duration"));

            JSONObject object3 = object.optJSONObject("Image"); // Image
            Image image = null;
            if(object3 != null) {
                image = new Image();
                image.setImageId(object3.optString("ImageId"));
                image.setImageTitle(object3.optString("ImageTitle"));
                image.setImageUrl(object3.optString("ImageUrl"));
            }
            story.setImage(image);

            JSONObject object4 = object.optJSONObject("Genre"); // Genre
            Genre genre = null;
            if(object4 != null) {
                genre = new Genre();
                genre.setSecodaryGenre(object4.optString("SecodaryGenre"));
                genre.setPrimaryGenre(object4.optString("PrimaryGenre"));
            }
            story.setGenre(genre);

            story.setSeriesTitle(object.optString("SeriesTitle"));
            story.setQCWorkflow(object.optString("QCWorkflow"));
            story.setSeriesId(object.optString("SeriesId"));
            story.setAirings(object.optString("Airings"));
        }
        return story;
    }

    /**
     * parsing of @SearchSuggest List
     * @param context
     * @param result
     */
    public static List<SearchSuggest> getAutoSuggestionList(Context context, String result) {
        // Same contract as getSearchResults: never null, and empty on a non-200 status or a parse
        // failure.
        List<SearchSuggest> autoSuggestList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            JSONObject jsonObject2 = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject2.getJSONObject("data");

            //to get the Auth headers if changed for Rest API calls
            JSONObject authHeaders = jsonObject2.optJSONObject("authorization_headers");
            LoginParser.parseAuthenticationInfo(context, authHeaders);

            JSONObject object = jsonObject1.getJSONObject("Response"); // parsing response
            String responseCode = object.getString("ResponseStatus");
            if(responseCode.equals("200")) {
                JSONObject object_searchResult = object.getJSONObject("ResponseData");
                jsonObject = object_searchResult.getJSONObject("SuggestionList"); //SuggestionList

                // Suggestion may be a single object or an array. Any other type adds nothing.
                Object suggestionObject = jsonObject.get("Suggestion");
                if (suggestionObject instanceof JSONObject) { // Suggestion
                    if(getSearchSuggestItem((JSONObject) suggestionObject) != null)
                        autoSuggestList.add(getSearchSuggestItem((JSONObject) suggestionObject));
                }

                else if (suggestionObject instanceof JSONArray) {
                    // A non-object element throws and ends the loop, but earlier suggestions are
                    // kept.
                    for (int i = 0; i < ((JSONArray) suggestionObject).length(); i++) {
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
        // Returns null only for a null object. Term and Type default to empty strings.
        SearchSuggest story = null;
        if (sugObject != null) {
            story = new SearchSuggest();
            story.setTerm(sugObject.optString("Term")); // term
            story.setType(sugObject.optString("Type")); // type
        }
        return story;
    }

}
