/*
 * Vivo push implementation of the ThirdPushHandler contract, served as one lazily created
 * instance. onAppCreate must initialize the PushClient before startService turns push on. When the
 * turnOnPush listener reports state 0, the client's current reg id is read and passed to the
 * inherited didReceivePushToken; any other state is only logged. The app id and key getters return
 * null.
 */
package com.drareza.push.vivo;

import android.content.Context;

import com.drareza.push.base.ThirdPushHandler;
import com.tencent.imsdk.log.QLog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.List;

public class VivoPushHandler extends ThirdPushHandler {

    /**
     * The tag is the simple name of ThirdPushHandler, not of this class, so these log lines appear
     * under "ThirdPushHandler".
     */
    private static final String TAG = ThirdPushHandler.class.getSimpleName();

    private VivoPushHandler() {
    }

    public static VivoPushHandler getInstance() {
        return VivoPushHandlerHolder.instance;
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
        // The business id is a literal, as in OppoPushHandler.
        return 7788L;
    }

    @Override
    public void onAppCreate(Context context) {
        // Must run before startService, which calls turnOnPush on the same PushClient.
        PushClient.getInstance(context).initialize();
    }

    @Override
    public void startService(Context context) {
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only 0 is treated as success. For example, a state of 1 skips the token and logs
                // "vivopush open vivo push fail state = 1".
                if (state == 0) {
                    // The reg id is read from the client at the moment push turns on, rather than
                    // taken from the callback, and is forwarded without a null check.
                    String regId = PushClient.getInstance(context).getRegId();
                    didReceivePushToken(regId);
                } else {
                    QLog.i(TAG, "vivopush open vivo push fail state = " + state);
                }
            }
        });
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
     * Holder idiom: the instance is created on the first getInstance call and is then shared.
     */
    private static class VivoPushHandlerHolder {
        private static final VivoPushHandler instance = new VivoPushHandler();
    }
}
