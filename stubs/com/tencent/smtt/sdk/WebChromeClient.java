// Stand-in for Tencent's X5 (TBS) WebChromeClient: the page title callback.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
