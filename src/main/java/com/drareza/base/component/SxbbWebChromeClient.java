/*
 * Routes pages that open a new window back into the owning WebView instead of showing a separate
 * one.
 */
package com.drareza.base.component;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SxbbWebChromeClient extends WebChromeClient {

    private WebView ownedWebView;

    public SxbbWebChromeClient(WebView owner) {
        ownedWebView = owner;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        // This WebView only receives the popup's first navigation; shouldOverrideUrlLoading loads
        // that URL in ownedWebView and cancels it here.
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ownedWebView.loadUrl(url);
                return true;
            }
        });
        // The transport must be filled and the message sent for the new window to proceed.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
