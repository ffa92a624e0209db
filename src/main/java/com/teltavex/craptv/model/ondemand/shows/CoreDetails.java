/*
 * Gson maps a show's core JSON block onto these fields, from names and descriptions to genres,
 * image links in several aspect ratios, counts and stream URLs. Keys are matched exactly as
 * written in each annotation, which mixes camelCase and snake_case, and a missing key leaves its
 * field null. Only a handful of values are read out: the name, description, both genres, the
 * season flag, the HLS URL and two image variants.
 */
package com.teltavex.craptv.model.ondemand.shows;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoreDetails {

    @SerializedName("showId")
    @Expose
    private String showId;
    @SerializedName("coreShowId")
    @Expose
    private String coreShowId;
    @SerializedName("srcId")
    @Expose
    private String srcId;
    @SerializedName("showName")
    @Expose
    private String showName;
    @SerializedName("showShortDescription")
    @Expose
    private String showShortDescription;
    @SerializedName("showDescription")
    @Expose
    private String showDescription;
    /**
     * Fields typed Object take whatever JSON type arrives, so Gson stores a string, a Double for
     * numbers, a map, a list or null here.
     */
    @SerializedName("createdDate")
    @Expose
    private Object createdDate;
    @SerializedName("publishDate")
    @Expose
    private Object publishDate;
    @SerializedName("tmsSeriesId")
    @Expose
    private Object tmsSeriesId;
    @SerializedName("showGenre")
    @Expose
    private String showGenre;
    @SerializedName("showSecondaryGenre")
    @Expose
    private String showSecondaryGenre;
    @SerializedName("showLanguage")
    @Expose
    private Object showLanguage;
    @SerializedName("img_2x3_md")
    @Expose
    private String img2x3Md;
    @SerializedName("img_4x3_lg")
    @Expose
    private Object img4x3Lg;
    @SerializedName("img_4x3_md")
    @Expose
    private Object img4x3Md;
    @SerializedName("img_4x3_ms")
    @Expose
    private Object img4x3Ms;
    @SerializedName("img_4x3_sm")
    @Expose
    private Object img4x3Sm;
    @SerializedName("img_16x9_md")
    @Expose
    private String img16x9Md;
    @SerializedName("img_16x9_lg")
    @Expose
    private String img16x9Lg;
    @SerializedName("img_16x9_ms")
    @Expose
    private String img16x9Ms;
    @SerializedName("img_16x9_sm")
    @Expose
    private String img16x9Sm;
    /**
     * Untyped, while episodeCount below is a String, so the two counts may come back as different
     * Java types.
     */
    @SerializedName("seasonCount")
    @Expose
    private Object seasonCount;
    @SerializedName("episodeCount")
    @Expose
    private String episodeCount;
    /**
     * A JSON true becomes the string "true" and a JSON 1 becomes "1"; callers compare text rather
     * than a boolean.
     */
    @SerializedName("hasSeason")
    @Expose
    private String hasSeason;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("keywords")
    @Expose
    private Object keywords;
    @SerializedName("isFinished")
    @Expose
    private String isFinished;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("releaseDate")
    @Expose
    private Object releaseDate;
    @SerializedName("releaseYear")
    @Expose
    private Object releaseYear;
    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("hlsUrl")
    @Expose
    private Object hlsUrl;
    @SerializedName("dashUrl")
    @Expose
    private Object dashUrl;
    @SerializedName("trailerUrl")
    @Expose
    private Object trailerUrl;
    @SerializedName("activeFlag")
    @Expose
    private String activeFlag;

    public String getShowName() {
        return showName;
    }

    public String getHasSeason() {
        return hasSeason;
    }

    public String getShowDescription() {
        return showDescription;
    }

    public String getShowGenre() {
        return showGenre;
    }

    public String getShowSecondaryGenre() {
        return showSecondaryGenre;
    }

    /**
     * Returns Object because the field is untyped; callers must check for null and for the JSON
     * type Gson chose, such as a String.
     */
    public Object getHlsUrl() {
        return hlsUrl;
    }
    /**
     * Also untyped, unlike img16x9Md below, which is a String or null.
     */
    public Object getImg4x3Md() {
        return img4x3Md;
    }

    public String getImg16x9Md() {
        return img16x9Md;
    }
}
