/*
 * Follows the subscription check through sign-in, relaunch and return from the background. With a
 * subscription, a relaunch goes straight to the main screen under a new auth token. Once the
 * middleware is reset and the subscription is gone, the app ends on the login screen, shows the
 * subscription error toast and is no longer signed in. That holds both at launch and when the app
 * comes back from the background.
 */
package com.teltavex.craptv.domain.network.calls;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.activity.LoginActivity;
import com.teltavex.craptv.ui.activity.MainActivity;

import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class NetworkAuthCallsTest extends AppTest {

    @Test
    public void startWithStoredSignInReauthenticatesAndNeedsSubscription() {
        // Granted before signing in; MiddlewareServer.reset later withdraws it.
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost first = AppHost.signIn("test@example.com", "Passw0rd!");
        first.waitFor(() -> first.current() instanceof MainActivity);
        String token = UserSession.getAuthToken(context);

        // launch clears the session classes' static state as a new process would, so reaching the
        // main screen depends on the stored sign-in alone.
        AppHost renewed = AppHost.launch();
        assertTrue(renewed.screen(), renewed.current() instanceof MainActivity);
        assertTrue(UserSession.isUserLoggedIn(context));
        assertNotEquals(token, UserSession.getAuthToken(context));

        MiddlewareServer.reset();
        AppHost refused = AppHost.launch();
        assertTrue(refused.screen(), refused.current() instanceof LoginActivity);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.subscription_error)));
        assertFalse(UserSession.isUserLoggedIn(context));
    }

    @Test
    public void subscriptionWithdrawnWhileOnHomeSignsOutWhenTheAppReturnsFromTheBackground() {
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof MainActivity));

        MiddlewareServer.reset();
        // Stays away until the application marks itself as having been in the background, then
        // resumes the home screen.
        host.leaveAndReturn(() -> ((CrapTVApplication) context).wasInBackground);
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof LoginActivity));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.subscription_error)));
        assertFalse(UserSession.isUserLoggedIn(context));
    }
}
