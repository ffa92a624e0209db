/*
 * Keeps template and platform settings in the private preferences file "OTTPrefTemplate", one
 * string per fixed key. Every public method first calls initSession while the static pref field is
 * still null, so the first Context passed in opens the file and later calls reuse the same static
 * pref and editor. Setters put a value on that shared editor and commit it at once. Getters read
 * straight from pref and return null for a key that was never written. getUrl reads any key, so it
 * pairs with the URL setters that have no getter of their own.
 */
package com.teltavex.craptv.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles the template session
 */
public class TemplateSession {
    // Shared Preferences
    private static SharedPreferences	pref;

    // Editor for Shared preferences
    private static SharedPreferences.Editor	editor;

    // Shared Preference file name
    private static final String			PREFER_NAME	= "OTTPrefTemplate";


    /**
     * This method will init the session manager
     *
     * @param _context
     */
    @SuppressLint("CommitPrefEdits")
    private static void initSession(Context _context) {
        // Only the first call's Context is used to open the file, and the reference then stays in
        // static fields for the life of the process.
        pref = _context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter; each setter commits right after
        // its puts, so no edit is left pending between calls.
        editor = pref.edit();
    }

    /**
     * This method will create a new session based on template
     *
     * @param _context
     * @param templateId
     * @param templateName
     * @param templateDesc
     * @param businessId
     */
    public static void createTemplateSession(Context _context, String templateId, String templateName, String templateDesc, String businessId) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        // business_id written here is what getBusinessId reads back; template_id, template_name
        // and template_desc can only be read through getUrl with the same key string.
        editor.putString("template_id", templateId);
        editor.putString("template_name", templateName);
        editor.putString("template_desc", templateDesc);
        editor.putString("business_id", businessId);

        // All four keys go out in one synchronous commit, and its boolean result is ignored, so a
        // failed write is not reported to the caller.
        editor.commit();
    }

    /**
     * This method will get the PlatformId from session
     *
     * @param _context
     * @return
     */
    public static String getPlatformId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        // Returns null until setPlatformId has stored a value; passing null to setPlatformId
        // removes the key, which makes this return null again.
        return pref.getString("platform_id", null);
    }

    /**
     * This method will set the PlatformId to session
     *
     * @param _context
     * @param _platform_id
     */
    public static void setPlatformId(Context _context, String _platform_id) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("platform_id", _platform_id);
        editor.commit();
    }

    /**
     * This method will get the businessId from session
     *
     * @param _context
     * @return
     */
    public static String getBusinessId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        // Reads the value written by createTemplateSession, since no separate business id setter
        // exists in this class.
        return pref.getString("business_id", null);
    }

    public static void setBlockHookCollection(Context _context, String blockHook) {
        if (pref == null) {
            initSession(_context);
        }

        // The key is spelled "bloc_hook_collection", and getBlockHookCollection must use exactly
        // the same spelling to read it back.
        editor.putString("bloc_hook_collection", blockHook);
        editor.commit();
    }

    public static String getBlockHookCollection(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("bloc_hook_collection", null);
    }

    public static void setGeographyList(Context _context, String geographyObj) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("geography_list", geographyObj);
        editor.commit();
    }

    public static String getGeographyList(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("geography_list", null);
    }

    public static void setBaseVideoUrl(Context _context, String baseVideoUrl) {
        if (pref == null) {
            initSession(_context);
        }

        // No dedicated getter reads base_video_url, so getUrl(context, "base_video_url") is the
        // way to get it back.
        editor.putString("base_video_url", baseVideoUrl);
        editor.commit();
    }

    public static void setRegistrationUrl(Context _context, String registrationURL) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("registration_url", registrationURL);
        editor.commit();
    }

    public static String getRegistrationUrl(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("registration_url", null);
    }

    public static void setTermConditionUrl(Context _context, String termConditionsURL) {
        if (pref == null) {
            initSession(_context);
        }

        // Callers read this with getUrl(context, "termsandconditions_url"), so the key string here
        // and there must match.
        editor.putString("termsandconditions_url", termConditionsURL);
        editor.commit();
    }

    public static void setPrivacyUrl(Context _context, String privacyPolicyURL) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("privacypolicy_url", privacyPolicyURL);
        editor.commit();
    }

    /**
     * Returns a stored URL by its key (termsandconditions_url, privacypolicy_url, ...)
     */
    public static String getUrl(Context _context, String urlKey) {
        if (pref == null) {
            initSession(_context);
        }

        // Any key works here, including non-URL ones such as "platform_id"; an unknown key gives
        // null, and since this class writes only strings, getString does not hit a type mismatch
        // on its own keys.
        return pref.getString(urlKey, null);
    }

    public static void setForgotPasswordUrl(Context _context, String forgotPasswordURL) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("forgotpassword_url", forgotPasswordURL);
        editor.commit();
    }

    public static String getForgotPasswordUrl(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("forgotpassword_url", null);
    }

    public static void setFaqUrl(Context _context, String faqURL) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("faq_url", faqURL);
        editor.commit();
    }

    public static String getFaqUrl(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("faq_url", null);
    }

    public static void setFeedbackUrl(Context _context, String feedbackURL) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("feedback_url", feedbackURL);
        editor.commit();
    }

    public static String getFeedbackUrl(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("feedback_url", null);
    }

}
