/*
 * Plain data holder for one day entry: its date text, timestamp, day name, and whether it is the
 * selected one.
 */
package com.teltavex.craptv.model.guide;

/**
 * One tab of the guide's day strip.
 */
public class Day {

    private String date;
    private long timestamp;
    private String dayName;
    /**
     * Defaults to false until setIsSelected is called. Nothing in this class keeps only one Day
     * selected.
     */
    private boolean selected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
