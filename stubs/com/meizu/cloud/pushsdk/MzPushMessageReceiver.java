// Stand-in for the Meizu push SDK: base of the app's push receiver; PushManager delivers registration results to the subclass the manifest declares.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_REGISTER_STATUS = "com.meizu.flyme.push.REGISTER_STATUS";
    static final String EXTRA_STATUS = "status";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_STATUS.equals(intent.getAction())) {
            onRegisterStatus(context, (RegisterStatus) intent.getSerializableExtra(EXTRA_STATUS));
        }
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * Hands the intent to each receiver of the app (from its manifest) that extends this class, on
     * the main thread, as the push service's broadcast would.
     */
    static void deliver(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
            final BroadcastReceiver receiver;
            try {
                Class<?> type = Class.forName(info.name, true, app.getClassLoader());
                if (!MzPushMessageReceiver.class.isAssignableFrom(type)) {
                    continue;
                }
                receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            final Intent explicit = new Intent(intent).setComponent(new ComponentName(app, info.name));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(app, explicit);
                }
            });
        }
    }
}
