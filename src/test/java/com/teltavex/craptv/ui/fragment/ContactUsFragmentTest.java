/*
 * Reaches Contact Us from the drawer without signing in and taps Submit with each field left bad
 * in turn, checking the error shown. It confirms that nothing is sent until all three fields pass.
 * It then checks the fields of the message the server received and the thank-you toast.
 */
package com.teltavex.craptv.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;

import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactUsFragmentTest extends AppTest {

    @Test
    public void contactUsChecksFieldsThenSendsMessage() {
        AppHost host = AppHost.launch();
        // Back from the start screen leads to the screen with the drawer list, and drawer row 4 is
        // Contact Us.
        host.pressBack();
        host.<RecyclerView>view(R.id.hamburger_recycler_view).findViewHolderForAdapterPosition(4).itemView.performClick();
        host.settle();
        assertError(host, R.id.edtName, R.string.str_enter_name);
        // The padded name is later received as "Ann", so surrounding spaces are trimmed before
        // sending.
        host.type(R.id.edtName, " Ann ");
        assertError(host, R.id.edtEmail, R.string.str_enter_email);
        host.type(R.id.edtEmail, "ann@");
        assertError(host, R.id.edtEmail, R.string.str_enter_valid_email);
        host.type(R.id.edtEmail, "ann@example.com");
        assertError(host, R.id.edtMessage, R.string.str_enter_message);
        // No message may reach the server while any field fails validation.
        assertTrue(MiddlewareServer.feedbackMessages().isEmpty());
        host.type(R.id.edtMessage, "Please add more shows");
        host.click(R.id.tvSubmit);
        Map<String, String> sent = MiddlewareServer.feedbackMessages().get(0);
        assertEquals("Please add more shows", sent.get("messagetext"));
        assertEquals("Ann", sent.get("senderfirstname"));
        assertEquals("ann@example.com", sent.get("senderemail"));
        // businessunit carries the business id stored at launch.
        assertEquals("bu004", sent.get("businessunit"));
        assertEquals("Thank you, we have received your message", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps Submit, then compares the field's error; String.valueOf turns a null error into "null"
     * so it fails as a mismatch.
     */
    private static void assertError(AppHost host, int field, int message) {
        host.click(R.id.tvSubmit);
        assertEquals(host.current().getString(message), String.valueOf(host.<EditText>view(field).getError()));
    }
}
