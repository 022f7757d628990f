/*
 * Xiaomi MiPush broadcast receiver. Arrival, pass-through, message and command callbacks only log
 * a marker. A notification click opens HomeActivity flagged as coming from push. A register result
 * is parsed, and on a successful "register" command its first argument is kept as the reg id.
 * Every register result, successful or not, then reports mRegId to the XmPushHandler singleton.
 */
package com.drareza.push.xm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drareza.activity.home.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "MiPushReceiver";

    /**
     * Set only by a successful register result. Until then it is null, and that null is what gets
     * reported.
     */
    private String mRegId;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.e(TAG, "1");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.e(TAG, "2");
        // A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from it.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // HomeActivity can read the IS_FROM_PUSH extra, set to 1, to tell that it was opened from
        // a notification.
        intent.putExtra("IS_FROM_PUSH", 1);
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.e(TAG, "3");
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Log.e(TAG, "4");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.e(TAG, "5" + miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log;
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        // Takes the first command argument, or null when the argument list is null or empty.
        String cmdArg1 = ((message.getCommandArguments() != null && message.getCommandArguments().size() > 0) ? message.getCommandArguments().get(0) : null);
        log = "cmd: " + command + " | " + "arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason();
        Log.d(TAG, log);
        // 注册成功时记录regId
        if ("register".equals(command)) {
            // Result code 0 means success. Any other code, or any other command, leaves mRegId
            // unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // 上报token
        XmPushHandler.getInstance().didReceivePushToken(mRegId);
    }
}
