/*
 * Runs startup: it starts the reminder service, makes sure a device id and a client id exist, and
 * requests the init endpoint. A good answer's data object is written into TemplateSession. If a
 * sign-in is stored, the AuthReceiver is registered and the renewal starts, and its broadcast ends
 * this screen; otherwise the main and login screens open at once. A failed request or an
 * unparseable answer shows an alert and leaves this screen open. openApp and storeDeviceId are
 * static so AuthReceiver can call them.
 */
package com.teltavex.craptv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.receivers.AuthReceiver;
import com.teltavex.craptv.services.ReminderStartService;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Launcher: calls the middleware's init, stores the template settings and the device id, then opens
 * the main screen, with the login screen on top of it when nobody is signed in. A sign-in (stored, or
 * just made on the login screen) is renewed first (NetworkAuthCalls.tryBasicAuthenticate) and its
 * broadcast, through AuthReceiver, decides the way.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Created with the activity but registered only after init succeeds while someone is signed
     * in. onDestroy unregisters it, which does nothing if it never registered.
     */
    private final AuthReceiver authReceiver = new AuthReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ReminderStartService.class));
        storeDeviceId(this);
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_INIT);
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(this, url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String response) {
                try {
                    // Any failure here, such as a body that is not JSON or a missing data object,
                    // skips both the template step and the sign-in step.
                    storeTemplate(new JSONObject(response).getJSONObject("data"));
                } catch (Exception e) {
                    AppUtils.showAppCompactAlertDialog(SplashScreenActivity.this, getString(R.string.str_internal_server_error));
                    return;
                }
                if (UserSession.isUserLoggedIn(SplashScreenActivity.this)) {
                    // Registered before the renewal call, so the broadcast that call leads to is
                    // received.
                    authReceiver.register();
                    NetworkAuthCalls.tryBasicAuthenticate(SplashScreenActivity.this);
                } else {
                    openApp(SplashScreenActivity.this, true);
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.showAppCompactAlertDialog(SplashScreenActivity.this, errorBundle.getErrorMessage());
            }
        }, null, Constants.METHOD_GET);
    }

    public static void storeDeviceId(Context context) {
        // Ids are created only when absent, so repeated calls, including the one from AuthReceiver
        // after a logout, keep any value already stored.
        if (UserSession.getDeviceId(context) == null) {
            UserSession.setDeviceId(context, UUID.randomUUID().toString());
        }
        if (UserSession.getClientId(context) == null) {
            UserSession.setClientId(context);
        }
    }

    private void storeTemplate(JSONObject data) {
        // optString returns an empty string for a missing key, so absent template fields are
        // stored as empty rather than null.
        TemplateSession.createTemplateSession(this, data.optString("template_id"), data.optString("template_name"),
                data.optString("template_description"), data.optString("business_id"));
        TemplateSession.setPlatformId(this, data.optString("platform_id"));
        // The full data object text is stored for both of these settings, not a single field.
        TemplateSession.setBlockHookCollection(this, data.toString());
        TemplateSession.setGeographyList(this, data.toString());
        TemplateSession.setBaseVideoUrl(this, data.optString("base_video_url"));
        TemplateSession.setTermConditionUrl(this, data.optString("termsandconditions_url"));
        TemplateSession.setPrivacyUrl(this, data.optString("privacypolicy_url"));
        TemplateSession.setRegistrationUrl(this, data.optString("registration_url"));
        TemplateSession.setForgotPasswordUrl(this, data.optString("forgotpassword_url"));
        TemplateSession.setFaqUrl(this, data.optString("faq_url"));
        TemplateSession.setFeedbackUrl(this, data.optString("feedback_url"));
    }

    /**
     * Opens the main screen, with the login screen on top of it when toLogin, and closes the
     * activity that asks for it.
     */
    public static void openApp(Activity activity, boolean toLogin) {
        // CLEAR_TOP clears any activities above an existing main screen. The login screen is then
        // started on top of it, and finish removes the calling activity.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (toLogin) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        authReceiver.unregister();
        super.onDestroy();
    }
}
