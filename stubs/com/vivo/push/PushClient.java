// Stand-in for the vivo push SDK: one client per app process; the push switch and reg id are kept on the device, and the reg id also goes to the app's OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import pushstandin.ManifestReceivers;

public class PushClient {

    // Any state but 0 is a failure.
    private static final int STATE_NOT_INITIALIZED = 1;

    private static final String PREFS = "vivopush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    private static final Map<Context, PushClient> clients = new WeakHashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        PushClient client = clients.get(app);
        if (client == null) {
            client = new PushClient(app);
            clients.put(app, client);
        }
        return client;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onStateChanged(STATE_NOT_INITIALIZED);
                    return;
                }
                String regId = getRegId();
                if (regId == null) {
                    regId = UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString(KEY_REG_ID, regId).apply();
                }
                listener.onStateChanged(0);
                Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_REG_ID);
                intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
                ManifestReceivers.deliver(context, intent, OpenClientPushMessageReceiver.class);
            }
        });
    }

    /**
     * The reg id once push was turned on, else null.
     */
    public String getRegId() {
        return prefs().getString(KEY_REG_ID, null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
