package com.teltavex.craptv.model.others;

/**
 * One brand or event logo; the parser fills every String field with a non-null string.
 * Ordered by sequenceId as a number (a non-numeric id counts as 0).
 */
public class Brand implements Comparable<Brand> {

    private boolean header;
    private String url;
    private String title;
    private String desc;
    private String keyword;
    private String caption;
    private String startDate;
    private String endDate;
    private String sequenceId;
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

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(Brand other) {
        return Long.compare(sequenceNumber(), other.sequenceNumber());
    }

    private long sequenceNumber() {
        try {
            return Long.parseLong(sequenceId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
