/*
 * Exercises the e-mail sending screen against a local backend with a signed-in user. open builds
 * the intent the detail screen uses, with download flags and file key as extras and the document
 * as a serializable in a bundle. A free document is mailed at once and leads to the result page
 * with type 2. A priced one refuses an empty address, first offers VIP on top of its price, then,
 * once VIP is declined, creates an order that the backend marks paid, and ends with a sent toast.
 */
package com.drareza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Send a document by e-mail, started the way the detail screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000001");
    }

    @After
    public void tearDown() {
        // testOnlyAnswerPaid is static state on PayTask, so switching it off here keeps one test's
        // paid answer from reaching the next.
        PayTask.testOnlyAnswerPaid(false);
        backend.stop();
    }

    private static SendActivity open(Document doc) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Document", doc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("download_able", doc.getDownload_able())
                .putExtra("download_able_msg", doc.getDownload_able_msg())
                .putExtra("file_key", doc.getFile_key()).putExtras(bundle);
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    @Test
    public void freeDocument_isMailed_andTheResultPageOpens() {
        SendActivity send = open(TestSupport.document("线性代数期末复习提纲"));
        ((EditText) send.findViewById(R.id.et_email)).setText("ming@mail.example");
        send.findViewById(R.id.btn_pay).performClick();
        // Sending runs asynchronously; waiting until the screen finishes means the result page has
        // been started.
        MainLooper.idleUntil(send::isFinishing);
        Intent result = shadowOf(send).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("type", 0));
    }

    @Test
    public void emptyEmailRefused_pricedDocumentOffersVipFirst_thenPaysAndMails() {
        SendActivity send = open(TestSupport.document("线性代数习题详解（第二章 矩阵）")); // ￥2.00
        EditText email = send.findViewById(R.id.et_email);
        email.setText("");
        send.findViewById(R.id.btn_pay).performClick();
        // An empty address is refused with a toast before any order exists.
        assertEquals(send.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

        email.setText("ming@mail.example");
        TextView amount = send.findViewById(R.id.tv_pay_amount);
        assertEquals("￥2.0", amount.getText().toString());
        send.findViewById(R.id.btn_pay).performClick();
        // The first tap on a priced document does not pay: it shows the VIP offer, adds its 9.9 to
        // the shown total and turns the button into the VIP confirmation.
        assertEquals(View.VISIBLE, send.findViewById(R.id.fl_vip_advertise).getVisibility());
        assertEquals("￥2.0 + 9.9", amount.getText().toString());
        assertEquals(send.getString(R.string.confirm_vip), ((Button) send.findViewById(R.id.btn_pay)).getText().toString());
        send.findViewById(R.id.tv_vip_service).performClick(); // no VIP: the document's price only
        assertEquals("￥2.0", amount.getText().toString());
        // Declining VIP still creates no order; only the next tap on the pay button does.
        assertNull(backend.lastOrderId());

        // the order is made; the server learns it is paid (test hook) before the payment app answers
        PayTask.testOnlyAnswerPaid(true);
        send.findViewById(R.id.btn_pay).performClick();
        // The order is made by a request off the main looper, so the test polls the backend for up
        // to 10000 ms of real time; if none appears, a null id reaches markPaid.
        long end = System.currentTimeMillis() + 10000;
        while (backend.lastOrderId() == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        backend.markPaid(backend.lastOrderId());
        MainLooper.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
    }
}
