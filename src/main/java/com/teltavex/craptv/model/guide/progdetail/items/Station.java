/*
 * Holds a channel's number, call letters, display name and station-level IDs, all set through
 * setters. There are no serialized-name annotations, so Gson matches the capitalised field names
 * directly as JSON keys.
 */
package com.teltavex.craptv.model.guide.progdetail.items;

import java.io.Serializable;

public class Station implements Serializable {
    private String ChannelNo;
    private String CallLetters;
    /**
     * Fully qualified so it picks the station-package IDs, which is Serializable. A Java
     * serialization of a Station would throw NotSerializableException if this field held a
     * non-serializable object.
     */
    private com.teltavex.craptv.model.guide.progdetail.items.station.IDs IDs;
    private String SourceDisplayName;

    public void setSourceDisplayName(String sourceDisplayName) {
        SourceDisplayName = sourceDisplayName;
    }

    public void setIDs(com.teltavex.craptv.model.guide.progdetail.items.station.IDs IDs) {
        this.IDs = IDs;
    }

    public void setChannelNo(String channelNo) { ChannelNo = channelNo;}

    public void setCallLetters(String callLetters) { CallLetters = callLetters;}
}
