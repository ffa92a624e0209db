package com.teltavex.craptv.model.search.items;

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
