/*
 * Checks how PayManager reports payment outcomes to a PayResultCallBack that records each outcome
 * as a word in the heard list. The first test posts Alipay results straight to PayManager's
 * handler and reads heard after draining the main looper. The second asks a local backend for a
 * WeChat order, maps the returned msg object onto WXPayRequest with JSONUtil and checks each
 * field, then calls wxPay on a plain activity. Both tests run the main looper before asserting,
 * because the messages and responses are handled there.
 */
package com.drareza.paylib;

import android.app.Activity;
import android.os.Looper;

import com.drareza.common.MainLooper;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Filled in the order the callbacks fire. JUnit creates a new test object for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Each outcome appends its own word, so a single list comparison checks both which callbacks
     * ran and in what order.
     */
    private final PayManager.PayResultCallBack callBack = new PayManager.PayResultCallBack() {
        @Override
        public void onPaySuccess() {
            heard.add("paid");
        }

        @Override
        public void onPayCancel() {
            heard.add("cancelled");
        }

        @Override
        public void onPayFail() {
            heard.add("failed");
        }
    };

    @Test
    public void alipayStatuses_9000Paid_6001Cancelled_4000Failed_otherUnanswered() {
        // Registered on the PayManager singleton before any result is posted.
        PayManager.getInstance().addPayResultCallBack(callBack);
        // Four status codes in one loop: 9000, 6001 and 4000 map to paid, cancelled and failed,
        // while 8000 should leave heard unchanged. That is why the expected list has three
        // entries, not four.
        for (String status : new String[]{"9000", "6001", "4000", "8000"}) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", status);
            // The result string is empty for all four messages, so only resultStatus differs
            // between them.
            result.put("result", "");
            // Each message carries ALI_PAY_FLAG as its what and the map as its obj, and the
            // messages queue until the looper is idled.
            PayManager.getInstance().getHandler().obtainMessage(PayManager.ALI_PAY_FLAG, result).sendToTarget();
        }
        // Draining the main looper runs all four queued messages, in the order they were posted,
        // before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[paid, cancelled, failed]", heard.toString());
    }

    @Test
    public void weChatRequestIsReadFromTheOrder_noWeChatAppAnswersNothing() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            final List<String> answer = new ArrayList<>();
            // Posts an order with channel wx. The response arrives asynchronously, and onError
            // records the word error in place of a body.
            OkHttpClientManager.postAsyn(Url.TO_PAY, new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("xztoken", backend.signIn("13800000031")),
                    new OkHttpClientManager.Param("amount", "990"),
                    new OkHttpClientManager.Param("channel", "wx"),
                    new OkHttpClientManager.Param("sign", "s1"),
                    new OkHttpClientManager.Param("info", "test")
            }, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    answer.add("error");
                }

                @Override
                public void onResponse(String response) {
                    answer.add(response);
                }
            });
            // Runs the main looper until either callback has added something; a recorded error
            // would make the JSON parse on the next line fail.
            MainLooper.idleUntil(() -> !answer.isEmpty());
            JSONObject msg = new JSONObject(answer.get(0)).getJSONObject("msg");

            // Each field read back from WXPayRequest is compared with the same key in msg, so a
            // field that doesn't map shows up as a mismatch.
            WXPayRequest request = JSONUtil.fromJson(msg.toString(), WXPayRequest.class);
            assertEquals(msg.getString("prepayId"), request.getPrepayId());
            assertEquals(msg.getString("nonceStr"), request.getNonceStr());
            assertEquals(msg.getLong("timeStamp"), request.getTimeStamp());
            assertEquals(msg.getString("sign"), request.getSign());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // With no WeChat app present, wxPay is expected to call none of the callbacks, which
            // leaves heard empty.
            PayManager.getInstance().wxPay(activity, request, callBack);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(heard.isEmpty());
        } finally {
            backend.stop();
        }
    }
}
