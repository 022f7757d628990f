// Stand-in for the Huawei HMS push SDK: keeps the auto-init switch. With it on, HMS would hand a token to the app's HmsMessageService; the app declares none, so no token goes anywhere.
package com.huawei.hms.push;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class HmsMessaging {

    private static final Map<Context, HmsMessaging> instances = new WeakHashMap<>();

    private boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        HmsMessaging messaging = instances.get(app);
        if (messaging == null) {
            messaging = new HmsMessaging();
            instances.put(app, messaging);
        }
        return messaging;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
