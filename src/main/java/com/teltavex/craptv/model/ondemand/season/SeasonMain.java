/*
 * Top-level season response: Gson turns the "data" array into SeasonDetails entries, each carrying
 * a SeasonCore.
 */
package com.teltavex.craptv.model.ondemand.season;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeasonMain {

    @SerializedName("design")
    @Expose
    private Object design;
    @SerializedName("data")
    @Expose
    private List<SeasonDetails> seasonDetailsList = null;

    @SerializedName("authorization_headers")
    public List<SeasonDetails> getSeasonDetailsList() {
        return seasonDetailsList;
    }

}
