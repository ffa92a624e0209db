/*
 * Gson-mapped streaming URLs for a search item; only the HLS URL can be read back, while DASH_URL,
 * typed Object, holds whatever JSON value arrives.
 */
package com.teltavex.craptv.model.search.items;

import com.google.gson.annotations.SerializedName;

public class LiveStreamingUrls {

    @SerializedName("HLS_URL")
    private String hlsUrl;
    @SerializedName("DASH_URL")
    private Object dashUrl;

    public String getHLSURL() {
        return hlsUrl;
    }

    public void setHLSURL(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setDASHURL(Object dashUrl) {
        this.dashUrl = dashUrl;
    }

}
