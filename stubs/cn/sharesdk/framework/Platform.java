// Stand-in for ShareSDK: a social platform. Its app is not installed here, so an authorization (showUser) ends cancelled.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public PlatformDb getDb() {
        return new PlatformDb(MobSDK.getContext().getSharedPreferences("sharesdk_" + getName(), Context.MODE_PRIVATE));
    }

    /**
     * Authorizes through the platform's app and reads the user's profile; with no such app on
     * this device the listener hears onCancel.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        });
    }
}
