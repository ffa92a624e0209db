/*
 * Gson maps one search hit onto these fields using the capitalized keys in each annotation, such
 * as "Title" and "SeriesTitle". Most values are strings, while the image, genre, ids and live
 * streaming URLs nest into their own types and duration is an Integer. Every field has a setter,
 * so a result can also be built or edited by hand, but only description, title, series title,
 * image and live streaming URLs can be read back.
 */
package com.teltavex.craptv.model.search;

import com.google.gson.annotations.SerializedName;
import com.teltavex.craptv.model.search.items.Genre;
import com.teltavex.craptv.model.search.items.IDs;
import com.teltavex.craptv.model.guide.progdetail.items.media.Image;
import com.teltavex.craptv.model.search.items.LiveStreamingUrls;

public class SearchResult {

    /**
     * Key matching is case-sensitive: a payload using "status" instead of "Status" leaves the
     * field null.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("Description")
    private String description;
    @SerializedName("Title")
    private String title;
    /**
     * Airings and Earnings are kept as strings, so a JSON number like 12 is stored as "12" and any
     * arithmetic needs parsing first.
     */
    @SerializedName("Airings")
    private String airings;
    @SerializedName("RightsWorkflow")
    private String rightsWorkflow;
    @SerializedName("TitleType")
    private String titleType;
    @SerializedName("Earnings")
    private String earnings;
    @SerializedName("Source")
    private String source;
    @SerializedName("QCWorkflow")
    private String qCWorkflow;
    /**
     * Image comes from the guide program-detail package, so search results share that image type
     * with guide data.
     */
    @SerializedName("Image")
    private Image image;
    @SerializedName("EpisodeTitle")
    private String episodeTitle;
    @SerializedName("Genre")
    private Genre genre;
    @SerializedName("IDs")
    private IDs iDs;
    @SerializedName("SeriesId")
    private String seriesId;
    @SerializedName("LiveStreamingUrls")
    private LiveStreamingUrls liveStreamingUrls;
    /**
     * Integer rather than int, so a missing or null "Duration" stays null instead of 0; unboxing
     * it unguarded would throw NullPointerException.
     */
    @SerializedName("Duration")
    private Integer duration;
    @SerializedName("CreateDate")
    private String createDate;
    @SerializedName("SeasonId")
    private String seasonId;
    @SerializedName("Category")
    private String category;
    @SerializedName("SeriesTitle")
    private String seriesTitle;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }


    /**
     * Null when the hit has no "LiveStreamingUrls" object.
     */
    public LiveStreamingUrls getLiveStreamingUrls() {
        return liveStreamingUrls;
    }

    public void setLiveStreamingUrls(LiveStreamingUrls liveStreamingUrls) {
        this.liveStreamingUrls = liveStreamingUrls;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIDs(IDs iDs) {
        this.iDs = iDs;
    }

    public void setRightsWorkflow(String rightsWorkflow) {
        this.rightsWorkflow = rightsWorkflow;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * Returns the held Image reference itself, so changes made through it affect this result.
     */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    public void setQCWorkflow(String qCWorkflow) {
        this.qCWorkflow = qCWorkflow;
    }
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setAirings(String airings) {
        this.airings = airings;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }
}
