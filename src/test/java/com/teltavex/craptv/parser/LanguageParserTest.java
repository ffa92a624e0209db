/*
 * Checks how LanguageParser translates labels and finds a language by code, running under
 * Robolectric. Fixtures are written straight into the "OTTPrefUser_for_language" shared
 * preferences. Before each test, UserSession is reset through AppHost.freshProcess so stored
 * values don't carry over from an earlier test.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LanguageParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSession() {
        AppHost.freshProcess(UserSession.class);
    }

    @Test
    public void labelIsTranslatedOnlyForStoredNonEnglishLanguage() {
        // With nothing stored, the label comes back trimmed: " Logout " yields "Logout".
        assertEquals("Logout", LanguageParser.getLanguageSpecificLabel(context, " Logout "));
        // A translation table alone is not enough, because no language is stored yet and the label
        // stays English.
        languagePrefs("language_labels_json", "{\"data\":{\"Logout\":\"Log keluar\",\"Login\":null}}");
        assertEquals("Logout", LanguageParser.getLanguageSpecificLabel(context, "Logout"));
        // The code "EN", in upper case, still counts as English and skips the table.
        languagePrefs("language_pref", "{\"language_code\":\"EN\"}");
        assertEquals("Logout", LanguageParser.getLanguageSpecificLabel(context, "Logout"));
        languagePrefs("language_pref", "{\"language_code\":\"ms\"}");
        // The table is used only with a non-English code such as "ms". A null entry ("Login") or a
        // missing key ("Settings ") falls back to the trimmed input.
        assertEquals("Log keluar", LanguageParser.getLanguageSpecificLabel(context, "Logout"));
        assertEquals("Login", LanguageParser.getLanguageSpecificLabel(context, "Login"));
        assertEquals("Settings", LanguageParser.getLanguageSpecificLabel(context, "Settings "));
    }

    @Test
    public void languageIsFoundByCodeInObjectOrArray() {
        String list = "[{\"language_code\":\"en\",\"language_name\":\"English\"},{\"language_code\":\"ms\",\"language_name\":\"Malay\"}]";
        // The code match ignores case, so "MS" finds "ms". The list may be an array or a single
        // object, and a bare JSON string or null gives null.
        assertEquals("Malay", LanguageParser.getLanguageFromCode(list, "MS").getLanguage_name());
        assertEquals("English", LanguageParser.getLanguageFromCode("{\"language_code\":\"en\",\"language_name\":\"English\"}", "en").getLanguage_name());
        assertNull(LanguageParser.getLanguageFromCode(list, "fr"));
        assertNull(LanguageParser.getLanguageFromCode("\"en\"", "en"));
        assertNull(LanguageParser.getLanguageFromCode(null, "en"));
    }

    private void languagePrefs(String key, String value) {
        // commit() writes synchronously, so the value is in place before the next parser call
        // reads it.
        context.getSharedPreferences("OTTPrefUser_for_language", 0).edit().putString(key, value).commit();
    }
}
