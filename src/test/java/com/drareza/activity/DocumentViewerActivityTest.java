/*
 * Drives the document viewer under Robolectric against a local backend, with a signed-in user and
 * an empty download folder. Each test reaches the viewer the way a user would: viewerIntent opens
 * the detail screen, clicks its online-view control and captures the intent that screen starts,
 * then the viewer is built from that intent. The tests check three things. A saved scroll position
 * is restored once the page finishes and rewritten on destroy. The paywall shows only at the end
 * of the content and a paid order leads to a download. A failed payment start closes the progress
 * dialog with a toast.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.base.views.DocWebView;
import com.drareza.base.views.TopBar;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer, opened from the detail screen's online view.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerActivityTest {
    /**
     * A fresh local server for each test, started in setUp and stopped in tearDown.
     */
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Signing in comes before any screen is built, and clearing downloads makes the
        // file-exists checks start out false.
        TestSupport.signIn(backend, "13800000001");
        TestSupport.clearDownloads();
    }

    @After
    public void tearDown() {
        // PayTask's test answer is static, so it is reset here; otherwise a test that switched it
        // to paid would carry that into the next test.
        PayTask.testOnlyAnswerPaid(false);
        backend.stop();
    }

    private static Intent viewerIntent(String name) {
        DocumentDetailActivity detail = DocumentDetailActivityTest.open(TestSupport.document(name));
        detail.findViewById(R.id.tv_online_view).performClick();
        // awaitHttp sits between the click and the read, so any request the click triggers has
        // finished before the started intent is taken.
        TestSupport.awaitHttp();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // the start is also kept as a start "for result" (code -1); the viewer's own starts come after it
        shadowOf(detail).clearNextStartedActivities();
        return viewer;
    }

    @Test
    public void restoresTheSavedPosition_andKeepsTheNewOneOnLeaving() {
        Intent intent = viewerIntent("线性代数期末复习提纲");
        String key = intent.getStringExtra("doc_key");
        // The position is stored under the intent's doc_key before the activity is built, so the
        // viewer finds it when the page finishes.
        PreferenceUtils.getInstance(App.getInstance()).setPos(key, 300);
        ActivityController<DocumentViewerActivity> viewer = Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup();
        DocWebView web = viewer.get().findViewById(R.id.webView);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, intent.getStringExtra("url")); // the page has loaded
        // The 300 shows up as the vertical scroll only after onPageFinished, which ties restoring
        // to the page load rather than to activity creation.
        assertEquals(300, web.getScrollY());

        web.scrollTo(0, 420);
        // After scrolling to 420, the full pause, stop and destroy sequence must overwrite the
        // stored 300 with 420.
        viewer.pause().stop().destroy();
        assertEquals(420, PreferenceUtils.getInstance(App.getInstance()).getPos(key));
    }

    @Test
    public void unpaidDocument_paywallAtTheEnd_downloadsOnceTheOrderIsPaid() {
        Intent intent = viewerIntent("线性代数习题详解（第二章 矩阵）"); // ￥2.00, one file
        DocumentViewerActivity viewer = Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        // The expected download path is the shared download directory plus the file_name extra; it
        // must stay absent until the order is paid.
        File file = new File(Url.DownloadDir, intent.getStringExtra("file_name"));
        DocWebView web = viewer.findViewById(R.id.webView);
        View paywall = viewer.findViewById(R.id.ll_pay);
        assertEquals(View.GONE, paywall.getVisibility());

        // the reader scrolls down, then comes to the end of the content
        int end = (int) (web.getContentHeight() * web.getScale()) - web.getHeight();
        // The paywall stays hidden at end + 100 and shows at end, so it is not triggered by just
        // any position past end.
        web.scrollTo(0, end + 100);
        assertEquals(View.GONE, paywall.getVisibility());
        web.scrollTo(0, end);
        assertEquals(View.VISIBLE, paywall.getVisibility());

        // Makes PayTask's test hook report the payment as paid; tearDown switches it back.
        PayTask.testOnlyAnswerPaid(true);
        viewer.findViewById(R.id.tv_pay2read).performClick();
        // The pay popup is the application's latest PopupWindow, and its amount must match the
        // document's price.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥2.00", ((TextView) pop.getContentView().findViewById(R.id.tv_pay_amount)).getText().toString());
        pop.getContentView().findViewById(R.id.rv_alipay).performClick();
        pop.getContentView().findViewById(R.id.btn_pay).performClick();
        // The payment runs asynchronously, so the main looper is run until a start for result is
        // recorded; its type extra must be 5.
        MainLooper.idleUntil(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult result = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(PaymentResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals(5, result.intent.getIntExtra("type", 0));
        // A paid answer from PayTask alone does not download the file.
        assertFalse(file.exists());

        // The backend order is marked paid before RESULT_OK is delivered; the paywall then hides
        // at once, while the download completes asynchronously.
        backend.markPaid(backend.lastOrderId());
        shadowOf(viewer).receiveResult(result.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, paywall.getVisibility());
        MainLooper.idleUntil(file::exists);
        TestSupport.awaitHttp();
        assertEquals(View.GONE, ((TopBar) viewer.findViewById(R.id.ll_topbar)).getRv_tv_right().getVisibility()); // no "ask" once downloaded
    }

    @Test
    public void payServiceUnreachable_theSpinnerCloses_withAMessage() {
        Intent intent = viewerIntent("线性代数习题详解（第二章 矩阵）");
        DocumentViewerActivity viewer = Robolectric.buildActivity(DocumentViewerActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        viewer.findViewById(R.id.tv_pay2read).performClick();
        // Going offline after the popup is open but before pay is pressed makes the payment
        // request itself fail.
        TestSupport.goOffline();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pay).performClick();
        TestSupport.awaitHttp();
        // Points api.base back at the local server so later code in the run reaches it again.
        System.setProperty("api.base", backend.baseUrl());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("支付服务启动失败", ShadowToast.getTextOfLatestToast());
    }
}
