package com.belnovex.iphonephotoalbum.model;

public class SocialAccount {
    private String name;
    private String url;
    private int count;
    private String username;
    private String avatarUrl;
    private Platform platform;

    /**
     * This constructor sets count to 0, username to an empty string and platform to FACEBOOK.
     */
    public SocialAccount(String name,String url,String imageUrl){
        this.name=name;
        this.url=url;
        this.avatarUrl=imageUrl;
        this.count=0;
        this.username="";
        this.platform=Platform.FACEBOOK;
    }
    /**
     * This constructor leaves platform null until setPlatform is called.
     */
    public SocialAccount(String name, String url,String imageUrl, String username, int count) {
        this.name = name;
        this.url = url;
        this.avatarUrl=imageUrl;
        this.username = username;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }
    public enum Platform{
        FACEBOOK,
        GOOGLE,
        INSTAGRAM,
    }
}
