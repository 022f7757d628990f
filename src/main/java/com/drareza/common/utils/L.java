/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag, fold the
 * caller's tag into the message as "tag-->info", and drop all output when the LOGGER switch is
 * false.
 */
package com.drareza.common.utils;

import android.util.Log;

/**
 * 日志记录工具类。
 */
public class L {

    /**
     * One fixed tag for all output, so logcat filtering must use this value rather than each
     * caller's tag.
     */
    private static final String TAG ="LogUtils";;
    /**
     * Compile-time switch checked by each method; setting it to false silences all logging.
     */
    private static final boolean LOGGER =true;

    /**
     * 以 Log.v 输出。
     */
    public static void v(String tag, String info) {
        if (LOGGER) {
            Log.v(TAG, tag + "-->" + info);
        }
    }

    /**
     * 以 Log.d 输出。
     */
    public static void d(String tag, String info) {
        if (LOGGER) {
            Log.d(TAG, tag + "-->" + info);
        }
    }

    /**
     * 以 Log.i 输出。
     */
    public static void i(String tag, String info) {
        if (LOGGER) {
            Log.i(TAG, tag + "-->" + info);
        }
    }

    /**
     * 以 Log.w 输出。
     */
    public static void w(String tag, String info) {
        if (LOGGER) {
            Log.w(TAG, tag + "-->" + info);
        }
    }

    /**
     * 以 Log.e 输出。
     */
    public static void e(String tag, String info) {
        if (LOGGER) {
            Log.e(TAG, tag + "-->" + info);
        }
    }

    /**
     * 以 Log.e 输出，附带异常。
     */
    public static void e(String tag, String info, Throwable tr) {
        if (LOGGER) {
            Log.e(TAG, tag + "-->" + info, tr);
        }

    }
}
