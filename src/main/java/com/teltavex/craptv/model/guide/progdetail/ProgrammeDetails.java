/*
 * Holds one programme entry from the guide as Gson builds it from JSON. Airing time, creation
 * time, duration and video quality stay raw strings, and the Station, Media, CatchupUrls and IDs
 * objects are nested beneath them under capitalised keys. Four boolean flags carry per-item screen
 * state next to the JSON data. The accessors only store and return references, so a caller that
 * edits the Media it gets back also changes this entry.
 */
package com.teltavex.craptv.model.guide.progdetail;

import com.google.gson.annotations.SerializedName;
import com.teltavex.craptv.model.guide.progdetail.items.CatchupUrls;
import com.teltavex.craptv.model.guide.progdetail.items.IDs;
import com.teltavex.craptv.model.guide.progdetail.items.Media;
import com.teltavex.craptv.model.guide.progdetail.items.Station;

public class ProgrammeDetails {

    /**
     * Each annotation value equals its field name, so a field can be renamed in Java without
     * breaking the JSON mapping as long as its annotation stays.
     */
    @SerializedName("AiringTime")
    private String AiringTime;
    @SerializedName("AiringCreatedAt")
    private String AiringCreatedAt;
    @SerializedName("Duration")
    private String Duration;
    @SerializedName("VideoQuality")
    private String VideoQuality;
    /**
     * These four flags have no annotation, so Gson matches them by their own field names. The
     * false initialisers still apply because Gson builds the object through the implicit
     * no-argument constructor.
     */
    private boolean liveNow = false;
    private boolean selected = false;
    private boolean toBeReminded = false;
    private boolean timePassed = false;

    @SerializedName("Station")
    private Station Station;
    @SerializedName("Source")
    private String Source;
    @SerializedName("Media")
    private Media Media;
    @SerializedName("CatchupUrls")
    private CatchupUrls CatchupUrls;
    @SerializedName("CatchupCategory")
    private String CatchupCategory;
    @SerializedName("IDs")
    private IDs IDs;

    /**
     * Each field has the same simple name as its class, and inside an expression such a name
     * resolves to the field. The full class names in these signatures name the same imported
     * classes.
     */
    public void setStation(com.teltavex.craptv.model.guide.progdetail.items.Station station) {
        Station = station;
    }

    public void setSource(String source) {
        Source = source;
    }

    public com.teltavex.craptv.model.guide.progdetail.items.Media getMedia() {
        return Media;
    }
    public void setMedia(com.teltavex.craptv.model.guide.progdetail.items.Media media){
        Media = media;
    }

    /**
     * The airing time comes back exactly as the feed sent it; nothing here parses it or adjusts it
     * for time zones.
     */
    public String getAiringTime(){return AiringTime;}
    public void setAiringTime(String airingTime){AiringTime = airingTime;}

    public com.teltavex.craptv.model.guide.progdetail.items.CatchupUrls getCatchupUrls(){return CatchupUrls;}
    public void setCatchupUrls(com.teltavex.craptv.model.guide.progdetail.items.CatchupUrls catchupUrls) {CatchupUrls = catchupUrls;}

    public void setCatchupCategory(String catchupCategory) {CatchupCategory = catchupCategory;}

    public void setIDs(com.teltavex.craptv.model.guide.progdetail.items.IDs IDs){this.IDs = IDs;}

    public void setAiringCreatedAt(String airingCreatedAt){AiringCreatedAt = airingCreatedAt;}

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setVideoQuality(String videoQuality) {
        VideoQuality = videoQuality;
    }

    public boolean isLiveNow() {
        return liveNow;
    }

    /**
     * Nothing here works out liveNow or timePassed from AiringTime or Duration, so they change
     * only when a caller sets them.
     */
    public void setLiveNow(boolean liveNow) {
        this.liveNow = liveNow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setTimePassed(boolean timePassed){this.timePassed = timePassed;}
}
