package com.drareza.base.views.multiphotopicker.model;

/**
 * One picture picked from the device or taken with the camera: the path of its file.
 */
public class ImageItem {
    public String sourcePath;
}
