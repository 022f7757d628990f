/*
 * Xiaomi MiPush implementation of the ThirdPushHandler contract, served as one lazily created
 * instance. startService registers with the id and key from getAppId and getAppKey, and
 * stopService unregisters. The alias and tag methods map directly onto MiPushClient alias and
 * topic-subscription calls with a null category. The registration token reaches this singleton
 * through MiPushReceiver.onReceiveRegisterResult.
 */
package com.drareza.push.xm;

import android.content.Context;

import com.drareza.push.base.ThirdPushHandler;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XmPushHandler extends ThirdPushHandler {

    //小米推送业务id
    private static final long XIAOMI_BUZ_ID = 7783l;

    private XmPushHandler() {
    }

    public static XmPushHandler getInstance() {
        return XmPushHandlerHolder.instance;
    }

    @Override
    public String getAppId() {
        // The same string is passed to MiPushClient.registerPush in startService.
        return "YOUR_XIAOMI_APP_ID";
    }

    @Override
    public String getAppKey() {
        return "YOUR_XIAOMI_APP_KEY";
    }

    @Override
    public long getBussId() {
        return XIAOMI_BUZ_ID;
    }

    @Override
    public void onAppCreate(Context context) {
    }

    @Override
    public void startService(Context context) {
        // 注册push服务，结果回调到MiPushReceiver的onReceiveRegisterResult
        MiPushClient.registerPush(context, getAppId(), getAppKey());
    }

    @Override
    public void stopService(Context context) {
        // Undoes registerPush for this app.
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void setAlias(Context context, String uid) {
        // The third argument is the category, passed as null for every alias and topic call in
        // this class.
        MiPushClient.setAlias(context, uid, null);
    }

    @Override
    public void unsetAlias(Context context, String uid) {
        MiPushClient.unsetAlias(context, uid, null);
    }

    @Override
    public void addTags(Context context, List<String> tags) {
        // Converted to the application context once, before the loop, so every subscribe call gets
        // the longer-lived context. A null list throws NullPointerException, and an empty list
        // makes no calls.
        context = context.getApplicationContext();
        for (String tag : tags) {
            MiPushClient.subscribe(context, tag, null);
        }
    }

    @Override
    public void removeTags(Context context, List<String> tags) {
        // Same conversion as in addTags. Each tag is unsubscribed separately, in list order.
        context = context.getApplicationContext();
        for (String tag : tags) {
            MiPushClient.unsubscribe(context, tag, null);
        }
    }

    @Override
    public void addTag(Context context, String tag) {
        // Unlike addTags, the context is passed through as given.
        MiPushClient.subscribe(context, tag, null);
    }

    @Override
    public void removeTag(Context context, String tag) {
        MiPushClient.unsubscribe(context, tag, null);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call and is shared with
     * MiPushReceiver.
     */
    private static class XmPushHandlerHolder {
        private static final XmPushHandler instance = new XmPushHandler();
    }
}
