/*
 * Wraps the programme title found under the JSON key Title inside a media object's Program entry.
 */
package com.teltavex.craptv.model.guide.progdetail.items.media;

import com.google.gson.annotations.SerializedName;

public class Program {
    @SerializedName("Title")
    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
