// Stand-in for Umeng analytics (the served com.umeng.umsdk:common fails Java 17 bytecode verification): takes the session and page calls and sends nothing; in debug mode it logs them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        record("session resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("session pause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    private static void record(String event) {
        if (debugMode) {
            Log.d(TAG, event);
        }
    }
}
