/*
 * Meizu push implementation of the ThirdPushHandler contract, served as one lazily created
 * instance. startService registers with the Meizu SDK using the same id and key that getAppId and
 * getAppKey return. The resulting token does not come back through this class but through
 * MEIZUPushReceiver.onRegisterStatus, which passes it to this same singleton.
 */
package com.drareza.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.drareza.push.base.ThirdPushHandler;

import java.util.List;

public class MeizuPushHandler extends ThirdPushHandler {

    /**
     * Fixed business id returned by getBussId.
     */
    public static final int MEIZU_BUSS_ID = 9957;
    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    private MeizuPushHandler() {
    }

    public static MeizuPushHandler getInstance() {
        return MeizuPushHandlerHolder.instance;
    }

    @Override
    public String getAppId() {
        return MEIZU_APP_ID;
    }

    @Override
    public String getAppKey() {
        return MEIZU_APP_KEY;
    }

    @Override
    public long getBussId() {
        return MEIZU_BUSS_ID;
    }

    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void startService(Context context) {
        // Registration is asynchronous. The push id arrives later in
        // MEIZUPushReceiver.onRegisterStatus, not as a return value.
        PushManager.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);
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
     * Holder idiom: the instance is created on the first getInstance call and is shared by every
     * caller, including MEIZUPushReceiver.
     */
    private static class MeizuPushHandlerHolder {
        private static final MeizuPushHandler instance = new MeizuPushHandler();
    }
}
