/*
 * Meizu push broadcast receiver whose only working path is registration: when the Meizu SDK
 * reports a RegisterStatus, its push id is handed to the MeizuPushHandler singleton as the device
 * token. The other callbacks have no body.
 */
package com.drareza.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MEIZUPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onRegister(Context context, String s) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Registration started by MeizuPushHandler.startService reports back here. The push id is
        // forwarded as is, with no null or empty check, so the handler receives whatever the SDK
        // put in the status.
        String pushid = registerStatus.getPushId();
        MeizuPushHandler.getInstance().didReceivePushToken(pushid);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
