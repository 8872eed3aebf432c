/*
 * Holds one entry from a social platform account: an id, a title, a creation time, a cover, an
 * item count and the source platform. The three-argument constructor fills defaults for cover,
 * count and platform. The five-argument constructor takes the cover and count but leaves platform
 * null until setPlatform is called.
 */
package com.belnovex.iphonephotoalbum.model;

public class SocialAccount {
    private String id;
    private String title;
    private int count;
    private String cover;
    private String createdTime;
    private Platform platform;

    /**
     * This constructor sets count to 0, cover to an empty string and platform to FACEBOOK.
     */
    public SocialAccount(String id,String title,String createdTime){
        this.id=id;
        this.title=title;
        this.createdTime=createdTime;
        this.count=0;
        this.cover="";
        this.platform=Platform.FACEBOOK;
    }
    /**
     * platform is not set here and stays null unless setPlatform is called.
     */
    public SocialAccount(String id, String title,String createdTime, String cover, int count) {
        this.id = id;
        this.title = title;
        this.createdTime=createdTime;
        this.cover = cover;
        this.count = count;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }
    /**
     * Platforms an account can come from. The short constructor defaults to FACEBOOK.
     */
    public enum Platform{
        FACEBOOK,
        GOOGLE,
        INSTAGRAM,
    }
}
