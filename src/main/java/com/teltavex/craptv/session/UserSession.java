/*
 * Persists the signed-in user's credentials, identifiers, profile, reminders and device data in
 * the private preferences file "OTTPrefUser", and reads language data from a second file,
 * "OTTPrefUser_for_language". Each method lazily calls initSession, which opens both files and one
 * shared editor into static fields, so the first Context passed in serves every later call.
 * Setters write through that editor and commit straight away. Getters read from pref or
 * language_pref and fall back to null, false or 0. logoutUser cancels alarms and then wipes only
 * the user file, leaving the language file untouched.
 */
package com.teltavex.craptv.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teltavex.craptv.model.language.Language;
import com.teltavex.craptv.model.profile.ProfileDetails;
import com.teltavex.craptv.utils.AppUtils;

/**
 * Handles the user session
 */
public class UserSession {
    // Shared Preferences
    private static SharedPreferences	pref, language_pref;

    // Editor for Shared preferences
    private static SharedPreferences.Editor	editor;

    // Shared Preference file name
    private static final String			PREFER_NAME	= "OTTPrefUser";

    /**
     * A separate file name means editor.clear() in logoutUser, which acts only on the OTTPrefUser
     * editor, cannot erase language data.
     */
    private static final String			PREFER_NAME_FOR_LANGUAGE	= "OTTPrefUser_for_language";
    /**
     * This method will init the session manager
     *
     * @param _context
     */
    @SuppressLint("CommitPrefEdits")
    private static void initSession(Context _context) {
        pref = _context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        // This is the only editor, and it belongs to pref; nothing in this class edits
        // language_pref, so the language keys are only read here.
        editor = pref.edit();

        // language preference in separate prefrenece file to avoid loss of
        // preference if user is logged out
        language_pref = _context.getSharedPreferences(PREFER_NAME_FOR_LANGUAGE,
                Context.MODE_PRIVATE);
    }

