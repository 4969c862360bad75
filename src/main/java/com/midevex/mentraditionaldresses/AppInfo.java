/*
 * Mutable holder for one feed entry, filled through its setters by the XML parsers; each field
 * stays null until it is set.
 */
package com.midevex.mentraditionaldresses;

/**
 * One app of a feed: its name, the URL that a tap opens and the URL of its icon.
 */
public class AppInfo {
    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
