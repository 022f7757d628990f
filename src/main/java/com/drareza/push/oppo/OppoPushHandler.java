/*
 * Oppo (Heytap) push implementation of the ThirdPushHandler contract, served as one lazily created
 * instance. onAppCreate initializes the Heytap SDK. startService then registers with the app key
 * and secret and creates a high-importance notification channel on Android O and later. The
 * registration callback forwards the returned token to the inherited didReceivePushToken.
 * isSupportPush wraps the SDK's own check so that any exception counts as unsupported.
 */
package com.drareza.push.oppo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.drareza.push.base.ThirdPushHandler;

import java.util.List;

public class OppoPushHandler extends ThirdPushHandler {
    public static final String OPPO_PUSH_APP_KEY = "YOUR_OPPO_APP_KEY"; // OPPO提供的appkey
    public static final String OPPO_PUSH_APP_SECRET = "YOUR_OPPO_APP_SECRET"; // OPPO提供的appSecret
    private static final String TAG = "OppoPushHandler";

    private OppoPushHandler() {
    }

    public static OppoPushHandler getInstance() {
        return OppoPushHandlerHolder.instance;
    }

    @Override
    public String getAppId() {
        return OPPO_PUSH_APP_KEY;
    }

    @Override
    public String getAppKey() {
        return OPPO_PUSH_APP_SECRET;
    }

    @Override
    public long getBussId() {
        // The business id is a literal here rather than a named constant as in the other handlers.
        return 7785L;
    }

    @Override
    public void onAppCreate(Context context) {
        // The SDK is initialized with the boolean argument set to false.
        HeytapPushManager.init(context, false);
    }

    /**
     * 设置oppo推送通道
     *
     * @param mContext
     */
    private void setOPPOPushPassageway(Context mContext) {
        // NotificationChannel exists only from API 26, so on older devices this method does
        // nothing and the channel step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.drareza.push.oppo";
            String title = "SxbbOppo";
            // The channel id equals the package-style id string. Calling createNotificationChannel
            // again with an existing id does not create a duplicate, so repeated startService
            // calls are harmless here.
            String default_notification_channel_id = id;
            NotificationChannel defaultChannel = new NotificationChannel(default_notification_channel_id, title, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = mContext.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(defaultChannel);
        }
    }

    /**
     * 当前设备是否支持OPPO推送, 出错时返回false
     */
    @Override
    public boolean isSupportPush() {
        // Starts as false so that a thrown exception leaves the answer as unsupported.
        boolean isSupport = false;
        try {
            isSupport = HeytapPushManager.isSupportPush();
        } catch (Exception e) {
        }
        return isSupport;
    }

    @Override
    public void startService(Context context) {
        // The application context is passed so the SDK does not hold on to a shorter-lived
        // Activity context. The callback runs later, after register returns.
        HeytapPushManager.register(context.getApplicationContext(), OPPO_PUSH_APP_KEY,
                OPPO_PUSH_APP_SECRET, new ICallBackResultService() {
                    @Override
                    public void onRegister(int i, String s) {
                        // The second argument, the registration id, is forwarded whatever the
                        // response code i is.
                        didReceivePushToken(s);
                    }

                    @Override
                    public void onUnRegister(int i) {
                    }

                    @Override
                    public void onGetPushStatus(int i, int i1) {
                    }

                    @Override
                    public void onGetNotificationStatus(int i, int i1) {
                    }

                    @Override
                    public void onSetPushTime(int i, String s) {

                    }
                });
        // Runs right after the register request is issued, without waiting for the onRegister
        // callback.
        setOPPOPushPassageway(context);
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
     * Holder idiom: the instance is built on the first getInstance call and is then shared by
     * every caller.
     */
    private static class OppoPushHandlerHolder {
        private static final OppoPushHandler instance = new OppoPushHandler();
    }
}
