/*
 * Data holder for one stored show reminder. It has twelve string fields, each with a setter, but
 * only the reminder date and the show id can be read back.
 */
package com.teltavex.craptv.model.guide;

/**
 * A stored show reminder; reminderDate is "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class Reminder {

    private String trvsCnsmrCntActvtyAssocId;
    private String actvtyName;
    private String actvtyDesc;
    private String busChannelId;
    private String busMovieId;
    private String busShowId;
    private String busEpisodeId;
    private String trvsCnsmrId;
    private String cntRating;
    /**
     * Stored as text, so comparing or scheduling needs parsing with the UTC format given above. A
     * null or malformed value is not rejected here.
     */
    private String reminderDate;
    private String chkinAiringDate;
    private String actvtyDate;

    public void setTrvsCnsmrCntActvtyAssocId(String trvsCnsmrCntActvtyAssocId) {
        this.trvsCnsmrCntActvtyAssocId = trvsCnsmrCntActvtyAssocId;
    }

    public void setActvtyName(String actvtyName) {
        this.actvtyName = actvtyName;
    }

    public void setActvtyDesc(String actvtyDesc) {
        this.actvtyDesc = actvtyDesc;
    }

    public void setBusChannelId(String busChannelId) {
        this.busChannelId = busChannelId;
    }

    public void setBusMovieId(String busMovieId) {
        this.busMovieId = busMovieId;
    }

    public void setBusShowId(String busShowId) {
        this.busShowId = busShowId;
    }

    public void setBusEpisodeId(String busEpisodeId) {
        this.busEpisodeId = busEpisodeId;
    }

    public void setTrvsCnsmrId(String trvsCnsmrId) {
        this.trvsCnsmrId = trvsCnsmrId;
    }

    public void setCntRating(String cntRating) {
        this.cntRating = cntRating;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setChkinAiringDate(String chkinAiringDate) {
        this.chkinAiringDate = chkinAiringDate;
    }

    public void setActvtyDate(String actvtyDate) {
        this.actvtyDate = actvtyDate;
    }

    /**
     * Returns the raw string as set, or null if it was never set.
     */
    public String getReminderDate() {
        return reminderDate;
    }

    /**
     * The show id is the only one of the ids that is exposed, and it is null until set.
     */
    public String getBusShowId() {
        return busShowId;
    }
}
