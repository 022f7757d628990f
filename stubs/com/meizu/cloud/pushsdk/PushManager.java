// Stand-in for the Meizu push SDK: registration kept on the device; the push id goes to the app's MzPushMessageReceiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

import pushstandin.ManifestReceivers;

public class PushManager {

    private static final String PREFS = "mzpush_stand_in";
    private static final String KEY_PUSH_ID = "push_id";
    // Any code but SUCCESS_CODE is a failure.
    private static final String ERROR_BAD_APP = "110000";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appId, String appKey) {
        RegisterStatus status = new RegisterStatus();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            status.setCode(ERROR_BAD_APP);
            status.setMessage("app id or key missing");
        } else {
            String pushId = getPushId(context);
            if (pushId == null) {
                // The push id is made and kept on the device, where the Meizu SDK gets it issued
                // by Meizu's push service.
                pushId = UUID.randomUUID().toString().replace("-", "");
                prefs(context).edit().putString(KEY_PUSH_ID, pushId).apply();
            }
            status.setCode(BasicPushStatus.SUCCESS_CODE);
            status.setPushId(pushId);
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_STATUS);
        intent.putExtra(MzPushMessageReceiver.EXTRA_STATUS, status);
        ManifestReceivers.deliver(context, intent, MzPushMessageReceiver.class);
    }

    /**
     * The push id once registered, else null.
     */
    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }
}
