package com.teltavex.craptv.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles the service session
 */
public class ServiceSession {
    // Shared Preferences
    private static SharedPreferences	pref;

    // Editor for Shared preferences
    private static SharedPreferences.Editor	editor;

    // Shared Preference file name
    private static final String			PREFER_NAME	= "OTTPrefService";


    /**
     * This method will init the session manager
     *
     * @param _context
     */
    @SuppressLint("CommitPrefEdits")
    private static void initSession(Context _context) {
        pref = _context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static void setCategoryResponse(Context _context, String category_info) {
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("category_info", category_info);
        editor.commit();
    }
}
