/*
 * Sends three session requests: authenticate, activity log and logout. Each one builds a parameter
 * map from UserSession and TemplateSession and posts it through a new NetworkAPIInterface. Only
 * authentication acts on the reply; it parses the returned data object and reports the outcome as
 * an app broadcast, since no value is returned. The logger only logs the response, and logout
 * ignores both the reply and any error. None of the methods keeps the network API object, so their
 * requests cannot be cancelled from here.
 */
package com.teltavex.craptv.domain.network.calls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkAuthCalls {

    /**
     * Calls Basic Authenticate API
     *
     * @param mContext
     */
    public static void tryBasicAuthenticate(final Context mContext) {
        String password = UserSession.getPassword(mContext);
        // This URL matches the authenticate type in RetrofitAPI, so the request carries the device
        // id header.
        String urlString = mContext.getString(R.string.WS_BASE_URL)+mContext.getString(R.string.WS_AUTHENTICATE);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("businessunit", TemplateSession.getBusinessId(mContext));
        parameters.put("applicationid", "YOUR_APPLICATION_ID");
        parameters.put("geolocation", "38");

        parameters.put("email", UserSession.getEmail(mContext));
        parameters.put("basicauthenticate", "N");
        parameters.put("password", password);
        parameters.put("platformid", TemplateSession.getPlatformId(mContext));
        parameters.put("authenticationmode", "TELTAVEX");
        parameters.put("supressdetailsflag", "Y");
        parameters.put("deviceName", DomainUtils.getDeviceName());
        parameters.put("devicemodel", DomainUtils.getDeviceModel());
        parameters.put("devicetimezone", AppUtils.getDeviceTimeZone());

        // Mime type 0 is passed, so the JSON Content-Type header is added only if
        // Constants.METHOD_POST_JSON equals 0; the map is sent as JSON either way.
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();
        networkAPI.createAsyncConnection(mContext, urlString, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            // Also receives error-status bodies from RetrofitAPI, and null when a 200 has no body;
            // a null string, a body without data, or data without subscription_products throws and
            // ends in the error broadcast.
            @Override
            public void onPostExecute(String str) {
                try {
                    boolean authStatus = false;
                    String failureReason = "";

                    JSONObject jsonObj = new JSONObject(str).optJSONObject("data");
                    // Success needs both authentication and session success plus at least one
                    // subscription product; a failed session and an empty product list report the
                    // same subscription error label.
                    if (jsonObj.optString("authentication_status").equalsIgnoreCase("SUCCESS")) {
                        if (jsonObj.optString("session_status").equalsIgnoreCase("SUCCESS")) {
                            if (jsonObj.optJSONArray("subscription_products").length() > 0) {
                                authStatus = true;
                                // Stores the login details from the whole response before the
                                // broadcast is sent.
                                LoginParser.parseLoginDetails(mContext, str);
                            } else {
                                failureReason = LanguageParser.getLanguageSpecificLabel(mContext, mContext.getString(R.string.subscription_error));
                            }
                        } else {
                            failureReason = LanguageParser.getLanguageSpecificLabel(mContext, mContext.getString(R.string.subscription_error));
                        }
                    } else {
                        // Parses the same data object again; the reason is empty when the field is
                        // absent.
                        jsonObj = new JSONObject(str).optJSONObject("data");
                        failureReason = jsonObj.optString("session_failure_reason");
                    }


                    // Receivers read authStatus and session_failure_reason; on any failure
                    // authStatus stays false.
                    Intent intent = new Intent("com.teltavex.craptv.app.android.action.broadcast");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("authStatus", authStatus);
                    bundle.putString("session_failure_reason", failureReason);
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error broadcast carries no extras, so receivers cannot tell a parse
                    // failure from a network error.
                    Intent intent = new Intent("com.teltavex.craptv.app.android.action.broadcast.error");
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onException(ErrorBundle e) {
                // Network errors end here with the same empty error broadcast as parse failures.
                Intent intent = new Intent("com.teltavex.craptv.app.android.action.broadcast.error");
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                mContext.sendBroadcast(intent);
            }
        }, parameters, 0);
    }

    /**
     * Posts one activity event. Entries in data are added last, so a key such as transactioncode
     * in data replaces the value set below. A null code or null data throws before any request is
     * made.
     */
    public static void activityLogger(final Context mContext, String code, Map<String, String> data) {
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();
        String urlString = mContext.getString(R.string.WS_BASE_URL)+mContext.getString(R.string.WS_LOGGER);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("businessunit", TemplateSession.getBusinessId(mContext));

        // A CLICK_SHOW event is sent with a fixed consumer id instead of the session's id.
        if (code.equals("CLICK_SHOW")) {
            parameters.put("consumerid", "consumer0012");
        } else {
            parameters.put("consumerid", UserSession.getConsumerId(mContext));
        }

        parameters.put("transactioncode", code);
        parameters.put("trvscountrycode", AppUtils.countryCode);
        parameters.put("trvspltfrmcode", TemplateSession.getPlatformId(mContext));

        parameters.putAll(data);

        // Sent with METHOD_POST_JSON, so RetrofitAPI adds the JSON Content-Type header when this
        // call builds a new service.
        networkAPI.createAsyncConnection(mContext, urlString, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String response) {
                Log.d("Logger", "Response->" + response);
            }

            // Errors are dropped, so a failed log entry leaves no trace.
            @Override
            public void onException(ErrorBundle e) {
            }
        }, parameters, Constants.METHOD_POST_JSON);
    }

    /**
     * Posts the current platform session id for logout; the reply and any error are ignored, so
     * callers get no sign of whether it worked.
     */
    public static void sessionLogout(final Context mContext) {
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();
        String urlString = mContext.getString(R.string.WS_BASE_URL)+mContext.getString(R.string.WS_LOGOUT);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("businessunit", TemplateSession.getBusinessId(mContext));
        parameters.put("consumerid", UserSession.getConsumerId(mContext));
        parameters.put("platformid", TemplateSession.getPlatformId(mContext));
        parameters.put("trivusconsumerplatformsessionid", UserSession.getPlatformSessionId(mContext));
        // METHOD_POST_PARAM adds no Content-Type header, but the Gson converter still sends the
        // map as a JSON body.
        networkAPI.createAsyncConnection(mContext, urlString, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String response) {
            }

            @Override
            public void onException(ErrorBundle e) {
            }
        }, parameters, Constants.METHOD_POST_PARAM);
    }
}
