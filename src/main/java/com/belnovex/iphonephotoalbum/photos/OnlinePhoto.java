/*
 * Holds one online photo's id, creation time and image url. The two-argument constructor leaves
 * url null until setUrl fills it; id and createdTime never change after construction.
 */
package com.belnovex.iphonephotoalbum.photos;

/**
 * A photo of an online album: Google photos come with their url, Facebook photos get it later.
 */
public class OnlinePhoto {
    private String id;
    private String url;
    private String createdTime;

    public OnlinePhoto(String id, String url, String createdTime) {
        this.id = id;
        this.url = url;
        this.createdTime = createdTime;
    }

    public OnlinePhoto(String id, String createdTime) {
        this.id = id;
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
