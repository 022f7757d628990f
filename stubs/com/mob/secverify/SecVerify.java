// Stand-in for MobTech SecVerify (one-tap sign-in by the SIM's number): there is no SIM with mobile data here, so preVerify and verify report failure; only a test's own call to testOnlySetVerifiedSim makes them succeed.
package com.mob.secverify;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

public class SecVerify {

    public static final int CODE_NO_SIM = 1;

    private static UiSettings uiSettings;
    private static VerifyResult testResult;
    // The app (process) the test hook was set in; a new one starts without it.
    private static Object testApp;

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    /**
     * TEST ONLY: acts as if this device had a SIM with mobile data whose carrier verifies the
     * number with the given result; null removes it. Holds until the app process ends.
     */
    public static void testOnlySetVerifiedSim(VerifyResult result) {
        testResult = result;
        testApp = ActivityThread.currentApplication();
    }

    private static VerifyResult verifiedSim() {
        return testApp == ActivityThread.currentApplication() ? testResult : null;
    }

    private static VerifyException noSim() {
        return new VerifyException(CODE_NO_SIM, "no SIM card with mobile data on this device");
    }

    public static void preVerify(final PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (verifiedSim() != null) {
                    callback.onComplete(null);
                } else {
                    callback.onFailure(noSim());
                }
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VerifyResult result = verifiedSim();
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onFailure(noSim());
                }
            }
        });
    }
}
