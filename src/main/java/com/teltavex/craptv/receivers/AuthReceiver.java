package com.teltavex.craptv.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.activity.SplashScreenActivity;
import com.teltavex.craptv.utils.AppUtils;

/**
 * @desption to receive the result of NetworkAuthCalls.tryBasicAuthenticate. A refused renewal signs
 * the user out and opens the login screen with the reason. The splash screen opens the app once the
 * renewal succeeds; Main and the player screen carry on.
 */
public class AuthReceiver extends BroadcastReceiver {

    private final Activity activity;
    private boolean registered;

    public AuthReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers only while someone is signed in, so a guest is not affected.
     */
    public void register() {
        if (UserSession.isUserLoggedIn(activity)) {
            IntentFilter filter = new IntentFilter(Constants.BROADCAST);
            filter.addAction(Constants.BROADCAST_ERROR);
            activity.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            activity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(Constants.AUTH_STATUS, false)) {
            if (activity instanceof SplashScreenActivity) {
                SplashScreenActivity.openApp(activity, false);
            }
        } else {
            String reason = intent.getStringExtra(Constants.FAILURE_REASON);
            UserSession.logoutUser(context);
            SplashScreenActivity.storeDeviceId(activity);
            if (reason != null && !reason.isEmpty()) {
                AppUtils.displayCustomToast(activity.getApplicationContext(), reason);
            }
            SplashScreenActivity.openApp(activity, true);
        }
    }
}
