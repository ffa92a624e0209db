/*
 * Gson fills these fields from one season's "core" JSON object; callers read only the season id
 * and number, and any key missing from the payload leaves its field null.
 */
package com.teltavex.craptv.model.ondemand.season;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeasonCore {

    @SerializedName("has_episodes")
    @Expose
    private String hasEpisodes;
    @SerializedName("season_name")
    @Expose
    private Object seasonName;
    @SerializedName("show_id")
    @Expose
    private String showId;
    @SerializedName("season_no")
    @Expose
    private String seasonNo;
    @SerializedName("season_id")
    @Expose
    private String seasonId;
    @SerializedName("create_date")
    @Expose
    private Object createDate;
    @SerializedName("publish_date")
    @Expose
    private Object publishDate;

    public String getSeasonId() {
        return seasonId;
    }

    /**
     * Kept as text: a JSON 3 or "3" both come back as "3", so callers must parse it before
     * comparing numerically.
     */
    public String getSeasonNo() {
        return seasonNo;
    }
}
