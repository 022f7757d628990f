/*
 * Drives the speed-tier sheet against a local backend. setUp starts the backend and signs in a
 * phone number, keeping the token for both the tier request and the order lookup. tiers fetches
 * the tier list with an asynchronous post and waits on the main looper for the callback. The test
 * starts the sheet from a plain activity with those tiers, picks the high-speed tier, opens the
 * pay popup, chooses Alipay and pays. The payment ends in a cancel toast, after which the backend
 * must hold one unpaid order for that tier while the sheet stays open.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.SubscribeVIP;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionSpeedChoiceActivityTest {
    private LocalBackend backend;
    /**
     * Token returned by the sign-in; it is the xztoken sent with the tier request and the key for
     * reading this user's orders from the backend.
     */
    private String token;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        token = TestSupport.signIn(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The speed tiers as the details page loads them (SUBSCRIBE_VIP). */
    private SubscribeVIP tiers() {
        // A one-element array lets the anonymous callback hand back the response, since a captured
        // local must be effectively final; onError stores nothing, so a failed request leaves it
        // null.
        final SubscribeVIP[] vip = {null};
        OkHttpClientManager.postAsyn(Url.SUBSCRIBE_VIP, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", token)}, new OkHttpClientManager.ResultCallback<SubscribeVIP>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(SubscribeVIP response) {
                vip[0] = response;
            }
        });
        // Waits until onResponse has stored a value; if the request only ever fails, this
        // condition never becomes true.
        MainLooper.idleUntil(() -> vip[0] != null);
        return vip[0];
    }

    @Test
    public void payingForATier_endsInAnUnpaidOrder() {
        // The details page's rocket icon: startActivity(context, SubscribeVIP), paying on the sheet.
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionSpeedChoiceActivity.startActivity(details, tiers());
        // Under Robolectric startActivity only records the intent, so the sheet is built from that
        // same intent to receive the tiers that startActivity put into it.
        Intent started = shadowOf(details).getNextStartedActivity();
        QuestionSpeedChoiceActivity sheet = Robolectric.buildActivity(QuestionSpeedChoiceActivity.class, started).setup().get();

        sheet.findViewById(R.id.rl_high_speed).performClick();
        sheet.findViewById(R.id.tv_sure).performClick();
        // The pay choices live in a PopupWindow rather than in the activity's own views, so they
        // are reached through the application's shadow.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.rv_alipay).performClick();
        pay.getContentView().findViewById(R.id.btn_pay).performClick();
        // Waiting for the cancel toast holds the test until the payment attempt has ended, so the
        // backend is queried only after the order request has run.
        MainLooper.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> orders = backend.ordersOf(token);
        // Exactly one order for this user: amount 300 and the monthly fast-lane label come from
        // the high-speed tier, and paid is false because the payment was cancelled.
        assertEquals(1, orders.size());
        assertEquals("300", orders.get(0).get("amount"));
        assertEquals("加速通道（包月）", orders.get(0).get("info"));
        assertEquals(false, orders.get(0).get("paid"));
        assertFalse(sheet.isFinishing());
    }
}
