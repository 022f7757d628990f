/*
 * Four fixed option sets cover every on/off pairing of memory and disk caching. All of them decode
 * to RGB_565, which takes two bytes per pixel and has no alpha. The constants are shared
 * instances, while getAvatarOptions builds a new round variant on each call.
 */
package com.drareza.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader display options by cache policy.
 */
public class ImageOptions {

    public static final DisplayImageOptions DISK_CACHE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static final DisplayImageOptions DOUBLE_CACHE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static final DisplayImageOptions MEMORY_CACHE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static final DisplayImageOptions NO_CACHE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Ordinary images use both caches.
     */
    public static DisplayImageOptions getCommonOptions() {
        return DOUBLE_CACHE_OPTIONS;
    }

    /**
     * Round avatars, cached like the common images.
     */
    public static DisplayImageOptions getAvatarOptions() {
        // cloneFrom copies the caching and RGB_565 settings. A radius of Integer.MAX_VALUE / 2
        // exceeds half of any bitmap's size, so the corners meet and a square image comes out as a
        // circle.
        return new DisplayImageOptions.Builder().cloneFrom(DOUBLE_CACHE_OPTIONS)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE / 2)).build();
    }
}
