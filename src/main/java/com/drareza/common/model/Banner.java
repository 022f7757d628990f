package com.drareza.common.model;

import java.util.List;

/**
 * GETBANNER answer: banner images, "view" names each one's cache file.
 */
public class Banner {
    private List<UrlsBean> urls;

    public List<UrlsBean> getUrls() {
        return urls;
    }

    public static class UrlsBean {
        private String imgUrl;
        private String view;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getView() {
            return view;
        }
    }
}
