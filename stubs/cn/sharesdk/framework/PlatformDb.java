// Stand-in for ShareSDK: what a platform's authorization stored on the device (nothing until one succeeds).
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getUserId() {
        return get("userID");
    }
}
