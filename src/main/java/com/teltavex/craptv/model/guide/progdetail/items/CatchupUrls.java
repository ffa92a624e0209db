/*
 * Holds the two catch-up stream addresses read from the HLS_URL and DASH_URL keys. Both can be
 * set, but only the HLS address has a getter.
 */
package com.teltavex.craptv.model.guide.progdetail.items;

import com.google.gson.annotations.SerializedName;

public class CatchupUrls {
    @SerializedName("HLS_URL")
    private String HLS_URL;
    @SerializedName("DASH_URL")
    private String DASH_URL;

    public String getHLS_URL() {
        return HLS_URL;
    }

    public void setHLS_URL(String HLS_URL) {
        this.HLS_URL = HLS_URL;
    }

    public void setDASH_URL(String DASH_URL) {
        this.DASH_URL = DASH_URL;
    }
}
