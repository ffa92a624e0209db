/*
 * Wraps one entry of the on-demand episode list. It holds bus and bus-episode IDs, subtitle,
 * language, geo and platform IDs, and the EpisodeCore under the key core that holds the episode
 * details. Only the core has a getter; the bus IDs have setters.
 */
package com.teltavex.craptv.model.ondemand.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeData implements Serializable {
    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("bus_episode_id")
    @Expose
    private String busEpisodeId;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("geo_id")
    @Expose
    private String geoId;
    @SerializedName("platform_id")
    @Expose
    private String platformId;
    /**
     * EpisodeCore is Serializable too; Java serialization of an EpisodeData would fail if this
     * field held a non-serializable object.
     */
    @SerializedName("core")
    @Expose
    private EpisodeCore episodeCore;

    public void setBusEpisodeId(String busEpisodeId) {
        this.busEpisodeId = busEpisodeId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public EpisodeCore getEpisodeCore() {
        return episodeCore;
    }

    public void setEpisodeCore(EpisodeCore episodeCore) {
        this.episodeCore = episodeCore;
    }
}
