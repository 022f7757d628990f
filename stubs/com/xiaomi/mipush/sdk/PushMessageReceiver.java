// Stand-in for the Xiaomi push SDK: base of the app's push receiver; MiPushClient delivers command results to the subclass the manifest declares.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    static final String EXTRA_COMMAND = "command";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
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
                if (!PushMessageReceiver.class.isAssignableFrom(type)) {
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
