/*
 * Runs the payment sheet against a local backend and checks both ways a payment can end. Each test
 * starts a LocalBackend, signs in a phone number there, and stores the returned token in
 * preferences before any sheet is shown. The payWithAlipay helper shows the sheet, picks Alipay,
 * presses pay, and idles the main looper until the listener has answered. PayTask's paid answer is
 * a static switch, so tearDown sets it back to false for the next test.
 */
package com.drareza.base.views;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.drareza.R;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PayPopWindowTest {
    private LocalBackend backend;
    private Activity host;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtils.getInstance(host).setXZTOKEN(backend.signIn("13800000021"));
    }

    @After
    public void tearDown() {
        PayTask.testOnlyAnswerPaid(false);
        backend.stop();
    }

    /** Shows the sheet for 9.90, picks Alipay, pays, and waits for the sheet's answer. */
    private List<Boolean> payWithAlipay(PayPopWindow window) {
        final List<Boolean> results = new ArrayList<>();
        window.setListener(results::add);
        // The amount goes in as a string in hundredths, so "990" must be shown as ￥9.90.
        window.show("加速通道（包月）", "990");
        assertEquals("￥9.90", ((android.widget.TextView) window.getContentView().findViewById(R.id.tv_pay_amount))
                .getText().toString());
        window.getContentView().findViewById(R.id.rv_alipay).performClick();
        window.getContentView().findViewById(R.id.btn_pay).performClick();
        // The answer comes back asynchronously, so the main looper is idled until the listener has
        // added a result, for at most 10 seconds.
        MainLooper.idleUntil(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void payment_endsUnpaid() {
        PayPopWindow window = new PayPopWindow(host);
        // With the paid answer left at false, the listener gets a single false, a cancel toast
        // appears and the sheet closes.
        assertEquals("[false]", payWithAlipay(window).toString());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());
    }

    @Test
    public void testSetPaidAnswer_endsPaid() {
        PayTask.testOnlyAnswerPaid(true);
        assertEquals("[true]", payWithAlipay(new PayPopWindow(host)).toString());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
