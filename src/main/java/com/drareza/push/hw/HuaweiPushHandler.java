/*
 * Huawei HMS implementation of the shared ThirdPushHandler contract, reached through one lazily
 * created instance from getInstance. startService only switches on HMS automatic initialization,
 * the app id and key getters return null, getBussId returns the fixed HUAWEI_BUSS_ID, and
 * onAppCreate expects the Application object as its context.
 */
package com.drareza.push.hw;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.push.HmsMessaging;
import com.drareza.push.base.ThirdPushHandler;

import java.util.List;

public class HuaweiPushHandler extends ThirdPushHandler {

    public static final int HUAWEI_BUSS_ID = 7784;
    public static final String HUAWEI_APP_KEY = "YOUR_HUAWEI_APP_ID";
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    private static final String TAG = "HuaweiPushHandler";
    private Context mContext;

    private HuaweiPushHandler() {
    }

    public static HuaweiPushHandler getInstance() {
        return HuaweiPushHandlerHolder.instance;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public long getBussId() {
        return HUAWEI_BUSS_ID;
    }

    @Override
    public void onAppCreate(Context context) {
        // The cast throws ClassCastException when the caller passes an Activity or any other
        // Context that is not the Application itself.
        Application app = (Application) context;
    }

    @Override
    public void startService(Context context) {
        // 华为push初始化
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    @Override
    public void stopService(Context context) {
    }

    @Override
    public void setAlias(Context context, String uid) {

    }

    @Override
    public void unsetAlias(Context context, String uid) {

    }

    @Override
    public void addTags(Context context, List<String> tags) {
    }

    @Override
    public void removeTags(Context context, List<String> tags) {
    }

    @Override
    public void addTag(Context context, String tag) {
    }

    @Override
    public void removeTag(Context context, String tag) {
    }

    /**
     * The JVM initializes this holder class only when getInstance first reads it, so the single
     * handler is built lazily and exactly once without explicit locking.
     */
    private static class HuaweiPushHandlerHolder {
        private static final HuaweiPushHandler instance = new HuaweiPushHandler();
    }
}
