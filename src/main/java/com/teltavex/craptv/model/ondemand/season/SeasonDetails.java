/*
 * One entry of a season list as Gson reads it; only the nested "core" object, parsed into a
 * SeasonCore, is handed out.
 */
package com.teltavex.craptv.model.ondemand.season;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeasonDetails {

    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("core")
    @Expose
    private SeasonCore seasonCore;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("bus_season_id")
    @Expose
    private String busSeasonId;
    @SerializedName("geo_id")
    @Expose
    private String geoId;
    @SerializedName("platform_id")
    @Expose
    private String platformId;

    /**
     * Null when the entry lacks a "core" key, so check it before reading season ids.
     */
    public SeasonCore getSeasonCore() {
        return seasonCore;
    }
}
