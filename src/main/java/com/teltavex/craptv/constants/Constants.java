/*
 * Holds shared compile-time values: intent action names, extra and preference keys, HTTP header
 * names, request mode codes, date patterns, screen identifiers and logging event names. As
 * interface fields they are implicitly public static final, so any class can read them without an
 * instance. Several names hold the same string as another name, so a comparison against either one
 * matches.
 */
package com.teltavex.craptv.constants;

/**
 * Constants can be defined here.
 */
public interface Constants {

    /**
     * Broadcast action names carry the app package as prefix, keeping them distinct from other
     * apps' action strings.
     */
    String BROADCAST = "com.teltavex.craptv.app.android.action.broadcast";

    String BROADCAST_ADDRESS = "com.teltavex.craptv.app.android.action.address.broadcast";

    String BROADCAST_ERROR = "com.teltavex.craptv.app.android.action.broadcast.error";

    String RESULT_ADDRESS = "result_address";

    String RESULT_DATA_KEY = "result_data_key";

    int ADDRESS_RESULT_CODE = 20;

    /**
     * USE_ADDRESS_NAME shares 0 with FAILURE_RESULT, and USE_ADDRESS_LOCATION shares 1 with
     * SUCCESS_RESULT, so one field must not carry codes from both pairs.
     */
    int USE_ADDRESS_NAME = 0;

    int USE_ADDRESS_LOCATION = 1;

    int SUCCESS_RESULT = 1;

    int FAILURE_RESULT = 0;

    String ADDRESS_RECEIVER = "address_receiver";

    /**
     * TOKEN_NAME and CLIENT_NAME hold the same strings as X_API_TOKEN and X_API_CLIENT_ID below,
     * so either name yields the same header.
     */
    String TOKEN_NAME = "X-API-TOKEN";
    String CLIENT_NAME = "X-API-CLIENT-ID";


    String TERM_CONDITION_URL = "termsandconditions_url";

    String BACK_FROM_SIGNUP = "back_from_signup";

    String CALL_LETTER = "callLetter";

    String FETCH_TYPE_EXTRA = "fetch_type_extra";
    String LOCATION_DATA_EXTRA = "location_data_extra";
    String LOCATION_LATITUDE_DATA_EXTRA = "location_latitude_data_extra";
    String LOCATION_LONGITUDE_DATA_EXTRA = "location_longitude_data_extra";
    String LOCATION_NAME_DATA_EXTRA = "location_name_data_extra";

    String APP_VERSION = "1.0";


    /**
     * Negative, so it cannot clash with any HTTP status code.
     */
    int CONNECTION_TIMEOUT_ERROR_CODE = -101;


    String AUTH_STATUS = "authStatus";


    String ACTIVITY_FROM_PROMO = "activity_from";


    String CONSUMER_FEEDBACK = "CONSUMER_FEEDBACK_CSI";


    /* CORE WEB SECURITY */
    String CORE_CONSUMER_ID_NAME = "X-API-CONSUMER-ID";
    /**
     * Holds the same header name as CORE_CONSUMER_ID_NAME above.
     */
    String X_API_CONSUMER_ID = "X-API-CONSUMER-ID";
    String X_API_DEVICE_ID = "X-API-DEVICE-ID";
    String X_API_TOKEN = "X-API-TOKEN";
    String X_API_CLIENT_ID = "X-API-CLIENT-ID";
    String CORE_CONSUMER_ID = "core_teltavex_consumerid";
    String PLATFORM_SESSION_ID = "teltavex_consumer_device_platform_session_id";


    String POST_ENTITY = "%entity";

    String TERMS_CONDITIONS = "TERMS_CONDITIONS_CSI";


    String EPG_CRAPTV = "EPG_CRAPTV";
    String EPG_CSI = "EPG_CSI";


