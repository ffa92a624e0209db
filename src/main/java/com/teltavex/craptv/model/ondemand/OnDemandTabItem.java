/*
 * Models one on-demand tab: a primary genre with a name, ID and sequence number, and the secondary
 * genres listed under it.
 */
package com.teltavex.craptv.model.ondemand;

import com.teltavex.craptv.model.ondemand.shows.SecondaryGenre;

import java.util.ArrayList;

public class OnDemandTabItem {

    private String primaryGenreName;
    private ArrayList<SecondaryGenre> secondaryGenreList;
    private Boolean hasSecondaryGenre = false;
    private String primaryGenreID;
    /**
     * Boxed with a default of 0. A null passed to the setter comes back from the getter as null,
     * and unboxing that to int throws NullPointerException.
     */
    private Integer primaryGenreSequenceID = 0;

    /**
     * The list is created here and has no setter, so the getter never returns null. Callers fill
     * it by adding to the live list they get back.
     */
    public OnDemandTabItem(){
        secondaryGenreList = new ArrayList<>();
    }
    public String getPrimaryGenreName() {
        return primaryGenreName;
    }

    public void setPrimaryGenreName(String primaryGenreName) {
        this.primaryGenreName = primaryGenreName;
    }

    public ArrayList<SecondaryGenre> getSecondaryGenreList() {
        return secondaryGenreList;
    }

    public void setHasSecondaryGenre(Boolean hasSecondaryGenre) {
        this.hasSecondaryGenre = hasSecondaryGenre;
    }

    public String getPrimaryGenreID() {
        return primaryGenreID;
    }

    public void setPrimaryGenreID(String primaryGenreID) {
        this.primaryGenreID = primaryGenreID;
    }

    public Integer getPrimaryGenreSequenceID() {
        return primaryGenreSequenceID;
    }

    public void setPrimaryGenreSequenceID(Integer primaryGenreSequenceID) {
        this.primaryGenreSequenceID = primaryGenreSequenceID;
    }
}
