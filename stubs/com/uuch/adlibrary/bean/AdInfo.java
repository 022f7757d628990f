// Stand-in for the uuch ad library: one ad (image, link, title).
package com.uuch.adlibrary.bean;

public class AdInfo {

    private String activityImg;
    private String url;
    private String title;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
