/*
 * Gson-mapped search item identifiers; SOURCE_ID is typed Object, so Gson fills it with whatever
 * JSON value type arrives there.
 */
package com.teltavex.craptv.model.search.items;

import com.google.gson.annotations.SerializedName;

public class IDs {

    @SerializedName("TELTAVEX_ID")
    private String teltavexId;
    @SerializedName("SOURCE_ID")
    private Object sourceId;

    public void setTRIVUSID(String teltavexId) {
        this.teltavexId = teltavexId;
    }

    public void setSOURCEID(Object sourceId) {
        this.sourceId = sourceId;
    }

}
