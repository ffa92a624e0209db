/*
 * Describes the content of one programme: display title, plain title, description, category and
 * episode number as strings. It also nests a Program holding its own title, an Image with a URL,
 * and a media-level IDs set. Gson fills each field from the key in its annotation, and the
 * accessors only store and return references.
 */
package com.teltavex.craptv.model.guide.progdetail.items;

import com.google.gson.annotations.SerializedName;
import com.teltavex.craptv.model.guide.progdetail.items.media.Image;
import com.teltavex.craptv.model.guide.progdetail.items.media.Program;

public class Media {
    @SerializedName("DisplayTitle")
    private String DisplayTitle;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Category")
    private String Category;
    /**
     * Fully qualified because a bare IDs here would resolve to the IDs class in this same package,
     * which lacks the series identifier that the media-level class carries.
     */
    @SerializedName("IDs")
    private com.teltavex.craptv.model.guide.progdetail.items.media.IDs IDs;
    @SerializedName("EpisodeNo")
    private String EpisodeNo;
    /**
     * Program's own Title is kept apart from this class's Title and DisplayTitle; nothing here
     * copies one into another.
     */
    @SerializedName("Program")
    private Program Program;
    @SerializedName("Title")
    private String Title;
    @SerializedName("Image")
    private com.teltavex.craptv.model.guide.progdetail.items.media.Image Image;

    public String getDisplayTitle() {
        return DisplayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        DisplayTitle = displayTitle;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public com.teltavex.craptv.model.guide.progdetail.items.media.IDs getIDs() {
        return IDs;
    }

    public void setIDs(com.teltavex.craptv.model.guide.progdetail.items.media.IDs IDs) {
        this.IDs = IDs;
    }

    public String getEpisodeNo() {
        return EpisodeNo;
    }

    public void setEpisodeNo(String episodeNo) {
        EpisodeNo = episodeNo;
    }

    public com.teltavex.craptv.model.guide.progdetail.items.media.Program getProgram() {
        return Program;
    }
    public void setProgram(com.teltavex.craptv.model.guide.progdetail.items.media.Program program){
        Program = program;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public com.teltavex.craptv.model.guide.progdetail.items.media.Image getImage() {
        return Image;
    }
    public void setImage(com.teltavex.craptv.model.guide.progdetail.items.media.Image image){
        Image = image;
    }
}
