/*
 * Gson-mapped holder for a search item's genre pair: the @SerializedName keys tie each field to
 * its JSON key, and only setters are exposed.
 */
package com.teltavex.craptv.model.search.items;

import com.google.gson.annotations.SerializedName;

public class Genre {

    @SerializedName("SecodaryGenre")
    private String secodaryGenre;
    @SerializedName("PrimaryGenre")
    private String primaryGenre;

    public void setSecodaryGenre(String secodaryGenre) {
        this.secodaryGenre = secodaryGenre;
    }

    public void setPrimaryGenre(String primaryGenre) {
        this.primaryGenre = primaryGenre;
    }

}
