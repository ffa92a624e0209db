/*
 * Describes one artwork entry by ID, title and URL, read from the ImageId, ImageTitle and ImageUrl
 * keys. Only the URL has a getter; the ID and title can only be set.
 */
package com.teltavex.craptv.model.guide.progdetail.items.media;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("ImageId")
    private String ImageId;
    @SerializedName("ImageTitle")
    private String ImageTitle;
    @SerializedName("ImageUrl")
    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public void setImageTitle(String imageTitle) {
        ImageTitle = imageTitle;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
