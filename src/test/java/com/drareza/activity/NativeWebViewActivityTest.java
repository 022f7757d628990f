/*
 * Checks the plain web view screen. It loads the url extra, and a download started from the page
 * is shown instead through the backend's web/view preview URL, with the file's extension in the
 * query. Link handling is then checked by the shared assertion in WebViewActivityTest, fed through
 * the page client's shouldOverrideUrlLoading.
 */
package com.drareza.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.drareza.R;
import com.drareza.common.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void downloadIsShownThroughTheServersPreview_linksOpenTheirScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeWebViewActivity.class)
                .putExtra("url", "https://privacy.example/do/PrivacyPolicy.html").putExtra("title", "隐私政策");
        NativeWebViewActivity activity = Robolectric.buildActivity(NativeWebViewActivity.class, intent).setup().get();
        final WebView page = activity.findViewById(R.id.webView);
        assertEquals("https://privacy.example/do/PrivacyPolicy.html", shadowOf(page).getLastLoadedUrl());

        String file = backend.baseUrl() + "files/up/k1.pdf";
        // Simulates the page starting a PDF download; the listener is taken from the WebView
        // shadow, so the activity must have registered it during setup.
        shadowOf(page).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 100);
        // The preview URL is loaded asynchronously, so the looper runs until the last loaded URL
        // switches to the backend's viewer path.
        MainLooper.idleUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith(backend.baseUrl() + "web/view"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("extension=pdf"));

        // Each URL goes through the page's WebViewClient, so the shared checks see the same
        // decision the page would make.
        WebViewActivityTest.assertLinksOpenTheirScreens(activity,
                url -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }
}
