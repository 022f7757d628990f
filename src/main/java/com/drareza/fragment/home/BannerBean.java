package com.drareza.fragment.home;

/**
 * One home banner: the view it belongs to ("view_que", "view_ser", "view_map") and the cached
 * image file that HomeMenuBannerHelper stored for it.
 */
public class BannerBean {

    private String key;
    private String path;

    public BannerBean(String key, String path) {
        this.key = key;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }
}
