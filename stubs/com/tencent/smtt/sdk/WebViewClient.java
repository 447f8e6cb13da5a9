// Stand-in for Tencent's X5 (TBS) WebViewClient: the page callbacks that the stand-in WebView hands on.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
