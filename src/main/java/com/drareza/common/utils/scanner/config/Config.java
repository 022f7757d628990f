/*
 * Keeps three boolean flags in one private preferences file. Each flag has a getter that defaults
 * to false and a setter that saves with apply. Every call reaches the file through the application
 * instance, so no Context is needed, but App must already exist.
 */
package com.drareza.common.utils.scanner.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drareza.App;

/**
 * App-wide switches kept across launches: privacy consent, the guide video shown once, and whether
 * the one-tap sign-in is offered.
 */
public class Config {

    private static final String SP_NAME = "app_config";
    private static final String PRIVACY_AGREE = "PRIVACY_AGREE";
    private static final String GUIDE_VIDEO_PLAY = "GUIDE_VIDEO_PLAY";
    private static final String SHOW_VERIFY_LOGIN = "SHOW_VERIFY_LOGIN";

    /**
     * Android caches the SharedPreferences object for each name, so looking it up on every call is
     * cheap.
     */
    private static SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgree() {
        return getPreferences().getBoolean(PRIVACY_AGREE, false);
    }

    public static void setPrivacyAgree(boolean agree) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences().edit().putBoolean(PRIVACY_AGREE, agree).apply();
    }

    public static boolean isGuideVideoPlay() {
        return getPreferences().getBoolean(GUIDE_VIDEO_PLAY, false);
    }

    public static void setGuideVideoPlay(boolean played) {
        getPreferences().edit().putBoolean(GUIDE_VIDEO_PLAY, played).apply();
    }

    public static boolean isShowVerifyLogin() {
        return getPreferences().getBoolean(SHOW_VERIFY_LOGIN, false);
    }

    public static void setShowVerifyLogin(boolean show) {
        getPreferences().edit().putBoolean(SHOW_VERIFY_LOGIN, show).apply();
    }
}
