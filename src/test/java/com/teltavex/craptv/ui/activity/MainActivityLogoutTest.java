/*
 * Signs a subscribed account in, logs out through the confirmation dialog, and checks that the
 * session is cleared. A fresh launch must then open the login screen instead of the main one.
 */
package com.teltavex.craptv.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.session.UserSession;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityLogoutTest extends AppTest {

    @Test
    public void logOutReturnsToLoginAndNextStartOpensLogin() {
        // The subscription is granted before sign-in so that the account gets through to
        // MainActivity.
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.waitFor(() -> host.current() instanceof MainActivity);
        host.click(R.id.tvNavLogout);
        // The dialog must show the confirmation text before its positive button is tapped.
        assertEquals(context.getString(R.string.str_confirm_logout), LoginActivityTest.alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // host.screen() is the failure message, so a failed wait reports what was on screen.
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof LoginActivity));
        assertFalse(UserSession.isUserLoggedIn(context));
        assertNull(UserSession.getAuthToken(context));

        // A new launch shows whether the logout lasted: a login flag or token left behind would
        // open MainActivity here.
        AppHost again = AppHost.launch();
        assertTrue(again.screen(), again.current() instanceof LoginActivity);
    }
}
