package com.drareza;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drareza.common.model.ApkUpdateInfo;
import com.drareza.common.utils.scanner.config.Config;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.PushCenter;
import com.drareza.tim.SxbbTimManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the instance, the main-thread handler that opens screens for
 * NotifyActivity, and the latest update answer.
 */
public class App extends Application {

    /**
     * Same values as the manifest's versionCode/versionName. Url reads the code in its static
     * initialiser, which may run before onCreate, so they are constants.
     */
    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0";

    private static App sInstance;
    private static Handler sHandler;
    private static ApkUpdateInfo sApkUpdateInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (Config.isPrivacyAgree()) {
            afterPrivacyAgree(this, true);
        }
    }

    public static App getInstance() {
        return sInstance;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * Signing out clears the xztoken, so a stored token means a signed-in user.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(PreferenceUtils.getInstance(sInstance).getXZTOKEN());
    }

    /**
     * A message with what 0 and an Intent in obj starts that screen from the application.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0 && msg.obj instanceof Intent) {
                        Intent intent = (Intent) msg.obj;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sInstance.startActivity(intent);
                    }
                }
            };
        }
        return sHandler;
    }

    public static ApkUpdateInfo getApkUpdateInfo() {
        return sApkUpdateInfo;
    }

    public static void putApkUpdateInfo(ApkUpdateInfo info) {
        sApkUpdateInfo = info;
    }

    /**
     * Runs once the user has agreed to the privacy terms (at every start after that): the SDKs that
     * may only start with consent are started here.
     */
    public static void afterPrivacyAgree(Context app, boolean agreed) {
        if (!agreed) {
            return;
        }
        SxbbTimManager.getInstance().init(app);
        PushCenter.getInstance().onAppCreate(app);
    }
}
