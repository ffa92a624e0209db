package com.teltavex.craptv.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.services.ReminderStartService;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Launcher: calls the middleware's init, stores the template settings and the device id, then opens
 * the main screen, with the login screen on top of it when nobody is signed in. A stored sign-in is
 * renewed first (NetworkAuthCalls.tryBasicAuthenticate) and its broadcast decides the way.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private boolean receiverRegistered;

    private final BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(Constants.AUTH_STATUS, false)) {
                openApp(false);
            } else {
                String reason = intent.getStringExtra(Constants.FAILURE_REASON);
                UserSession.logoutUser(context);
                storeDeviceId();
                if (reason != null && !reason.isEmpty()) {
                    AppUtils.displayCustomToast(getApplicationContext(), reason);
                }
                openApp(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ReminderStartService.class));
        storeDeviceId();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_INIT);
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(this, url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String response) {
                try {
                    storeTemplate(new JSONObject(response).getJSONObject("data"));
                } catch (Exception e) {
                    AppUtils.showAppCompactAlertDialog(SplashScreenActivity.this, getString(R.string.str_internal_server_error));
                    return;
                }
                boolean signedIn = UserSession.isUserLoggedIn(SplashScreenActivity.this);
                if (signedIn && !getIntent().getBooleanExtra(Constants.FROM_BACK, false)) {
                    IntentFilter filter = new IntentFilter(Constants.BROADCAST);
                    filter.addAction(Constants.BROADCAST_ERROR);
                    registerReceiver(authReceiver, filter);
                    receiverRegistered = true;
                    NetworkAuthCalls.tryBasicAuthenticate(SplashScreenActivity.this);
                } else {
                    openApp(!signedIn || getIntent().getBooleanExtra(Constants.KEY_FOR_LOGOUT, false));
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.showAppCompactAlertDialog(SplashScreenActivity.this, errorBundle.getErrorMessage());
            }
        }, null, Constants.METHOD_GET);
    }

    private void storeDeviceId() {
        if (UserSession.getDeviceId(this) == null) {
            UserSession.setDeviceId(this, UUID.randomUUID().toString());
        }
        if (UserSession.getClientId(this) == null) {
            UserSession.setClientId(this);
        }
    }

    private void storeTemplate(JSONObject data) {
        TemplateSession.createTemplateSession(this, data.optString("template_id"), data.optString("template_name"),
                data.optString("template_description"), data.optString("business_id"));
        TemplateSession.setPlatformId(this, data.optString("platform_id"));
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

    private void openApp(boolean toLogin) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (toLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(authReceiver);
        }
        super.onDestroy();
    }
}
