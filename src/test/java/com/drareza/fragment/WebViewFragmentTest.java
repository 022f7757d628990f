package com.drareza.fragment;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.ArbitrationActivity;
import com.drareza.activity.ImageDetailActivity;
import com.drareza.common.utils.Url;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void listPageLoads_linksOpenTheirScreens() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewFragment fragment = WebViewFragment.getInstance(1);
        // commitNow attaches the fragment at once, so its view and WebView exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final WebView page = fragment.getView().findViewById(R.id.webView);
        // With no token stored, the first URL carries tap=1, the version code, an empty xztoken
        // and zero coordinates.
        assertEquals(Url.APPASKLIST2 + "&tap=1&version=" + App.getVersionCode() + "&xztoken=&latitude=0&longitude=0",
                shadowOf(page).getLastLoadedUrl());

        // Each row pairs a link with the activity it must start; what follows "?" is a URL-encoded
        // image address, an image address with an index after "&", or a question id.
        Object[][] links = {
                {"sxbb_js://showFullImage?https%3A%2F%2Fimg.example%2F1.png", ImageDetailActivity.class},
                {"sxbb_js://showImage?https%3A%2F%2Fimg.example%2F2.png&1", ImageDetailActivity.class},
                {"sxbb_js://askAgain", QuestionActivity.class},
                {"sxbb_js://returnId?42", QuestionDelegateActivity.class},
                {"sxbb_js://arbitration?42", ArbitrationActivity.class},
                {"sxbb_js://sbggToMap", MapActivity.class},
        };
        ShadowActivity shadowHost = shadowOf(host);
        for (Object[] link : links) {
            // A true result means the fragment handles the link itself instead of letting the page
            // load it.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, (String) link[0]));
            // The looper is idled before the started activity is read, in case the start was
            // posted rather than run at once.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowHost.getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
            if (link[1] == QuestionDelegateActivity.class) {
                // The id 42 is appended to the asker-details URL as &id=42, followed by tap=1 and
                // further parameters.
                assertTrue(opened.getStringExtra("url").startsWith(Url.APPASKDETAILTOASKER + "&id=42&tap=1&"));
            } else if (link[1] == ArbitrationActivity.class) {
                assertEquals("42", opened.getStringExtra("questionId"));
            }
        }
    }
}
