package com.teltavex.craptv.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSession() {
        AppHost.freshProcess(UserSession.class);
    }

    @Test
    public void preferredLanguageIsReadFromDataOnly() {
        assertEquals("ms", LoginParser.getPrefLanguageFromServer(context, "{\"data\":{\"preferred_language\":\"ms\"}}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, "{\"data\":{}}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, "{\"preferred_language\":\"ms\"}"));
        assertNull(LoginParser.getPrefLanguageFromServer(context, null));
    }

    @Test
    public void loginDetailsAreStoredOnlyForSuccess() {
        LoginParser.parseLoginDetails(context, "{\"data\":{\"authentication_status\":\"FAILURE\",\"auth_token\":\"t0\"}}");
        assertFalse(UserSession.isUserLoggedIn(context));
        assertNull(UserSession.getAuthToken(context));

        LoginParser.parseLoginDetails(context, "{\"data\":{\"authentication_status\":\"success\","
                + "\"teltavex_core_consumerid\":\"CC1\",\"teltavex_consumerid\":\"TC1\",\"auth_client_id\":\"cl\",\"auth_token\":\"t1\","
                + "\"teltavex_consumer_device_platform_session_id\":\"PS1\","
                + "\"subscription_products\":[{\"P1\":[\"m1\",\"d1\"]},{\"P2\":[\"m2\",\"d2\"]}]}}");
        assertTrue(UserSession.isUserLoggedIn(context));
        assertEquals("CC1", UserSession.getConsumerId(context));
        assertEquals("TC1", UserSession.getCoreConsumerId(context));
        assertEquals("cl", UserSession.getClientId(context));
        assertEquals("t1", UserSession.getAuthToken(context));
        assertEquals("PS1", UserSession.getPlatformSessionId(context));
        assertEquals("m2", context.getSharedPreferences("OTTPrefUser", 0).getString("product_media", null));
        assertEquals("d2", context.getSharedPreferences("OTTPrefUser", 0).getString("product_detail", null));
    }

    @Test
    public void authorizationHeadersRenewTokenAndTheirAbsenceReauthenticates() throws Exception {
        LoginParser.parseAuthenticationInfo(context, new JSONObject("{\"X-API-TOKEN\":\"t2\",\"X-API-CONSUMER-ID\":\"TC2\"}"));
        assertEquals("t2", UserSession.getAuthToken(context));
        assertEquals("TC2", UserSession.getCoreConsumerId(context));

        AppHost host = AppHost.launch();
        UserSession.setEmail(context, "test@example.com");
        UserSession.setPassword(context, AppUtils.encryptPasswordSHA256("Passw0rd!"));
        final List<Intent> received = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Constants.BROADCAST));
        LoginParser.parseAuthenticationInfo(context, null);
        host.waitFor(() -> received.size() == 1);
        assertFalse(received.get(0).getBooleanExtra(Constants.AUTH_STATUS, true));
        assertEquals(context.getString(R.string.subscription_error), received.get(0).getStringExtra(Constants.FAILURE_REASON));
        assertFalse(UserSession.isUserLoggedIn(context));

        MiddlewareServer.giveSubscription("test@example.com");
        LoginParser.parseAuthenticationInfo(context, null);
        host.waitFor(() -> received.size() == 2);
        assertTrue(received.get(1).getBooleanExtra(Constants.AUTH_STATUS, false));
        assertTrue(UserSession.isUserLoggedIn(context));
        assertNotEquals("t2", UserSession.getAuthToken(context));
    }
}