    /**
     * Store client ID and auth header values
     *
     * @param _context
     * @param clientId
     * @param auth_token
     * @param api_secret
     * @param auth_secret
     */
    public static void setAuthHeaderInfo(Context _context, String clientId, String auth_token, String api_secret, String auth_secret) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        // client_id and auth_token overlap with setClientId and setAuthToken, and whichever call
        // commits last decides the stored value.
        editor.putString("client_id", clientId);
        editor.putString("auth_token", auth_token);
        // The api_secret argument is stored under "X-API-CLIENT-ID" and auth_secret under
        // "X-API-TOKEN"; readers must use these key strings, not the parameter names.
        editor.putString("X-API-CLIENT-ID", api_secret);
        editor.putString("X-API-TOKEN", auth_secret);
        editor.commit();
    }

    public static void setAuthToken(Context _context, String authToken) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }
        editor.putString("auth_token", authToken);
        editor.commit();
    }

    /**
     * Clear session details
     */
    public static void logoutUser(Context _context) {
        // Runs before the preferences are cleared, so values such as alarm_id are still stored
        // while the alarms are cancelled.
        AppUtils.cancelAllAlarms(_context);

        if (pref == null) {
            initSession(_context);
        }

        // Clearing all user data from Preferences
        editor.clear();
        // After this commit every key in OTTPrefUser is gone: isUserLoggedIn returns false, the
        // string getters return null and getAlarmID returns 0.
        editor.commit();
    }

    /**
     * Quick check for login
     **/

    public static boolean isUserLoggedIn(Context _context) {
        if (pref == null) {
            initSession(_context);
        }
        // Defaults to false when the flag was never set or after logoutUser cleared it.
        return pref.getBoolean("IsUserLoggedIn", false);
    }

    public static void setIsUserLoggedIn(Context _context) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }
        // Only ever stores true; the flag goes back to false solely through logoutUser clearing
        // the file.
        editor.putBoolean("IsUserLoggedIn", true);
        editor.commit();
    }

    public static String getEmail(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("email", null);
    }

    public static void setEmail(Context _context, String _email) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("email", _email);
        editor.commit();
    }

	public static void setProductDetail(Context _context, String product_detail) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("product_detail", product_detail);
        editor.commit();
	}

	public static void setProductMedia(Context _context, String product_media) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("product_media", product_media);
        editor.commit();
	}

    public static String getClientId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }
        return pref.getString("client_id", null);
    }

    public static String getAuthToken(Context _context) {
        if (pref == null) {
            initSession(_context);
        }
        return pref.getString("auth_token", null);
    }

    public static void setPassword(Context _context, String _password) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("password", _password);
        editor.commit();
    }

    public static String getPassword(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("password", null);
    }

    public static void setConsumerId(Context _context, String consumer_id) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("teltavex_consumerid", consumer_id);
        editor.commit();
    }

    public static String getConsumerId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("teltavex_consumerid", null);
    }

    public static void setCoreConsumerId(Context _context, String coreConsumerId) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        // Kept under its own key, separate from teltavex_consumerid; the two getters read
        // different keys and do not fall back to each other.
        editor.putString("core_teltavex_consumerid", coreConsumerId);
        editor.commit();
    }

    public static String getCoreConsumerId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("core_teltavex_consumerid", null);
    }

    public static void setPlatformSessionId(Context _context, String platformSessionId) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        editor.putString("teltavex_consumer_device_platform_session_id", platformSessionId);
        editor.commit();
    }

    public static String getPlatformSessionId(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("teltavex_consumer_device_platform_session_id", null);
    }

    public static void setApplicationVersion(Context _context, String appVersion) {
        // Save the data to session;
        if (pref == null) {
            initSession(_context);
        }

        // Stored as a string, so a caller that needs a number must parse what
        // getApplicationVersion returns.
        editor.putString("androidappversion_id", appVersion);
        editor.commit();
    }

    public static String getApplicationVersion(Context _context) {
        if (pref == null) {
            initSession(_context);
        }

        return pref.getString("androidappversion_id", null);
    }

	public static Language getPreferredLanguage(Context _context) {
		/*
		 * getting the language selected by user from preference
		 */
		if (language_pref == null) {
			// This checks language_pref rather than pref, but initSession sets both, so either
			// null test opens both files.
			initSession(_context);
		}

		Language language;
		try {
            // With no stored value getString yields null, and Gson returns null for null input, so
            // the result is null rather than an empty Language; the catch only replaces malformed
            // JSON with new Language().
            language = new Gson().fromJson(language_pref.getString("language_pref", null), Language.class);
		} catch (Exception e) {
			e.printStackTrace();
            language = new Language();
        }

		// Callers therefore have to handle null as well as a default-constructed Language.
		return language;
	}

	/**
	 * methods to get all language labels JSON from prefernce
	 *
	 * @param _context
	 * @return
	 */
	public static String getLanguageLabelsJSON(Context _context) {

		if (language_pref == null) {
			initSession(_context);
		}
		// Returns the stored JSON text without parsing it, or null when the key is absent.
		return language_pref.getString("language_labels_json", null);
	}

	/**
	 * Method to get all languages list
	 *
	 * @param _context
	 * @return
	 */
	public static String getLanguageListJSON(Context _context) {
		if (language_pref == null) {
			initSession(_context);
		}
		return language_pref.getString("language_list", null);
	}

	public static void saveProfileObj(Context _context, ProfileDetails profileObj) {
		if (pref == null) {
			initSession(_context);
		}

		Gson gson = new Gson();
		// Gson turns the profile's fields into JSON text, and a null profileObj is written as the
		// text "null".
		String json = gson.toJson(profileObj);
		editor.putString("profile_object", json);
		editor.commit();
	}

	public static ProfileDetails getProfileObj(Context _context) {
		if (pref == null) {
			initSession(_context);
		}

		Gson gson = new Gson();

		// Nothing here catches parse errors, so malformed stored JSON makes fromJson throw to the
		// caller, unlike getPreferredLanguage.
		return gson.fromJson(pref.getString("profile_object", ""), ProfileDetails.class);
	}

	public static void saveAlarmID(Context _context, int id) {
		if (pref == null) {
			initSession(_context);
		}

		// Only one alarm id is kept, and each call overwrites the previous one.
		editor.putInt("alarm_id", id);
		editor.commit();
	}

    public static int getAlarmID(Context _context) {
        if (pref == null) {
            initSession(_context);
        }
        // Returns 0 when no id was saved or after logout.
        return pref.getInt("alarm_id", 0);
    }

	public static void saveReminders(Context _context, String reminders) {
		if (pref == null) {
			initSession(_context);
		}

		editor.putString("reminder_response", reminders);
		// Stored as given; getReminders hands back the same string unparsed.
		editor.commit();
	}

	public static String getReminders(Context _context) {
		if (pref == null) {
			initSession(_context);
		}

		return pref.getString("reminder_response", null);
	}

    public static String getCurrentEPG(Context _context) {
        if (pref == null) {
            initSession(_context);
        }
        // Returns null when epg_currentdate_response is absent, and logoutUser also removes it
        // with the rest of the file.
        return pref.getString("epg_currentdate_response", null);
    }

	/**
	 * Set client ID initially
	 *
	 * @param _context
	 */
	public static void setClientId(Context _context) {
		// Save the data to session;
		if (pref == null) {
			initSession(_context);
		}

        // Writes a fixed literal instead of a caller-supplied value, overwriting any client_id
        // saved by setAuthHeaderInfo.
        editor.putString("client_id", "YOUR_CLIENT_ID");
        editor.commit();
	}

	public static void setDeviceId(Context _context, String deviceId) {
		// Save the data to session;
		if (pref == null) {
			initSession(_context);
		}

		// Lives in the OTTPrefUser file, so the device id is lost when logoutUser clears it and
		// getDeviceId returns null afterwards.
		editor.putString("X-API-DEVICE-ID", deviceId);
		editor.commit();
	}

	public static String getDeviceId(Context _context) {
		if (pref == null) {
			initSession(_context);
		}

		return pref.getString("X-API-DEVICE-ID", null);
	}
}
