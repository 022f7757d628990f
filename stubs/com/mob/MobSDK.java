// Stand-in for the MobTech SDK base: the app's context, and the user's privacy consent acknowledged.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    /**
     * Nothing here collects or sends data, so the answer changes nothing; it is acknowledged.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
