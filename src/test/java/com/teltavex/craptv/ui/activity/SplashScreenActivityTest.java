/*
 * A launch with no session passes through the splash screen to LoginActivity, storing template
 * data along the way. It checks the business and platform ids, a hook id, a country id, a page URL
 * built on MiddlewareServer.BASE_URL, and a device id.
 */
package com.teltavex.craptv.ui.activity;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;

import org.junit.Test;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void startReachesLoginWithTemplateSettingsStored() {
        AppHost host = AppHost.launch();

        assertTrue(host.screen(), host.current() instanceof LoginActivity);
        assertEquals("bu004", TemplateSession.getBusinessId(context));
        assertEquals("57e5327985103", TemplateSession.getPlatformId(context));
        assertEquals("1006", InitParser.getHookId(context, "ABOUT_US_CRAPTV"));
        assertEquals("38", InitParser.getCountryId(context, "MY"));
        // The terms URL is resolved against the server's BASE_URL, so it follows whichever server
        // the test runs.
        assertEquals(MiddlewareServer.BASE_URL + "pages/terms.html", TemplateSession.getUrl(context, "termsandconditions_url"));
        assertNotNull(UserSession.getDeviceId(context));
    }
}
