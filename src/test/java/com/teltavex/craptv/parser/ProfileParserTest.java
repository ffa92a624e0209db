/*
 * Checks that ProfileParser builds ProfileDetails from the first entry of the "data" array,
 * ignoring later entries such as the one named "Other".
 */
package com.teltavex.craptv.parser;

import com.teltavex.craptv.model.profile.ProfileDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProfileParserTest {

    @Test
    public void firstConsumerIsReadAndMissingKeysAreEmpty() throws Exception {
        ProfileDetails p = ProfileParser.getProfileDetails(new JSONObject("{\"data\":[{\"cnsmrFirstName\":\"Test\","
                + "\"cnsmrLastName\":\"Viewer\",\"cnsmrEmail\":\"test@example.com\"},{\"cnsmrFirstName\":\"Other\"}]}"));
        assertEquals("Test", p.getCnsmrFirstName());
        assertEquals("Viewer", p.getCnsmrLastName());
        assertEquals("test@example.com", p.getCnsmrEmail());

        // A key missing from an existing entry reads as "". An empty array or a missing "data"
        // leaves the fields null, so callers can get either "" or null.
        assertEquals("", ProfileParser.getProfileDetails(new JSONObject("{\"data\":[{\"cnsmrEmail\":\"a@b.co\"}]}")).getCnsmrFirstName());
        assertNull(ProfileParser.getProfileDetails(new JSONObject("{\"data\":[]}")).getCnsmrEmail());
        assertNull(ProfileParser.getProfileDetails(new JSONObject("{}")).getCnsmrFirstName());
    }
}