    String OUR_TEAM_CRAPTV = "OUR_TEAM_CRAPTV";
    String ABOUT_US_CRAPTV = "ABOUT_US_CRAPTV";
    String TERMS_OF_SERVICE_CRAPTV = "TERMS_OF_SERVICE_CRAPTV";
    String PRIVACY_POLICY_CRAPTV = "PRIVACY_POLICY_CRAPTV";
    String BRAND_SPONSORS_CRAPTV = "BRAND_SPONSORS_CRAPTV";
    String EVENT_SPONSORS_CRAPTV = "EVENT_SPONSORS_CRAPTV";
    String LIVE_CHANNEL_CRAPTV = "LIVE_CHANNEL_CRAPTV";

    /**
     * GUIDE holds the same string as EPG_CSI, so both identify the same item.
     */
    String GUIDE = "EPG_CSI";
    String PRIVACY_POLICY = "PRIVACY_POLICY_CSI";
    String SEARCH = "SEARCH_CSI";
    String VIEW_VOD_LIST = "VIEW_VOD_LIST_CSI";
    String EPISODES_BY_SEASON = "EPISODE_VOD_CRAPTV";
    String SEASON_BY_SHOW = "SEASON_VOD_CRAPTV";
    String LIVE_EVENT_LIST = "LIVE_EVENT_LIST_CSI";
    String LIVE_CHANNEL = "VIEW_LIVE_CHANNEL_CSI";
    String PROGRAM_DETAILS = "VIEW_PROGRAM_DETAILS_CSI";
    String RELATED_SHOWS = "VIEW_RELATED_SHOWS_CSI";
    String BUY_LIVE_EVENT = "BUY_LIVE_EVENT_CSI";
    String ALL_CHANNELS = "ALL CHANNELS";


    /*PROVIDER CONSTANTS*/

    String PROVIDER_EXTRA = "provider";


    String NOTIFICATION = "noitifiCation";
    String PROMO = "HOME_PROMO_CSI";
    String NEWS_FEED = "NEWS_FEED_CSI";
    String TWITTER_FEED = "TWITTER_FEED_CSI";
    String CONSUMER_ID = "teltavex_consumerid";


    int HOME_SHOWS = 0;

    int HOME_UPCOMING_EVENTS = 2;
    int HOME_LIVE_EVENTS = 3;

    String IS_USER_LOGIN = "IsUserLoggedIn";


    /**
     * CrapTVApplication passes METHOD_POST_PARAM to createAsyncConnection, which takes one of
     * these three codes to choose how a request is sent.
     */
    int METHOD_POST_PARAM = 0x00;
    int METHOD_POST_JSON = 0x01;
    int METHOD_GET = 0x02;


    /**
     * Preference and extra keys must stay unique within the store they share, since two equal keys
     * would overwrite each other.
     */
    String LANGUAGE_PREF = "language_pref";
    String AUTH_TOKEN = "auth_token";
    String FAILURE_REASON = "session_failure_reason";


    String SUBSCRIBED_STATIONS = "stations_subscribe";


    String UPDATE_APP = "update_app";

    String BASE_VDO_URL = "base_video_url";
    String YOUTUBE_URL = "youtube_url";

    String FAQ_URL = "faq_url";
    String FORGOT_PASSWORD_URL = "forgotpassword_url";
    String REGISTRATION_URL = "registration_url";
    String PRIVACY_POLICY_URL = "privacypolicy_url";
    String URL_TERM = "urlTerm";
    /**
     * The first pattern is AppFunctions' default when no format is given; it has no zone field, so
     * that helper reads such text as UTC.
     */
    String DATEFORMATWITHTIMEDESIGNATOR = "yyyy-MM-dd'T'HH:mm:ss";
    String DATEFORMATWITHOUTTIMEDESIGNATOR = "yyyy-MM-dd HH:mm:ss";

    double WIDTH_ADJUSTMENT = .5;
    double HEIGHT_ADJUSTMENT = .42;

