/*
 * Holds the twelve string fields of one team entry, each set separately. Only url, title and
 * caption are read back.
 */
package com.teltavex.craptv.model.others;

/**
 * One team member; the parser fills every field with a non-null string.
 */
public class OurTeamModel {

    private String url;
    private String title;
    private String desc;
    private String keyword;
    private String caption;
    /**
     * The start and end dates are stored as given; they are not parsed or checked against each
     * other here.
     */
    private String startDate;
    private String endDate;
    /**
     * Protected so a subclass can read it directly. Brand parses it as a number to order its
     * entries and treats a non-numeric value as 0.
     */
    protected String sequenceId;
    private String callToActionUrl;
    private String callToActionHandler;
    private String entityType;
    private String entityId;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setCallToActionUrl(String callToActionUrl) {
        this.callToActionUrl = callToActionUrl;
    }

    public void setCallToActionHandler(String callToActionHandler) {
        this.callToActionHandler = callToActionHandler;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Returns the stored value as it is. The parser sets it non-null, but nothing here enforces
     * that.
     */
    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }
}
