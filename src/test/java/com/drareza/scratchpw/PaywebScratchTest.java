package com.drareza.scratchpw;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaywebScratchTest {
    @Test
    public void x5() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(a);
        final String[] got = {null};
        x5.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                got[0] = url;
                return true;
            }
        });
        x5.loadUrl("https://a.example/x");
        WebView page = (WebView) x5.getView();
        System.out.println("PW loaded=" + shadowOf(page).getLastLoadedUrl());
        System.out.println("PW client=" + shadowOf(page).getWebViewClient());
        System.out.println("PW ret=" + shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sxbb_js://x") + " got=" + got[0]);
    }
}
