/*
 * Reads a show's view count from a statistics response and formats it as a number with a singular
 * or plural label from resources. Auth headers in the response are handed to LoginParser first.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.R;
import com.teltavex.craptv.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Parser class for on-demand APIs
 * </p>
 */
public class OnDemandParser {

    /**
     * Method for parsing  total number of views from json response
     *
     * @param jsonResponse jsonResponse
     * @return total views to String
     */

    public static String getNumOfViewsWholeText(Context context, String jsonResponse,String showId) {
        JSONObject mainObject;
        // Stays "" when the response is null, lacks the data or show_id objects, or has no entry
        // for showId.
        String numOfViews="";
        try {
            if (jsonResponse != null) {
                mainObject = new JSONObject(jsonResponse);
                LoginParser.parseAuthenticationInfo(context, mainObject.optJSONObject("authorization_headers"));
                JSONObject dataObject = mainObject.optJSONObject("data");
                if (dataObject != null) {
                    // show_id maps show ids to counts: for {"data":{"show_id":{"42":"17"}}} and
                    // showId "42", the value read is "17", giving "17 " followed by the plural
                    // label.
                    JSONObject statistics = dataObject.optJSONObject("show_id");
                    if (statistics != null)
                        numOfViews = statistics.optString(showId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON shows the toast; the method still returns a formatted count of
            // zero.
            AppUtils.displayCustomToast(context, LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.server_error_msg)));
        }
        int views = 0;
        try {
            // An empty or non-numeric value keeps views at 0.
            views = Integer.parseInt(numOfViews);
        } catch (NumberFormatException nfe) {
        }
        // 0 and 1 take the singular label and anything above 1 the plural; a negative count is
        // shown as "0" with the singular label, so -3 becomes "0 view".
        if (views == 0 || views == 1) {
            return views + " " + context.getString(R.string.view);
        } else {
            if (views > 1)
                return views + " " + context.getString(R.string.views);
            else
                return "0 " + context.getString(R.string.view);
        }
    }
}