    String DURATION = "duration";
    String EPISODE_NAME = "channel_name";
    String EPISODE_NUMBER = "episode_number";
    String SHOW_DESCRIPTION = "show_description";
    String MEDIA_TYPE = "media_type";
    String BLOCK_HOOK_COLLECTION = "bloc_hook_collection";
    String CATEGORY_INFO = "category_info";
    String STREAMING_CATEGORY = "streaming_category";
    String CONTENT_ID_EXTRA = "content_id";
    String ALARM_ID = "alarm_id";
    String TYPE_PROGRAME = "type_programe";
    String PRODUCT_DETAIL = "product_detail";
    String PRODUCT_MEDIA = "product_media";
    String EPG_CURRENTDATE_RESPONSE = "epg_currentdate_response";
    String PROGRAMMENAME = "programmeName";
    String SHOW_NAME = "channel_show";
    String RECOMMENDATION_SHOWS = "recommendation_shows";
    int TIME_SLOT = 30;
    String APP_FIRST_RUN = "firstrun";
    int SPLASH_TIME_OUT = 1000;
    String LANGUAGE_LIST = "language_list";
    String LANGUAGE_LABELS_JSON = "language_labels_json";
    String GEOGRAPHY_LIST = "geography_list";
    String LANGUAGE_LIST_INTENT_KEY = "language_list_intent";
    String TEMPLATE_ID = "template_id";
    String BUSINESS_ID = "business_id";
    String TEMPLATE_DESC = "template_desc";

    String TEMPLATE_NAME = "template_name";
    String COUNTRY_CODE = "country_code";
    String PLATFORM_ID = "platform_id";
    String CLIENT_ID = "client_id";

    String ANDROID_APP_VERSION = "androidappversion_id";


    String FROM_BACK = "FromBack";
    String FEEDBACK_URL = "feedback_url";
    String REMINDER_RESPONSE = "reminder_response";

    String PASSWORD = "password";
    String KEY_FOR_LOGOUT = "For_Logout";


    String LOGGER_USER_LOGIN = "USER_LOGIN";
    String LOGGER_USER_LOGOUT = "USER_LOGOUT";
    String LOGGER_VIEW_PROFILE = "VIEW_PROFILE";
    String LOGGER_VIEW_TERMS = "VIEW_TERMS";
    String LOGGER_VIEW_PRIVACY_POLICY = "VIEW_PRIVACY_POLICY";
    String LOGGER_PLAY_LIVE_SHOW = "PLAY_LIVE_SHOW";
    String LOGGER_PLAY_CATCHUP_SHOW = "PLAY_CATCHUP_SHOW";
    String LOGGER_CLICK_SHOW = "CLICK_SHOW";
    String LOGGER_FAVORITE_CHANNEL = "FAVORITE_CHANNEL";
    String LOGGER_UNFAVORITE_CHANNEL = "UNFAVORITE_CHANNEL";
    String LOGGER_PLAY_EPISODE = "PLAY_LIVE_SHOW";
    String LOGGER_CHANGE_PASSWORD = "CHANGE_PASSWORD";
    String LOGGER_CLICK_EPG = "CLICK_EPG";
    String LOGGER_UNSUBSCRIBE_SERVICE = "UNSUBSCRIBE_SERVICE";


    /**
     * KEY_TRIVIUS_ID and KEY_USER_ID hold the same string, so they read the same JSON field.
     */
    String KEY_TRIVIUS_ID = "teltavexId";
    String KEY_EMAIL = "email";
    String KEY_FACEBOOK_ID = "facebookId";
    String KEY_FIRST_NAME = "firstName";
    String KEY_LAST_NAME = "lastName";
    String KEY_MID_NAME = "middleName";
    String KEY_USER_ID = "teltavexId";
    String KEY_GENDER = "Gender";


    String PROFILE_EMAIL = "profile_email";

    String PROFILE_NAME = "profile_name";
    String PROFILE_OBJECT = "profile_object";
}
