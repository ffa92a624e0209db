/*
 * Resolves screen labels into the user's preferred language using label JSON cached in
 * UserSession, and picks one Language out of a language list response by its code. Every label
 * lookup ends with a trimmed string, falling back to the input label when no translation applies.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.R;
import com.teltavex.craptv.model.language.Language;
import com.teltavex.craptv.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * Parser (API response  to data model)class for language APIs
 * </p>
 */
public class LanguageParser {


    /**
     * Method to get Language Specific Screen Labels
     */
    public static String getLanguageSpecificLabel(Context context, String label) {
        // Starts as the label itself, so a JSON parse failure below still returns the trimmed
        // input.
        String localisedLabel = label;
        Language language = UserSession.getPreferredLanguage(context);
        // No JSON is parsed when there is no preferred language, when it is the default English
        // code from resources, or when no labels are cached; each of these returns the trimmed
        // label.
        if (language != null && !language.getLanguage_code().equalsIgnoreCase(context.getString(R.string.default_english_ISO_code))
                        && UserSession.getLanguageLabelsJSON(context) != null) {

            try {
                JSONObject labelsJsonObject = new JSONObject(UserSession.getLanguageLabelsJSON(context));

                JSONObject dataObject = labelsJsonObject.optJSONObject("data");
                // The translations are keys of the data object, looked up by the exact,
                // case-sensitive label text.
                if (dataObject == null || !dataObject.has(label)) {

                    // if there is no matching key available, fall back to the label itself
                    return label.trim();
                }
                localisedLabel = dataObject.optString(label);
                // optString returns the text "null" for a JSON null, so a null translation also
                // falls back to the label.
                if (localisedLabel.equalsIgnoreCase("null")){
                    // if json has null value for key
                    return label.trim();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            return label.trim();

        // A found translation is trimmed as well, so stray spaces in the label JSON never reach
        // the screen.
        return localisedLabel.trim();
    }

    /**
     * Accepts a single language object or an array of them and returns the first entry whose
     * language_code matches code, ignoring case; it returns null for a null response, no match, or
     * unparseable JSON.
     */
    public static Language getLanguageFromCode(String jsonResponse, String code) {
        List<Language> languagesList = new ArrayList<>();
        Language currentLanguage = null;
        JSONObject mainObject;
        Object jsonValue;
        JSONArray jsonArray;
        if (jsonResponse != null) {
            try {
                // nextValue decides the shape; a top-level value that is neither object nor array
                // fails the cast and is caught, giving null.
                jsonValue = new JSONTokener(jsonResponse).nextValue();
                if (jsonValue instanceof JSONObject) {
                    mainObject = (JSONObject) jsonValue;
                    if (getLanguageItem(mainObject) != null)
                        languagesList.add(getLanguageItem(mainObject));
                } else {
                    jsonArray = (JSONArray) jsonValue;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (getLanguageItem(jsonArray.getJSONObject(i)) != null)
                            languagesList.add(getLanguageItem(jsonArray.getJSONObject(i)));
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        for (Language lan : languagesList) {
            if (lan.getLanguage_code().equalsIgnoreCase(code)) {
                currentLanguage = lan;
                break;
            }
        }

        return currentLanguage;
    }

    /**
     * Missing keys become "", so an entry without language_code never matches a non-empty code.
     */
    private static Language getLanguageItem(JSONObject mainObj) {
        Language language = null;
        if (mainObj != null) {
            language = new Language();
            language.setLanguage_id(mainObj.optString("language_id"));
            language.setLanguage_name(mainObj.optString("language_name"));
            language.setLanguage_description(mainObj.optString("language_description"));
            language.setLanguage_code(mainObj.optString("language_code"));
            language.setRsrc_bundle_path(mainObj.optString("rsrc_bundle_path"));
        }
        return language;
    }

}
