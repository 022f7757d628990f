/*
 * Holds storage paths computed once when the class loads: the external storage root with its
 * subfolders, plus the app's own pictures folder for sharing, which needs App.getInstance() to
 * already exist.
 */
package com.drareza.common.utils;

import android.os.Environment;

import com.drareza.App;

import java.io.File;

public class AppConstant {
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/sxbb/";
    public static final String SHARE_PATH = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
    public static final String PATH_COMPRESSED_IMAGES = SAVE_PATH + "compressedImages/";
    public static final String PATH_CONVERSATION_IMAGES = SAVE_PATH + "conversation/";
    public static final String PATH_LOG = SAVE_PATH + "log/";
}
