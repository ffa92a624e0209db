/*
 * Looks up ids in template JSON cached by TemplateSession: a block hook id matched by block name
 * and a country id matched by country code. Both scan the whole array, so when several entries
 * match, the last one wins, and any parse or missing-key failure leaves the default, null for a
 * hook and "" for a country.
 */
package com.teltavex.craptv.parser;

import android.content.Context;
import android.util.Log;

import com.teltavex.craptv.session.TemplateSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitParser {

    public static String getHookId(Context context, String blockName) {
        String jsonString = TemplateSession.getBlockHookCollection(context);
        String hookId = null;
        try {
            JSONObject mainObject = new JSONObject(jsonString);
            JSONArray jsonArray = mainObject.getJSONArray("block_hook_collection");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerObject = jsonArray.getJSONObject(i);
                    // The match is a case-insensitive substring: "home" matches both "Home Banner"
                    // and "Homepage", keeping the later one, and an empty blockName matches every
                    // entry.
                    if (innerObject.getString("block_name").toLowerCase().contains(blockName.toLowerCase()))
                        hookId = innerObject.getString("block_cnt_hook_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hookId;
    }

    public static String getCountryId(Context context, String countryCode) {
        String jsonResponse = TemplateSession.getGeographyList(context);
        // "" is returned when no country_cd matches or the cached list can't be read.
        String countryId = "";
        try {
            JSONObject mainObject = new JSONObject(jsonResponse);
            JSONArray dataArray = mainObject.getJSONArray("geography_list");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject innerObject = dataArray.getJSONObject(i);
                    // Unlike the hook lookup, the country code must match the whole value,
                    // ignoring case.
                    if (innerObject.getString("country_cd").equalsIgnoreCase(countryCode)) {
                        countryId = innerObject.getString("country_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Country Code", "Code->" + countryId);
        return countryId;
    }
}
