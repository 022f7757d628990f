// Stand-in for the Meizu push SDK: base of the app's push receiver; PushManager delivers registration results to the subclass the manifest declares.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
        // Only the registration result is dispatched; unlike the Meizu SDK, no broadcast here
        // reaches onUnRegisterStatus, onPushStatus or the subscription callbacks.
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
}
