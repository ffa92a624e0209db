/*
 * Holds a station's two identifier strings, set only, and is Serializable so that a serialized
 * Station can carry it.
 */
package com.teltavex.craptv.model.guide.progdetail.items.station;

import java.io.Serializable;

public class IDs implements Serializable {
    private String TELTAVEX_ID;
    private String SOURCE_ID;

    public void setTELTAVEX_ID(String TELTAVEX_ID) {
        this.TELTAVEX_ID = TELTAVEX_ID;
    }

    public void setSOURCE_ID(String SOURCE_ID) {
        this.SOURCE_ID = SOURCE_ID;
    }
}
