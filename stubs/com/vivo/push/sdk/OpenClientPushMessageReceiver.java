// Stand-in for the vivo push SDK: base of the app's push receiver; PushClient delivers the reg id to the subclass the manifest declares.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REG_ID = "com.vivo.pushclient.REG_ID";
    public static final String EXTRA_REG_ID = "reg_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    /**
     * Hands the intent to each receiver of the app (from its manifest) that extends this class, on
     * the main thread, as the push service's broadcast would. Used by PushClient.
     */
    public static void deliver(Context context, Intent intent) {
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
                if (!OpenClientPushMessageReceiver.class.isAssignableFrom(type)) {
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
