// Stand-in for the Alipay SDK (the served one needs org.apache.http and Alipay's servers here): no Alipay app or page can take a payment, so payV2 answers cancelled (6001); only a test's own call to testOnlyAnswerPaid makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.app.ActivityThread;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean testPaid;
    // The app (process) the test hook was set in; a new one starts unpaid.
    private static Object testApp;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * TEST ONLY: from now on, until the app process ends, every payment answers paid (or, with
     * false, cancelled again).
     */
    public static void testOnlyAnswerPaid(boolean paid) {
        testPaid = paid;
        testApp = ActivityThread.currentApplication();
    }

    /**
     * Answers at once with resultStatus, result and memo, as the SDK does when the payment ends;
     * a paid result carries the order it paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid && testApp == ActivityThread.currentApplication()) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
