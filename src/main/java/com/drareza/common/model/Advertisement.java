/*
 * Holds a list of ad entries, each with an image link, a title, a target link and a screen name.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GET_ADS answer: the ads, each for one screen ("view").
 */
public class Advertisement {
    /**
     * getUrls returns null until the field is filled, as the class has no setter or initial value.
     */
    private List<UrlsBean> urls;

    public List<UrlsBean> getUrls() {
        return urls;
    }

    /**
     * Unlike the outer list, each entry has setters and can be built by hand.
     */
    public static class UrlsBean {
        private String imgUrl;
        private String title;
        private String url;
        private String view;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }
    }
}
