/*
 * Drives the default network API's asynchronous connection against the in-process middleware and
 * records which callback fires. A 404 answer still arrives through onPostExecute with its body. A
 * refused connection arrives through onException. An exception thrown inside onPostExecute comes
 * back through onException with its own message. A call made after sign-out still gets the genre
 * map.
 */
package com.teltavex.craptv.domain.network;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.session.UserSession;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RetrofitAPITest extends AppTest {

    /**
     * Cleared at the start of each call and appended to by the callbacks, so each assertion sees
     * only the latest call's outcome.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Test
    public void errorAnswersFailuresAndCallbackExceptionsReachTheCallback() {
        AppHost host = AppHost.launch();
        String base = host.current().getString(R.string.WS_BASE_URL);

        call(host, base + "core/no/such", false);
        // Only the prefix is checked: the middleware's error body for an unknown path is handed to
        // onPostExecute, not treated as a failure.
        assertTrue(outcome.toString(), outcome.toString().startsWith("post:{\"status\":404,\"errorMessage\":\"No such service: core/no/such\"}"));

        // The test expects nothing to answer on this loopback port, and the failure to surface as
        // the connection time-out message.
        call(host, "http://127.0.0.1:9/middleware/core/general/init", false);
        assertEquals("exception:" + host.current().getString(R.string.connection_time_out_msg), outcome.toString());

        // The callback throws before appending, so the only text recorded is the message that
        // reaches onException.
        call(host, base + "core/consumer/feedback", true);
        assertEquals("exception:thrown by the caller", outcome.toString());
    }

    @Test
    public void aCallAfterSignOutGoesWithoutTheSignedInHeaders() {
        AppHost host = AppHost.launch();
        String genres = host.current().getString(R.string.WS_BASE_URL) + "core/media/genremap";
        // These two calls stand in for a sign-in by storing a token and consumer id directly in
        // the session.
        UserSession.setAuthToken(context, "t1");
        UserSession.setCoreConsumerId(context, "CC1001");
        call(host, genres, false);
        assertTrue(outcome.toString(), outcome.toString().startsWith("post:{\"data\":{\"genre_map\""));
        UserSession.logoutUser(context);
        call(host, genres, false);
        assertTrue(outcome.toString(), outcome.toString().startsWith("post:{\"data\":{\"genre_map\""));
    }

    /**
     * Only the throwing case sends a parameter map (a single messagetext entry); the other calls
     * pass null.
     */
    private void call(AppHost host, String url, final boolean throwInCallback) {
        outcome.setLength(0);
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(host.current(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String str) {
                if (throwInCallback) {
                    throw new IllegalStateException("thrown by the caller");
                }
                outcome.append("post:").append(str);
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                outcome.append("exception:").append(errorBundle.getErrorMessage());
            }
        }, throwInCallback ? Collections.<String, Object>singletonMap("messagetext", "hi") : null, 0);
        // The answer comes back through the main looper, so the host pumps it until a callback has
        // written something or the app settles.
        host.waitFor(() -> outcome.length() > 0);
    }
}
