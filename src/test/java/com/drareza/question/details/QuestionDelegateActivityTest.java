/*
 * Opens the question detail screen, which hosts a web page in QuestionDetailsFragment, and checks
 * what follows from the page's sxbb_js bridge URLs and from the top bar's back arrow. setUp signs
 * in against a local backend and builds the page URL from APPASKDETAILTOANSWER, a question id from
 * TestSupport and a #Normal fragment. open builds the activity from an intent and idles the main
 * looper briefly, while page and view reach the fragment and its WebView. Bridge actions are fed
 * by calling shouldOverrideUrlLoading on the page's WebViewClient directly, then idling the looper
 * before reading the next started activity or popup.
 */
package com.drareza.question.details;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.ArbitrationActivity;
import com.drareza.activity.ClaimQuestionActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionDelegateActivityTest {
    private LocalBackend backend;
    /**
     * The same URL serves every test; a test that needs the id alone asks TestSupport.questionId
     * again with the same arguments.
     */
    private String url;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000002");
        // The #Normal fragment stays at the very end of the URL, after the id.
        url = Url.APPASKDETAILTOANSWER + "&id=" + TestSupport.questionId("五山校区哪里可以打印论文？", "2", false) + "#Normal";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Idling for 50 ms lets main-looper work that was posted up to that far ahead run before the
     * test reads the WebView.
     */
    private QuestionDelegateActivity open(Intent intent) {
        QuestionDelegateActivity activity = Robolectric.buildActivity(QuestionDelegateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * The fragment is found through the container id question_fl_container; any other fragment
     * type there would fail the cast.
     */
    private static QuestionDetailsFragment page(QuestionDelegateActivity activity) {
        return (QuestionDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.question_fl_container);
    }

    /**
     * The view under getWebView() is cast to Android's WebView so that Robolectric's WebView
     * shadow can be used on it.
     */
    private static WebView view(QuestionDelegateActivity activity) {
        return (WebView) page(activity).getWebView().getView();
    }

    @Test
    public void loadsTheQuestionPage_backArrowCloses() {
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // startActivity is called from a plain activity, so the intent it builds can be taken from
        // that activity's started queue and opened unchanged.
        QuestionDelegateActivity.startActivity(chat, url);
        QuestionDelegateActivity activity = open(shadowOf(chat).getNextStartedActivity());
        // The page must load the passed URL unchanged.
        assertEquals(url, shadowOf(view(activity)).getLastLoadedUrl());

        // When the screen is opened normally, the back arrow only finishes it and starts no other
        // screen.
        activity.findViewById(R.id.top_bar_iv_left).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bridgeActionsOpenTheirScreens_claimTakesTheQuestion() {
        QuestionDelegateActivity activity = open(new Intent(App.getInstance(), QuestionDelegateActivity.class).putExtra("url", url));
        WebView page = view(activity);
        String id = TestSupport.questionId("五山校区哪里可以打印论文？", "2", false);

        // returnId with an id opens another copy of this screen for that question, whose URL
        // continues past the id with an & and further parameters.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://returnId?" + id);
        shadowOf(Looper.getMainLooper()).idle();
        Intent similar = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), similar.getComponent().getClassName());
        assertTrue(similar.getStringExtra("url").startsWith(Url.APPASKDETAILTOANSWER + "&id=" + id + "&"));

        // arbitration passes the id on unchanged as the questionId extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://arbitration?" + id);
        shadowOf(Looper.getMainLooper()).idle();
        Intent arbitration = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArbitrationActivity.class.getName(), arbitration.getComponent().getClassName());
        assertEquals(id, arbitration.getStringExtra("questionId"));

        // claimQuestion takes the id and a second value after an &. Confirming on
        // ClaimQuestionActivity then calls the server, and on success the screen shows a toast and
        // finishes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://claimQuestion?" + id + "&2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent claim = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClaimQuestionActivity.class.getName(), claim.getComponent().getClassName());
        ClaimQuestionActivity claiming = Robolectric.buildActivity(ClaimQuestionActivity.class, claim).setup().get();
        claiming.findViewById(R.id.btn_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals("认领成功", ShadowToast.getTextOfLatestToast());
        assertTrue(claiming.isFinishing());
    }

    @Test
    public void raiseLeftUnpaid_thenAPagePayment_ordersWhatThePageAsked() {
        QuestionDelegateActivity activity = open(new Intent(App.getInstance(), QuestionDelegateActivity.class).putExtra("url", url));
        WebView page = view(activity);
        // The school and college codes are set before the raisePrice action is fed to the page.
        PreferenceUtils.getInstance(activity).setUcode("2996"); // 小红's school is open
        PreferenceUtils.getInstance(activity).setCcode("299602");
        // A second question, created with true as the third argument, is the one whose price is
        // raised.
        String id = TestSupport.questionId("求一本数据结构的复习资料", "2", true);
        // raisePrice takes an id and an amount after an &. It opens a popup window, which is
        // dismissed here without paying.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://raisePrice?" + id + "&200");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // leaves without paying

        // universalPayment takes an amount and an info string. Paying from its popup creates an
        // order, and only the user's most recent order is checked, so it must carry the info VIP.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://universalPayment?300&VIP");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pay).performClick();
        TestSupport.awaitHttp();
        // Orders are looked up on the backend by the token stored in preferences.
        List<Map<String, Object>> orders = backend.ordersOf(PreferenceUtils.getInstance(activity).getXZTOKEN());
        assertEquals("VIP", orders.get(orders.size() - 1).get("info"));
    }

    @Test
    public void openedFromAPush_backArrowGoesHome() {
        // What DeepLinkDelegateActivity sends.
        QuestionDelegateActivity activity = open(new Intent(App.getInstance(), QuestionDelegateActivity.class)
                .putExtra("url", url).putExtra("IS_FROM_PUSH", 1));
        // With IS_FROM_PUSH set to 1, the back arrow starts HomeActivity and finishes, unlike the
        // normal case above where nothing is started.
        activity.findViewById(R.id.top_bar_iv_left).performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
