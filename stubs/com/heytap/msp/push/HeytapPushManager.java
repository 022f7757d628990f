// Stand-in for the Heytap (OPPO) push SDK 2.x: push is supported on OPPO-family devices once init ran; register answers the callback with a register id kept on the device.
package com.heytap.msp.push;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    // Any code but 0 is a failure.
    private static final int ERROR_NOT_SUPPORTED = -1;
    private static final int ERROR_BAD_APP = -2;

    private static final String PREFS = "heytappush_stand_in";
    private static final String KEY_REGISTER_ID = "register_id";

    private static Context sContext;

    public static void init(Context context, boolean needLog) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        // init must have run in this app process (not in an earlier Robolectric test's).
        if (sContext == null || sContext != ActivityThread.currentApplication()) {
            return false;
        }
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme");
    }

    public static void register(Context context, final String appKey, final String appSecret,
                                final ICallBackResultService callback) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isSupportPush()) {
                    callback.onRegister(ERROR_NOT_SUPPORTED, null);
                } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    callback.onRegister(ERROR_BAD_APP, null);
                } else {
                    SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    String registerId = prefs.getString(KEY_REGISTER_ID, null);
                    if (registerId == null) {
                        registerId = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString(KEY_REGISTER_ID, registerId).apply();
                    }
                    callback.onRegister(0, registerId);
                }
            }
        });
    }
}
