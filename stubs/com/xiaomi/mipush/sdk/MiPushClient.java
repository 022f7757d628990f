// Stand-in for the Xiaomi push SDK: registration, alias and topics kept on the device; each command's result goes to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import pushstandin.ManifestReceivers;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    // Any non-zero result code is a failure.
    private static final long ERROR_BAD_APP = 1;

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOPICS = "topics";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            report(context, COMMAND_REGISTER, Collections.<String>emptyList(), ERROR_BAD_APP, "app id or key missing");
            return;
        }
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        // Registration succeeds at once on the device, and the random reg id stays until
        // unregisterPush. The real SDK registers with the push server and reports the outcome
        // later, and it can fail for reasons other than a missing app id or key.
        report(context, COMMAND_REGISTER, Collections.singletonList(regId), 0, null);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }

    /**
     * The reg id while registered, else null.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    /**
     * Always reports result 0 and adds the alias to a local set, whether or not the app is
     * registered, and the category is ignored. The real SDK sends alias and topic changes to the
     * push server, which can answer with a failure code.
     */
    public static void setAlias(Context context, String alias, String category) {
        change(context, KEY_ALIAS, alias, true);
        report(context, COMMAND_SET_ALIAS, Collections.singletonList(alias), 0, null);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(context, KEY_ALIAS, alias, false);
        report(context, COMMAND_UNSET_ALIAS, Collections.singletonList(alias), 0, null);
    }

    public static void subscribe(Context context, String topic, String category) {
        change(context, KEY_TOPICS, topic, true);
        report(context, COMMAND_SUBSCRIBE_TOPIC, Collections.singletonList(topic), 0, null);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        change(context, KEY_TOPICS, topic, false);
        report(context, COMMAND_UNSUBSCRIBE_TOPIC, Collections.singletonList(topic), 0, null);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ALIAS, Collections.<String>emptySet()));
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_TOPICS, Collections.<String>emptySet()));
    }

    private static void change(Context context, String key, String value, boolean add) {
        Set<String> values = new HashSet<>(prefs(context).getStringSet(key, Collections.<String>emptySet()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putStringSet(key, values).apply();
    }

    private static void report(Context context, String command, List<String> arguments, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, arguments, resultCode, reason));
        ManifestReceivers.deliver(context, intent, PushMessageReceiver.class);
    }
}
