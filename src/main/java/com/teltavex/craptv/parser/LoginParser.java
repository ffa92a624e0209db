/*
 * Reads login and authorization JSON into UserSession and ServiceSession state. A login response
 * changes state only when data.authentication_status is SUCCESS; it then stores consumer ids, auth
 * header values, subscription product data, the platform session id, the logged-in flag and any
 * category info. Other parsers pass a response's authorization_headers block to
 * parseAuthenticationInfo, which stores the token and core consumer id, or starts basic
 * authentication when the block is absent.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.session.ServiceSession;
import com.teltavex.craptv.session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

    /**
     * Returns data.preferred_language, or null when the response is null, has no data object,
     * lacks the key, or can't be parsed.
     */
    public static String getPrefLanguageFromServer(Context context,String jsonResponse){
        JSONObject mainJsonObject;
        JSONObject jsonObject;
        String preferredLanguage=null;

        try {
            if (jsonResponse != null) {
                mainJsonObject = new JSONObject(jsonResponse);
                if (mainJsonObject.has("data")){
                    jsonObject = mainJsonObject.getJSONObject("data");
                    preferredLanguage = jsonObject.getString("preferred_language");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferredLanguage;
    }
    /**
     * Method for parsing the login response
     */
    public static void parseLoginDetails(Context context, String jsonResponse) {
        JSONObject mainJsonObject;
        JSONObject jsonObject;
        if (jsonResponse != null) {
            try {
                mainJsonObject = new JSONObject(jsonResponse);

                if (mainJsonObject.has("data")) {
                    jsonObject = mainJsonObject.getJSONObject("data");
                    // Any other status, or none, leaves the session untouched.
                    if (jsonObject.optString("authentication_status").equalsIgnoreCase("SUCCESS")) {

                        UserSession.setConsumerId(context, jsonObject.optString("teltavex_consumerid"));
                        UserSession.setCoreConsumerId(context, jsonObject.optString("teltavex_core_consumerid"));

                        UserSession.setAuthHeaderInfo(context, jsonObject.optString("auth_client_id"),
                                jsonObject.optString("auth_token"), jsonObject.optString("clientid_header"),
                                jsonObject.optString("authtoken_header"));
                        // Runs before the session id and logged-in flag are stored; a
                        // JSONException inside it is caught there, so those later steps still
                        // happen.
                        parseSubscriptionInfo(context, jsonObject);
                        UserSession.setPlatformSessionId(context, jsonObject.optString("teltavex_consumer_device_platform_session_id"));
                        UserSession.setIsUserLoggedIn(context);
                        // opt returns null only when the key is absent; the array is then stored
                        // as JSON text.
                        if (jsonObject.opt("category_info") != null) {
                            ServiceSession.setCategoryResponse(context, jsonObject.getJSONArray("category_info").toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method for Subscription Info from the login response
     */
    private static void parseSubscriptionInfo(Context context, JSONObject jsonObject) {
        // Expects each subscription product to be an object with one key whose array holds media
        // at index 0 and detail at index 1.
        JSONArray products;
        ArrayList<String> keys = new ArrayList<>();
        JSONArray jsonArray;
        try {
            products = jsonObject.getJSONArray("subscription_products");
            // Keys are gathered from all products in order, so product i is read through the i-th
            // key: for [{"A":[m,d]},{"B":[m,d]}], keys are [A, B].
            for (int i = 0; i < products.length(); i++) {
                keys.addAll(getSubscribedPacks(products.getJSONObject(i)));
            }

            for (int i = 0; i < products.length(); i++) {
                jsonArray = products.getJSONObject(i).getJSONArray(keys.get(i));
                // Each product overwrites the stored media and detail, so after the loop the
                // session holds the last product's values.
                UserSession.setProductMedia(context, jsonArray.get(0).toString());
                UserSession.setProductDetail(context, jsonArray.get(1).toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<String> getSubscribedPacks(JSONObject jsonObject) {
        ArrayList<String> keys = new ArrayList<>();
        // Order follows the JSONObject key iterator.
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            keys.add(iter.next());
        }
        return keys;
    }


    /**
     * Values are stored against the application context; the passed context is used only for the
     * basic authentication call.
     */
    public static void parseAuthenticationInfo(Context context, JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                // optString stores "" for a missing header.
                UserSession.setAuthToken(CrapTVApplication.getAppContext(), jsonObject.optString("X-API-TOKEN"));
                UserSession.setCoreConsumerId(CrapTVApplication.getAppContext(), jsonObject.optString("X-API-CONSUMER-ID"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkAuthCalls.tryBasicAuthenticate(context);
        }
    }
}
