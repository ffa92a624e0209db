/*
 * Lists relative endpoint paths joined onto a base URL. Paths ending in "?" take query parameters
 * appended straight after, paths ending in "/" take a trailing segment, and the rest are complete
 * paths.
 */
package com.teltavex.craptv.constants;

/**
 * All the API contracts are listed here.
 */
public interface URLContract {

    /**
     * The base ends in "/" and no path here starts with one, so plain concatenation gives exactly
     * one slash between them.
     */
    String APP_BASE_URL = "http://middleware.example/trivusmiddleware/application/servicegateway/";

    String WS_LANGUAGE_LIST = "core/businessunit/listbusinesslanguage?";

    String WS_GET_CONSUMER_ACTIVE_SESSIONS = "core/consumer/getactivesessions?";

    String WS_INIT = "core/general/init?appid=craptvapp001";

    String WS_AUTHENTICATION = "core/consumer/authenticate";

    String WS_ONDEMAND_GENRE_MAP = "core/media/genremap?";

    String WS_GET_ONETIMEPURCHASE_MEDIA_ITEM = "core/product/listonetimepurchasemedia?";


    /**
     * Same path as WS_ONDEMAND_USER_RATING without the trailing "?", so no query string is
     * expected here.
     */
    String WS_ONDEMAND_AVERAGE_RATING = "core/consumer/getconsumercontentactivity";

    String WS_ONDEMAND_USER_RATING = "core/consumer/getconsumercontentactivity?";

    String WS_ONDEMAND_SET_USER_RATING = "core/consumer/saveconsumeractivity";

    String WS_GET_SEARCH = "core/search/search?";

    String WS_AUTO_SUGGEST_SEARCH = "core/search/suggest?";

    /**
     * Every query value is fixed in the string, so any further parameter must be appended with a
     * leading "&".
     */
    String WS_GET_SHOWS_BY_PARAMS = "core/title/gettitle?titleid=&buschannelid=&businessunit=bu004&applicationid=dummy&geoid=233&platformid=57e5327985103&category=TVSHOW";

    /**
     * Favorite and unfavorite share one path, so the endpoint alone does not tell them apart.
     */
    String WS_GUIDE_FAVORITE = "client/atn/consumer/saveconsumeractivity";
    String WS_GUIDE_UNFAVORITE = "client/atn/consumer/saveconsumeractivity";

    String WS_MY_CHANEL = "client/atn/consumer/getconsumercontentactivity/";

    String WS_COMPONENT_URL = "core/component/rest?";

    /**
     * Same path as WS_COMPONENT_URL.
     */
    String WS_GET_EPG_VIA_COMP = "core/component/rest?";

    String WS_LIVE_EVENTS = "core/title/gettitle?";

    String WS_GET_CONSUMER_PURCHASE_VOD = "core/purchase/getconsumerpurchasedmedia?";

    String WS_GET_RECENTLY_WATCHED = "core/consumer/recentmediaview?";

    String WS_GET_SET_CONTENT_REMINDER = "core/consumer/saveconsumeractivity";

    /**
     * String.format fills %1$s with the business unit and %2$s with the consumer ID; "bu004" and
     * "42" yield ".../businessunit/bu004/consumerid/42/activitytypename/REMIND".
     */
    String WS_GET_REMINDER_FOR_CONSUMER = "core/consumer/getconsumercontentactivity/businessunit/%1$s/consumerid/%2$s/activitytypename/REMIND";

    String WS_GET_CONSUMER_VIEW_HISTORY = "core/consumer/viewmediahistory";

    String WS_LOGGER = "client/atn/consumer/logclickstream";

    String WS_PUT_ONETIME_MEDIA_PURCHASE = "core/purchase/purchasemedia";

    String WS_TOKENIZE_URL = "client/atn/contentsecurity/tokenize";

    String WS_SEARCH_EPG = "core/search/epgsearch?";

    String WS_SEARCH_GET_ASSET_DETAILS = "core/search/getassetdetailsbyid?";

    String WS_GET_OTP_FOR_PASSWORD_CHANGE = "core/consumer/requestotp";

    String WS_PASSWORD_CHANGE_WITH_OTP = "core/consumer/updatepassword";

    String WS_UNSUBSCRIPTION = "core/consumer/unsubscribe";

    String WS_UNSUBSCRIPTION_REASONS = "core/subscription/unsubscribereason";

    String WS_UNSUBSCRIBE = "client/atn/consumer/unsubscribe";

    String WS_CHANGE_PASSWORD = "client/atn/consumer/updatepassword";

    String WS_LOGOUT = "client/atn/consumer/logout";

    String WS_GET_LANGUAGE_LABELS = "core/language/labelmap?";

    String WS_REGISTRATION = "core/consumer/quickregister";

    String WS_POST_FEEDBACK = "core/consumer/feedback";

    /**
     * Same path as WS_PASSWORD_CHANGE_WITH_OTP.
     */
    String WS_CHANGE_PASSWORD_WITH_AUTH = "core/consumer/updatepassword";

    String WS_CHANGE_CONSUMER_PREF_LANGUAGE = "core/consumer/savepreferlanguage";

}
