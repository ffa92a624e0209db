/*
 * Checks that InitParser reads lookups from JSON stored in TemplateSession. A hook id is found by
 * block name without regard to case, not by exact name. When several blocks match, the later one
 * wins. A missing collection gives null. A country id needs the whole country code, case ignored.
 * An unknown code or unreadable list gives an empty string.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.session.TemplateSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InitParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hookIdMatchesBlockNameIgnoringCaseAndLastMatchWins() {
        TemplateSession.setBlockHookCollection(context, "{\"block_hook_collection\":["
                + "{\"block_name\":\"Home EPG_CRAPTV block\",\"block_cnt_hook_id\":\"11\"},"
                + "{\"block_name\":\"about_us_craptv\",\"block_cnt_hook_id\":\"22\"},"
                + "{\"block_name\":\"EPG_CRAPTV_2\",\"block_cnt_hook_id\":\"33\"}]}");
        assertEquals("22", InitParser.getHookId(context, "ABOUT_US_CRAPTV"));
        // No block is named exactly EPG_CRAPTV, yet both the first and the third names hold it.
        // The expected 33 shows a partial match where the later block wins.
        assertEquals("33", InitParser.getHookId(context, "EPG_CRAPTV"));
        // No name holds the key, so the result is null rather than an empty string.
        assertNull(InitParser.getHookId(context, "OUR_TEAM_CRAPTV"));
    }

    @Test
    public void hookIdIsNullWithoutCollection() {
        // With no stored collection the lookup returns null instead of failing.
        TemplateSession.setBlockHookCollection(context, null);
        assertNull(InitParser.getHookId(context, "EPG_CRAPTV"));
    }

    @Test
    public void countryIdMatchesWholeCodeIgnoringCase() {
        TemplateSession.setGeographyList(context, "{\"geography_list\":["
                + "{\"country_cd\":\"IN\",\"country_id\":\"101\"},"
                + "{\"country_cd\":\"INA\",\"country_id\":\"102\"}]}");
        assertEquals("101", InitParser.getCountryId(context, "in"));
        // "I" only begins both codes, so it matches neither; country lookups give "" where hook
        // lookups give null.
        assertEquals("", InitParser.getCountryId(context, "I"));
        TemplateSession.setGeographyList(context, "not json");
        // An unreadable stored list is also reported as "".
        assertEquals("", InitParser.getCountryId(context, "IN"));
    }
}
