/*
 * Holds the media-level identifiers: two whose names match the programme-level set, plus a series
 * identifier, each bound to the JSON key equal to its field name. Only the first identifier has a
 * getter; the other two can only be set.
 */
package com.teltavex.craptv.model.guide.progdetail.items.media;

import com.google.gson.annotations.SerializedName;

public class IDs {
    @SerializedName("TELTAVEX_ID")
    private String TELTAVEX_ID;
    @SerializedName("TMS_SERIES_ID")
    private String TMS_SERIES_ID;
    @SerializedName("SOURCE_ID")
    private String SOURCE_ID;

    public String getTELTAVEX_ID() {
        return TELTAVEX_ID;
    }

    public void setTELTAVEX_ID(String TELTAVEX_ID) {
        this.TELTAVEX_ID = TELTAVEX_ID;
    }

    public void setSOURCE_ID(String SOURCE_ID) {
        this.SOURCE_ID = SOURCE_ID;
    }

    public void setTMS_SERIES_ID(String TMS_SERIES_ID) {
        this.TMS_SERIES_ID = TMS_SERIES_ID;
    }
}
