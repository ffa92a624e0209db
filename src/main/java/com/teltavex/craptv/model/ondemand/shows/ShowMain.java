/*
 * Top-level shows response: Gson reads the "data" array into ShowsData entries, each of which
 * nests a CoreDetails.
 */
package com.teltavex.craptv.model.ondemand.shows;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowMain {

    @SerializedName("design")
    @Expose
    private Object design;
    @SerializedName("data")
    @Expose
    private List<ShowsData> showsDataList = null;

    @SerializedName("authorization_headers")
    public List<ShowsData> getShowsDataList() {
        return showsDataList;
    }

}
