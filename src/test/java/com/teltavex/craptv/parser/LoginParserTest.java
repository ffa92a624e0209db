/*
 * Exercises LoginParser together with UserSession: reading the preferred language, storing login
 * details only on a success status, and reacting to authorization headers. The last test signs in
 * through AppHost against MiddlewareServer. It then passes null headers, which causes a new
 * sign-in while a subscription exists. After MiddlewareServer.reset() it causes a return to
 * LoginActivity with the subscription error toast instead.
 */
package com.teltavex.craptv.parser;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.activity.LoginActivity;
import com.teltavex.craptv.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginParserTest extends AppTest {

    @Before
    public void freshSession() {
        AppHost.freshProcess(UserSession.class);
    }

    @Test
    public void preferredLanguageIsReadFromDataOnly() {
        // Only "preferred_language" inside "data" is read. The same key at the top level, an empty
        // data object or a null body all give null.
        assertEquals("ms", LoginParser.getPrefLanguageFromServer(context, "{\"data\":{\"preferred_language\":\"ms\"}}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, "{\"data\":{}}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, "{\"preferred_language\":\"ms\"}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, null));
    }

    @Test
    public void loginDetailsAreStoredOnlyForSuccess() {
        // Status "FAILURE" stores nothing, not even the token that comes with it.
        LoginParser.parseLoginDetails(context, "{\"data\":{\"authentication_status\":\"FAILURE\",\"auth_token\":\"t0\"}}");
        assertFalse(UserSession.isUserLoggedIn(context));
        assertNull(UserSession.getAuthToken(context));

        // The status match ignores case: "success" here and "SUCCESS" below both log the user in.
        LoginParser.parseLoginDetails(context, "{\"data\":{\"authentication_status\":\"success\","
                + "\"teltavex_core_consumerid\":\"CC1\",\"teltavex_consumerid\":\"TC1\",\"auth_client_id\":\"cl\",\"auth_token\":\"t1\","
                + "\"teltavex_consumer_device_platform_session_id\":\"PS1\","
                + "\"subscription_products\":[{\"P1\":[\"m1\",\"d1\"]},{\"P2\":[\"m2\",\"d2\"]}]}}");
        assertTrue(UserSession.isUserLoggedIn(context));
        assertEquals("TC1", UserSession.getConsumerId(context));
        assertEquals("CC1", UserSession.getCoreConsumerId(context));
        assertEquals("cl", UserSession.getClientId(context));
        assertEquals("t1", UserSession.getAuthToken(context));
        assertEquals("PS1", UserSession.getPlatformSessionId(context));
        // With two subscription products the last one wins. Its first array element goes to
        // "product_media" and its second to "product_detail" in the "OTTPrefUser" preferences.
        assertEquals("m2", context.getSharedPreferences("OTTPrefUser", 0).getString("product_media", null));
        assertEquals("d2", context.getSharedPreferences("OTTPrefUser", 0).getString("product_detail", null));

        // Reset so the minimal body below is judged on its own: with only a token and a platform
        // session id, the user still counts as logged in.
        AppHost.freshProcess(UserSession.class);
        LoginParser.parseLoginDetails(context, "{\"data\":{\"authentication_status\":\"SUCCESS\",\"auth_token\":\"t3\","
                + "\"teltavex_consumer_device_platform_session_id\":\"PS3\"}}");
        assertTrue(UserSession.isUserLoggedIn(context));
        assertEquals("PS3", UserSession.getPlatformSessionId(context));
    }

    @Test
    public void authorizationHeadersRenewTokenAndTheirAbsenceReauthenticates() throws Exception {
        // X-API-TOKEN becomes the auth token and X-API-CONSUMER-ID becomes the core consumer id.
        LoginParser.parseAuthenticationInfo(context, new JSONObject("{\"X-API-TOKEN\":\"t2\",\"X-API-CONSUMER-ID\":\"CC2\"}"));
        assertEquals("t2", UserSession.getAuthToken(context));
        assertEquals("CC2", UserSession.getCoreConsumerId(context));

        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // host.screen() is the failure message, so a stuck screen gets printed.
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof MainActivity));
        String token = UserSession.getAuthToken(context);
        // Null headers make the app authenticate again. The wait ends once the stored token
        // differs from the one captured before, and the user stays on MainActivity.
        LoginParser.parseAuthenticationInfo(context, null);
        assertTrue(host.waitFor(() -> !token.equals(UserSession.getAuthToken(context))));
        assertTrue(host.screen(), host.current() instanceof MainActivity);

        MiddlewareServer.reset();
        // Once the subscription is gone, the new authentication fails. The user lands on
        // LoginActivity, sees the subscription error toast and is logged out.
        LoginParser.parseAuthenticationInfo(context, null);
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof LoginActivity));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.subscription_error)));
        assertFalse(UserSession.isUserLoggedIn(context));
    }
}
