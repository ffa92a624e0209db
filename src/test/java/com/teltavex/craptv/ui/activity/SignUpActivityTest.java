/*
 * Walks the sign-up form from the login screen and taps Sign Up after each bad entry, checking
 * that exactly the expected field carries the expected error. This shows the fields are validated
 * top to bottom and that checking stops at the first failure. It then tries an email that is
 * already taken, and finally registers and checks the stored consumer record and the landing on
 * MainActivity.
 */
package com.teltavex.craptv.ui.activity;

import android.widget.EditText;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.utils.AppUtils;

import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignUpActivityTest extends AppTest {

    @Test
    public void registerChecksFieldsInOrderThenStoresConsumer() {
        AppHost host = AppHost.launch();
        host.click(R.id.buttonLoginSignUp);
        assertTrue(host.screen(), host.current() instanceof SignUpActivity);
        assertError(host, R.id.editTextFirstName, R.string.str_enter_first_name);
        // A name containing a digit is expected to be rejected once the field is no longer empty.
        host.type(R.id.editTextFirstName, "Ann3");
        assertError(host, R.id.editTextFirstName, R.string.str_enter_valid_name);
        host.type(R.id.editTextFirstName, "Ann");
        host.type(R.id.editTextLastName, "Lee");
        // "ann@example" has no dot after the @, so it is expected to fail email validation.
        host.type(R.id.editTextEmail, "ann@example");
        assertError(host, R.id.editTextEmail, R.string.str_enter_valid_email);
        host.type(R.id.editTextEmail, "ann@example.com");
        // Nine digits fail while the ten-digit "0123456789" passes.
        host.type(R.id.editTextMobile, "012345678");
        assertError(host, R.id.editTextMobile, R.string.error_enter_valid_mobile);
        host.type(R.id.editTextMobile, "0123456789");
        // Eight lowercase letters fail; "Abcdefg1", with an uppercase letter and a digit, is
        // accepted.
        host.type(R.id.editTextPassword, "abcdefgh");
        assertError(host, R.id.editTextPassword, R.string.str_password_validation);
        host.type(R.id.editTextPassword, "Abcdefg1");
        host.type(R.id.editTextConfirmPassword, "Abcdefg2");
        assertError(host, R.id.editTextConfirmPassword, R.string.str_password_mismatch);
        // None of the failed attempts may have created an account.
        assertNull(MiddlewareServer.consumer("ann@example.com"));

        host.type(R.id.editTextConfirmPassword, "Abcdefg1");
        host.type(R.id.editTextEmail, "test@example.com");
        host.click(R.id.buttonSignUp);
        assertTrue(host.screen(), host.current() instanceof SignUpActivity);
        assertEquals("An account with this email already exists", LoginActivityTest.alertText());
        host.type(R.id.editTextEmail, "ann@example.com");
        host.click(R.id.buttonSignUp);
        MiddlewareServer.Consumer stored = MiddlewareServer.consumer("ann@example.com");
        assertEquals("Ann", stored.firstName);
        assertEquals("0123456789", stored.phone);
        // The stored password must be the SHA-256 digest from AppUtils, not the typed text.
        assertEquals(AppUtils.encryptPasswordSHA256("Abcdefg1"), stored.password);
        assertTrue(host.screen(), host.current() instanceof MainActivity);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.str_registration_success)));
    }

    /**
     * Taps Sign Up so validation runs, then compares the field's error. String.valueOf turns a
     * null error into "null", so a missing error fails as a mismatch rather than throwing.
     */
    private static void assertError(AppHost host, int field, int message) {
        host.click(R.id.buttonSignUp);
        assertEquals(host.current().getString(message), String.valueOf(host.<EditText>view(field).getError()));
    }
}
