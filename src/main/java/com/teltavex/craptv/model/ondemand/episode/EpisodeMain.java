/*
 * Top-level response for an episode list: Gson fills the list from the key data and keeps design
 * as an untyped value.
 */
package com.teltavex.craptv.model.ondemand.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodeMain {

    @SerializedName("design")
    @Expose
    private Object design;
    @SerializedName("data")
    @Expose
    private List<EpisodeData> episodeDataList = null;

    public List<EpisodeData> getEpisodeDataList() {
        return episodeDataList;
    }
}
