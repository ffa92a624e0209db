/*
 * Holds one About-us entry's four strings; only the description and the caption can be read back.
 */
package com.teltavex.craptv.model.others;

/**
 * One About-us row; the parser fills every field with a non-null string.
 */
public class AboutUsModel {

    private String description;
    private String title;
    private String caption;
    /**
     * Set by the parser but never read back by this class, so it plays no part in ordering here.
     */
    private String sequenceId;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }
}
