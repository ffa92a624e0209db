/*
 * Plain holder pairing a secondary genre's name with its id; nothing fills it automatically, so
 * both stay null until their setters are called.
 */
package com.teltavex.craptv.model.ondemand.shows;

public class SecondaryGenre {

    private String secondaryGenreName;
    private String secondaryGenreID;

    public String getSecondaryGenreName() {
        return secondaryGenreName;
    }

    public void setSecondaryGenreName(String secondaryGenreName) {
        this.secondaryGenreName = secondaryGenreName;
    }

    public String getSecondaryGenreID() {
        return secondaryGenreID;
    }

    public void setSecondaryGenreID(String secondaryGenreID) {
        this.secondaryGenreID = secondaryGenreID;
    }
}
