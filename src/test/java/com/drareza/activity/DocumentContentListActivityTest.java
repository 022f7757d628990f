/*
 * Checks the contents list of a priced two-file document, where a file is fetched only after its
 * order is paid on the server. Each payment goes through the row's state icon, a popup with the
 * price, the Alipay option and the pay button. A cancelled payment leaves the file absent. A
 * payment the app reports as paid first returns through PaymentResultActivity, and the file
 * downloads only once the backend has the order marked paid. The same result is delivered again
 * after marking. The row icon's drawable resource tracks the download state, and tapping the
 * second row opens the viewer for that file.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.Document;
import com.drareza.common.utils.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contents of a two-file document; a file downloads only once its order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentContentListActivityTest {
    /**
     * Started per test so orders created by one test cannot be seen by the next.
     */
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000001");
        // Clears earlier downloads so that file.exists() reflects only what this test fetched.
        TestSupport.clearDownloads();
    }

    @After
    public void tearDown() {
        // Restores the payment stub to its cancelling answer so later tests are not left with a
        // paid default.
        PayTask.testOnlyAnswerPaid(false);
        backend.stop();
    }

    private static View row(DocumentContentListActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Waits until the row at the given position is bound, since rows are laid out
        // asynchronously.
        MainLooper.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Reads the resource id the state drawable was created from, so the lock and done icons
        // can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    private static void pay(DocumentContentListActivity a, View row) {
        row.findViewById(R.id.iv_state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The price shown must be two yuan, formatted with the yuan sign and two decimals.
        assertEquals("￥2.00", ((TextView) pop.getContentView().findViewById(R.id.tv_pay_amount)).getText().toString());
        // Alipay is chosen before paying, so the Alipay payment stub answers.
        pop.getContentView().findViewById(R.id.rv_alipay).performClick();
        pop.getContentView().findViewById(R.id.btn_pay).performClick();
        TestSupport.awaitHttp();
    }

    @Test
    public void unpaidFileStaysLocked_markedPaidFileDownloads_rowOpensTheViewer() {
        Document doc = TestSupport.document("线性代数习题详解（第一章 行列式）"); // ￥2.00, two files
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentContentListActivity.class)
                .putExtra("document", doc).putExtra("file_key", doc.getFile_key());
        DocumentContentListActivity list = Robolectric.buildActivity(DocumentContentListActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        View first = row(list, 0);
        String name = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        File file = new File(Url.DownloadDir, name);
        // An unpaid file shows the not-downloaded icon.
        assertEquals(R.drawable.not_download, icon(first));

        // the payment is cancelled: nothing downloads
        pay(list, first);
        // With the stub left at its default, payment is cancelled and the cancel message is shown.
        MainLooper.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());

        // the payment app says paid, but the server has no paid order yet
        PayTask.testOnlyAnswerPaid(true);
        pay(list, first);
        // After a reported success, the screen waits for a result from PaymentResultActivity
        // before fetching anything.
        MainLooper.idleUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult result = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PaymentResultActivity.class.getName(), result.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(result.intent, Activity.RESULT_OK, null);
        TestSupport.awaitHttp();
        // Two waits are made before the toast is checked.
        TestSupport.awaitHttp();
        // The server still has the order unpaid, so the screen refuses to download despite the
        // payment app's answer.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());

        // Marks the latest order paid on the backend; the same payment result is delivered again
        // below.
        backend.markPaid(backend.lastOrderId());
        shadowOf(list).receiveResult(result.intent, Activity.RESULT_OK, null);
        MainLooper.idleUntil(file::exists);
        TestSupport.awaitHttp();
        // After the download, the row switches to the finished icon.
        assertEquals(R.drawable.finish_download, icon(first));

        TestSupport.tap(row(list, 1).findViewById(R.id.rv_ripple));
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(DocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The second file's key is the document key with "_2" appended.
        assertEquals(doc.getFile_key() + "_2", viewer.getStringExtra("doc_key"));
    }
}
