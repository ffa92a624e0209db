/*
 * Drives LoginActivity through AppHost against MiddlewareServer. The tests cover field validation,
 * the wrong-password alert, the subscription check, a successful sign-in with the click event it
 * records, the terms and privacy pages, skipping login, and the forgot-password reset with a
 * verification code. alertText and dialog are public helpers: one reads the latest alert's
 * message, the other finds a dialog fragment by tag on the current activity.
 */
package com.teltavex.craptv.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.R;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.fragment.HomeFragmentTest;
import com.teltavex.craptv.utils.AppUtils;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInShowsFieldErrorsThenWrongPasswordAlertThenReachesMain() {
        // An email with no domain suffix fails validation first. The next submit fails on the
        // length of "short1".
        AppHost host = AppHost.signIn("test@example", "Passw0rd!");
        assertEquals(context.getString(R.string.str_enter_valid_email), host.<EditText>view(R.id.editTextLoginEmail).getError().toString());
        host.type(R.id.editTextLoginEmail, "test@example.com");
        host.type(R.id.editTextLoginPassword, "short1");
        host.click(R.id.buttonSignIn);
        assertEquals(context.getString(R.string.str_password_length), host.<EditText>view(R.id.editTextLoginPassword).getError().toString());
        host.type(R.id.editTextLoginPassword, "Wrong1234");
        host.click(R.id.buttonSignIn);
        // The wrong password keeps the user on LoginActivity, shows the server's message in an
        // alert and logs nobody in.
        assertTrue(host.screen(), host.current() instanceof LoginActivity);
        assertEquals("The password is not correct. Please try again.", alertText());
        assertFalse(UserSession.isUserLoggedIn(context));

        // The correct password without a subscription only shows the subscription error toast.
        host.type(R.id.editTextLoginPassword, "Passw0rd!");
        host.click(R.id.buttonSignIn);
        assertTrue(host.waitFor(() -> ShadowToast.showedToast(context.getString(R.string.subscription_error))));
        assertTrue(host.screen(), host.current() instanceof LoginActivity);
        assertFalse(UserSession.isUserLoggedIn(context));

        // The device keeps another language than the one the server prefers ("en").
        context.getSharedPreferences("OTTPrefUser_for_language", 0).edit().putString("language_pref", "{\"language_code\":\"fr\"}").commit();
        MiddlewareServer.giveSubscription("test@example.com");
        host.type(R.id.editTextLoginEmail, "test@example.com");
        host.type(R.id.editTextLoginPassword, "Passw0rd!");
        host.click(R.id.buttonSignIn);
        // Once a subscription exists, sign-in reaches MainActivity. The password is stored as its
        // SHA-256 form from AppUtils.encryptPasswordSHA256, and the profile keeps the email.
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof MainActivity));
        assertTrue(UserSession.isUserLoggedIn(context));
        assertEquals(AppUtils.encryptPasswordSHA256("Passw0rd!"), UserSession.getPassword(context));
        assertEquals("test@example.com", UserSession.getProfileObj(context).getCnsmrEmail());
        // The newest click event is the login, sent with the consumer id, business unit, platform
        // code and AppUtils.countryCode.
        Map<String, String> login = MiddlewareServer.clickEvents().get(MiddlewareServer.clickEvents().size() - 1);
        assertEquals("USER_LOGIN", login.get("transactioncode"));
        assertEquals("TC1001", login.get("consumerid"));
        assertEquals("bu004", login.get("businessunit"));
        assertEquals("57e5327985103", login.get("trvspltfrmcode"));
        assertEquals(AppUtils.countryCode, login.get("trvscountrycode"));
    }

    @Test
    public void termsAndPrivacyOpenStoredUrlsAndSkipClosesLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.launch();
        // Each link opens a screen whose content root's first child is a WebView; loadedUrl reads
        // the last URL it loaded.
        host.click(R.id.txtLoginTerms);
        assertEquals(MiddlewareServer.BASE_URL + "pages/terms.html", loadedUrl(host));
        host.pressBack();
        host.click(R.id.txtLoginPrivacy);
        assertEquals(MiddlewareServer.BASE_URL + "pages/privacy.html", loadedUrl(host));
        host.pressBack();
        // Click events are recorded in order: terms first, then privacy.
        assertEquals("VIEW_TERMS", MiddlewareServer.clickEvents().get(0).get("transactioncode"));
        assertEquals("VIEW_PRIVACY_POLICY", MiddlewareServer.clickEvents().get(1).get("transactioncode"));
        assertEquals("bu004", MiddlewareServer.clickEvents().get(1).get("businessunit"));
        // Skip reaches MainActivity without logging in, and the home fragment plays
        // HomeFragmentTest.LIVE.
        host.click(R.id.textViewSkip);
        assertTrue(host.screen(), host.current() instanceof MainActivity);
        assertFalse(UserSession.isUserLoggedIn(context));
        Players.assertPlays(HomeFragmentTest.LIVE, ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void forgotPasswordResetsWithCodeThenSignsIn() {
        MiddlewareServer.giveSubscription("test@example.com");
        AppHost host = AppHost.launch();
        host.click(R.id.forgot_pwd);
        Dialog forgot = dialog(host, "fragment_forgot_pwd");
        TextView email = forgot.findViewById(R.id.editTextForgotPasswordChangePassword);
        // Appending one key at a time must leave exactly the typed text, so nothing rewrites the
        // input as it is typed.
        for (char key : "9876543210@example.com".toCharArray()) {
            email.append(String.valueOf(key));
        }
        assertEquals("9876543210@example.com", email.getText().toString());
        email.setText("test@example.com");
        forgot.findViewById(R.id.buttonForgotPasswordSubmit).performClick();
        host.settle();
        assertEquals("A verification code has been sent to test@example.com", ShadowToast.getTextOfLatestToast());
        // The reset dialog opens while the forgot dialog is still up. A code with a leading "x" is
        // rejected and the dialog stays open. The real code from lastOtp changes the password and
        // closes it.
        Dialog reset = dialog(host, "fragment_change_password");
        ((TextView) reset.findViewById(R.id.editTextChangePasswordOTP)).setText("x" + MiddlewareServer.lastOtp("test@example.com"));
        ((TextView) reset.findViewById(R.id.editTextChangePasswordPass)).setText("N3wPassword");
        ((TextView) reset.findViewById(R.id.editTextChangePasswordCpass)).setText("N3wPassword");
        reset.findViewById(R.id.buttonChangePasswordSubmit).performClick();
        host.settle();
        assertEquals("The verification code is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isShowing());
        ((TextView) reset.findViewById(R.id.editTextChangePasswordOTP)).setText(MiddlewareServer.lastOtp("test@example.com"));
        reset.findViewById(R.id.buttonChangePasswordSubmit).performClick();
        host.settle();
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isShowing());
        // The forgot dialog has to be closed on its own before signing in with the new password.
        forgot.findViewById(R.id.textViewForgotPasswordClose).performClick();
        host.type(R.id.editTextLoginEmail, "test@example.com");
        host.type(R.id.editTextLoginPassword, "N3wPassword");
        host.click(R.id.buttonSignIn);
        assertTrue(host.screen(), host.waitFor(() -> host.current() instanceof MainActivity));
    }

    private static String loadedUrl(AppHost host) {
        return shadowOf((WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    public static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static Dialog dialog(AppHost host, String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with a dump of the screen if the current activity has no fragment under that tag.
        assertTrue(host.screen(), fragment != null);
        return fragment.getDialog();
    }
}
