/*
 * Checks the web page screen. With a stored token it loads a push URL with the token and zero
 * coordinates appended, and its web client turns sxbb_js links into screen starts while letting
 * ordinary links load. assertLinksOpenTheirScreens is static and takes the link-following step as
 * a Predicate. The same table therefore runs against any screen whose link handling can be called
 * that way.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.drareza.R;
import com.drareza.common.model.Document;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Follows each kind of sxbb_js link as the page would and checks the screen it opens. */
    static void assertLinksOpenTheirScreens(Activity screen, Predicate<String> followLink) throws Exception {
        String image = "https://img.example/q/1.png";
        String document = "{\"file_key\":\"k9\",\"file_name\":\"线性代数.pdf\"}";
        // Each row pairs a link with the activity it must start; payloads after the question mark
        // are URL-encoded as the page sends them.
        Object[][] links = {
                {"sxbb_js://returnId?42", QuestionDelegateActivity.class},
                {"sxbb_js://showFullImage?" + URLEncoder.encode(image, "UTF-8"), ImageDetailActivity.class},
                {"sxbb_js://questionDetailFromMap?7", LoginActivity.class},
                {"sxbb_js://collectionFirst", SearchDocumentActivity.class},
                {"sxbb_js://collection?" + URLEncoder.encode(document, "UTF-8"), DocumentDetailActivity.class},
        };
        for (Object[] link : links) {
            assertTrue(followLink.test((String) link[0]));
            // Starts may be posted to the main looper, so it is idled before the next started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
            if (link[1] == QuestionDelegateActivity.class) {
                // The question id 42 is placed into the detail URL right after
                // APPASKDETAILTOANSWER; only that prefix is checked because more parameters
                // follow.
                assertTrue(opened.getStringExtra("url").startsWith(Url.APPASKDETAILTOANSWER + "&id=42&"));
            } else if (link[1] == ImageDetailActivity.class) {
                assertEquals(image, opened.getStringExtra("imgUrl"));
            } else if (link[1] == DocumentDetailActivity.class) {
                assertEquals("k9", ((Document) opened.getSerializableExtra("Document")).getFile_key());
            }
        }
    }

    @Test
    public void pushPageLoadsWithTheUsersParameters_linksOpenTheirScreens() throws Exception {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setXZTOKEN("tok1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URLEncoder.encode(Url.ABOUT + "&from=push", "UTF-8"))
                .putExtra("title", "活动").putExtra("push", 1);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.webView);
        // getView on the X5 WebView returns the platform WebView, whose Robolectric shadow reports
        // the loaded URL and the web client.
        final WebView page = (WebView) x5.getView();
        assertEquals(Url.ABOUT + "&from=push&xztoken=tok1&latitude=0&longitude=0", shadowOf(page).getLastLoadedUrl());

        // Clearing the token makes the map detail link lead to login, which is what the table
        // expects for it.
        PreferenceUtils.getInstance(activity).setXZTOKEN("");
        assertLinksOpenTheirScreens(activity, url -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        // A link outside the sxbb_js scheme returns false, so the WebView loads it itself.
        assertTrue(!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://page.example/next"));
    }
}
