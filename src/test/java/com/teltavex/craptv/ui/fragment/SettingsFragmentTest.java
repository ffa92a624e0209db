/*
 * Tests the signed-in profile and the change-password dialog. Each test signs in after the @Before
 * hook has given the account a subscription, waits until MainActivity is current and clicks the
 * settings action. Each test ends by checking the transactioncode of the last click event that
 * MiddlewareServer recorded.
 */
package com.teltavex.craptv.ui.fragment;

import android.app.Dialog;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static com.teltavex.craptv.ui.activity.LoginActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsFragmentTest extends AppTest {

    @Before
    public void subscribed() {
        MiddlewareServer.giveSubscription("test@example.com");
    }

    @Test
    public void profileShowsInDrawerHeaderAndSettings() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        // The drawer header is read only after MainActivity is current.
        host.waitFor(() -> host.current() instanceof MainActivity);
        assertEquals("Test Viewer", host.<TextView>view(R.id.tvNavUserName).getText().toString());
        assertEquals("test@example.com", host.<TextView>view(R.id.tvNavUserEmail).getText().toString());
        host.click(R.id.action_settings);
        assertEquals("Test Viewer", host.<TextView>view(R.id.tvProfileName).getText().toString());
        assertEquals("test@example.com", host.<TextView>view(R.id.tvProfileEmail).getText().toString());
        // get(size - 1) reads the newest click event, which must be VIEW_PROFILE. If no event was
        // recorded, the index is -1 and get throws.
        assertEquals("VIEW_PROFILE", MiddlewareServer.clickEvents().get(MiddlewareServer.clickEvents().size() - 1).get("transactioncode"));
    }

    @Test
    public void changePasswordChecksOldPasswordAndStoresNewOne() {
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        host.waitFor(() -> host.current() instanceof MainActivity);
        host.click(R.id.action_settings);
        host.click(R.id.tvChangePassword);
        // LoginActivityTest.dialog finds the dialog by the name fragment_forgot_pwd. In this form
        // the OTP field takes the old password, followed by the new password and its confirmation.
        Dialog change = dialog(host, "fragment_forgot_pwd");
        ((TextView) change.findViewById(R.id.editTextChangePasswordOTP)).setText("Wrong1234");
        ((TextView) change.findViewById(R.id.editTextChangePasswordPass)).setText("N3wPassword");
        ((TextView) change.findViewById(R.id.editTextChangePasswordCpass)).setText("N3wPassword");
        change.findViewById(R.id.buttonChangePasswordSubmit).performClick();
        host.settle();
        // A wrong old password must give a toast and keep the dialog open, so only the first field
        // is corrected before submitting again.
        assertEquals("The old password is not correct", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        ((TextView) change.findViewById(R.id.editTextChangePasswordOTP)).setText("Passw0rd!");
        change.findViewById(R.id.buttonChangePasswordSubmit).performClick();
        host.settle();
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isShowing());
        // On success the dialog closes. Both the server's stored password and UserSession's copy
        // must equal what AppUtils.encryptPasswordSHA256 returns for the new password, not the
        // plain text.
        String hash = AppUtils.encryptPasswordSHA256("N3wPassword");
        assertEquals(hash, MiddlewareServer.consumer("test@example.com").password);
        assertEquals(hash, UserSession.getPassword(context));
        assertEquals("CHANGE_PASSWORD", MiddlewareServer.clickEvents().get(MiddlewareServer.clickEvents().size() - 1).get("transactioncode"));
    }
}
