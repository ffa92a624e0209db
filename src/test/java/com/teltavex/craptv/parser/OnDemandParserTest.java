/*
 * Checks how OnDemandParser turns a views response into display text for the show "BS101". AUTH
 * puts authorization headers in front of each body, in the same shape as a server reply.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OnDemandParserTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private static final String AUTH = "\"authorization_headers\":{\"X-API-TOKEN\":\"t\",\"X-API-CONSUMER-ID\":\"c\"},";

    private String views(String json) {
        return OnDemandParser.getNumOfViewsWholeText(context, json, "BS101");
    }

    @Test
    public void viewCountIsReadForTheShowAndWordedBySingularOrPlural() {
        // The count may be a string or a number. Exactly 1 gives singular "view" and other
        // positive counts give "views". A missing show, a negative or non-numeric count, an empty
        // data object or a null body all give "0 view", with no toast.
        assertEquals("12 views", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS101\":\"12\",\"BS102\":\"1\"}}}"));
        assertEquals("7 views", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS101\":7}}}"));
        assertEquals("1 view", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS101\":\"1\"}}}"));
        assertEquals("0 view", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS102\":\"5\"}}}"));
        assertEquals("0 view", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS101\":\"-3\"}}}"));
        assertEquals("0 view", views("{" + AUTH + "\"data\":{\"show_id\":{\"BS101\":\"many\"}}}"));
        assertEquals("0 view", views("{" + AUTH + "\"data\":{}}"));
        assertEquals("0 view", views(null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBodyThatIsNotJsonGivesAnErrorToastAndNoViews() {
        // Only a body that is not JSON raises the server error toast, and the text is still "0
        // view".
        assertEquals("0 view", views("<html>Bad gateway</html>"));
        assertEquals(context.getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
