package com.drareza;

import android.os.Environment;

public class Constants {

    public static final class FilePath {
        private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.drareza";
        /** Directory of the downloaded update (sxbb.apk). */
        public static final String APK_PATH = ROOT + "/apk";
        /** Directory of downloaded voice clips; ends with "/" as callers append the file name. */
        public static final String RECORD_TEMP_PATH = ROOT + "/record/";
    }
}
