/*
 * Carries a programme-level pair of identifier strings, each bound to the JSON key that matches
 * its field name, with setters only.
 */
package com.teltavex.craptv.model.guide.progdetail.items;

import com.google.gson.annotations.SerializedName;

public class IDs {
    @SerializedName("TELTAVEX_ID")
    private String TELTAVEX_ID;
    @SerializedName("SOURCE_ID")
    private String SOURCE_ID;

    public void setTELTAVEX_ID(String TELTAVEX_ID) {
        this.TELTAVEX_ID = TELTAVEX_ID;
    }

    public void setSOURCE_ID(String SOURCE_ID) {
        this.SOURCE_ID = SOURCE_ID;
    }
}
