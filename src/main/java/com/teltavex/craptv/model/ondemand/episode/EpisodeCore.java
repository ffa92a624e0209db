/*
 * Carries the core metadata of one on-demand episode as Gson reads it: IDs, sequence, name,
 * description, stream URLs, genres, eight image URL variants and original air date. Every
 * JSON-backed field has both @SerializedName and @Expose, so the mapping still works with a Gson
 * instance that requires @Expose. duration and episodeTitle have neither annotation. A default
 * Gson matches them by field name, while one requiring @Expose skips them, which leaves them to
 * their setters.
 */
package com.teltavex.craptv.model.ondemand.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeCore implements Serializable {

    @SerializedName("episode_id")
    @Expose
    private String episodeId;
    @SerializedName("season_id")
    @Expose
    private String seasonId;
    /**
     * The sequence arrives as a string, so sorting episodes by it compares text unless the caller
     * parses it first; for example, "10" sorts before "2".
     */
    @SerializedName("episode_sequence")
    @Expose
    private String episodeSequence;
    @SerializedName("episode_name")
    @Expose
    private String episodeName;
    @SerializedName("episode_description")
    @Expose
    private String episodeDescription;
    /**
     * Typed as Object, so Gson's default adapter stores a String, Double, Boolean, map, list or
     * null, depending on the JSON value. Unlike the HLS URL, it has no accessor.
     */
    @SerializedName("episode_dash_url")
    @Expose
    private Object episodeDashUrl;
    @SerializedName("episode_hls_url")
    @Expose
    private String episodeHlsUrl;
    @SerializedName("episode_base_img")
    @Expose
    private Object episodeBaseImg;
    @SerializedName("episode_primary_genre")
    @Expose
    private String episodePrimaryGenre;
    @SerializedName("episode_secondary_genre")
    @Expose
    private String episodeSecondaryGenre;

    /**
     * Each image variant pairs an aspect ratio with a size suffix. Only the 4x3 md, 4x3 lg and
     * 16x9 md variants have getters, and only 4x3 lg has a setter.
     */
    @SerializedName("img_4x3_sm")
    @Expose
    private String img4x3Sm;
    @SerializedName("img_4x3_md")
    @Expose
    private String img4x3Md;
    @SerializedName("img_4x3_lg")
    @Expose
    private String img4x3Lg;
    @SerializedName("img_16x9_sm")
    @Expose
    private String img16x9Sm;
    @SerializedName("img_16x9_md")
    @Expose
    private String img16x9Md;
    @SerializedName("img_16x9_lg")
    @Expose
    private String img16x9Lg;
    @SerializedName("img_16x9_ms")
    @Expose
    private String img16x9Ms;
    @SerializedName("img_4x3_ms")
    @Expose
    private String img4x3Ms;
    /**
     * Kept as the raw string from the JSON; this class does no date parsing.
     */
    @SerializedName("original_air_date")
    @Expose
    private String originalAirDate;

    private String duration;

    private String episodeTitle;

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getEpisodeDescription() {
        return episodeDescription;
    }

    public void setEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
    }

    public String getImg4x3Md() {
        return img4x3Md;
    }

    public String getImg4x3Lg() {
        return img4x3Lg;
    }

    public void setImg4x3Lg(String img4x3Lg) {
        this.img4x3Lg = img4x3Lg;
    }

    public String getImg16x9Md() {
        return img16x9Md;
    }

    public String getEpisodeSequence() {
        return episodeSequence;
    }

    public void setEpisodeSequence(String episodeSequence) {
        this.episodeSequence = episodeSequence;
    }

    public String getEpisodeHlsUrl() {
        return episodeHlsUrl;
    }

    public void setEpisodeHlsUrl(String episodeHlsUrl) {
        this.episodeHlsUrl = episodeHlsUrl;
    }

    public String getEpisodePrimaryGenre() {
        return episodePrimaryGenre;
    }

    public String getOriginalAirDate() {
        return originalAirDate;
    }

    public void setOriginalAirDate(String originalAirDate) {
        this.originalAirDate = originalAirDate;
    }
}
