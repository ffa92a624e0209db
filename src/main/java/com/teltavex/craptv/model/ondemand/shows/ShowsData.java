/*
 * One show entry from the shows list, as Gson reads it: ids, language, subtitle, platform and geo
 * names, stream URLs, revenue aggregates and suspension state sit at this level, while descriptive
 * details nest in a CoreDetails. Callers read only the show id, the business show id and that
 * nested object.
 */
package com.teltavex.craptv.model.ondemand.shows;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowsData {

    @SerializedName("showId")
    @Expose
    private String showId;
    @SerializedName("showLanguage")
    @Expose
    private String showLanguage;
    @SerializedName("showSubtitle")
    @Expose
    private String showSubtitle;
    @SerializedName("platformId")
    @Expose
    private String platformId;
    @SerializedName("busShowId")
    @Expose
    private String busShowId;
    /**
     * These URLs are Strings here, whereas CoreDetails keeps its own dashUrl and hlsUrl as untyped
     * Objects.
     */
    @SerializedName("dashUrl")
    @Expose
    private String dashUrl;
    @SerializedName("hlsUrl")
    @Expose
    private String hlsUrl;
    @SerializedName("coreDetails")
    @Expose
    private CoreDetails coreDetails;
    @SerializedName("busId")
    @Expose
    private String busId;
    @SerializedName("geoId")
    @Expose
    private String geoId;
    @SerializedName("geoName")
    @Expose
    private String geoName;
    @SerializedName("platformName")
    @Expose
    private String platformName;
    @SerializedName("showAdRevAggregate")
    @Expose
    private String showAdRevAggregate;
    @SerializedName("showSubscriptionRevAggregate")
    @Expose
    private String showSubscriptionRevAggregate;
    @SerializedName("suspendedStatus")
    @Expose
    private String suspendedStatus;
    @SerializedName("suspendedDate")
    @Expose
    private String suspendedDate;
    @SerializedName("activeFlag")
    @Expose
    private String activeFlag;

    public String getBusShowId() {
        return busShowId;
    }

    public String getShowId() {
        return showId;
    }

    /**
     * Null when the entry has no "coreDetails" key, so check before reading names or genres.
     */
    public CoreDetails getCoreDetails() {
        return coreDetails;
    }
}
