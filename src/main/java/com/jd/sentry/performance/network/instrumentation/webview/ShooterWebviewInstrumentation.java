/*
 * Installs a WebViewClient on a platform WebView. When instrumentation is enabled and the client
 * is a ShooterWebViewClient, it first prepares the view for the JavaScript timing bridge. It also
 * holds the static currentPageData record that both the platform and X5 clients replace on each
 * new page URL.
 */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.sentry.Configuration;
import com.jd.sentry.Sentry;
import com.jd.sentry.performance.network.instrumentation.WebViewTransactionData;

/**
 * WebView监听
 */
public class ShooterWebviewInstrumentation {
    /**
     * Tag put on prepared views. ShooterWebViewClient.onPageStarted only checks for a non-null
     * tag, not for this exact value.
     */
    public static final String WEBVIEW_TAG = "webview_tag";
    public static final String TAG = "ShooterWebviewInstrumentation";
    /** 当前页面 */
    public static WebViewTransactionData currentPageData = null;


    public static void setWebViewClient( WebView webView, WebViewClient client) {
        try {
            // A ShooterWebViewClient or any subclass triggers the setup; other clients are
            // installed unchanged. A Throwable anywhere in the block, including the configuration
            // lookup, skips the setWebViewClient call and is only printed.
            if ((Sentry.getSentryConfig().isEnableWebViewInstrument()) && (client instanceof ShooterWebViewClient)) {
                /** Configuration.JAVASCRIPT_OBJECT_NAME 该名称用来桥接 JAVA & JAVASCRIPT 的代码实现
                 *  需要依赖于WEBVIEW实现的桥接
                 */
                webView.getSettings().setAllowFileAccess(Sentry.getSentryConfig().getSentryWebViewStrategy().allowFileAccess);
                // Setting the tag here makes the client's own onPageStarted skip a second bridge
                // registration.
                webView.getSettings().setSavePassword(Sentry.getSentryConfig().getSentryWebViewStrategy().savePassword);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new ShooterJavaScriptBridge(), Configuration.JAVASCRIPT_OBJECT_NAME);
                webView.setTag(WEBVIEW_TAG);
            }
            webView.setWebViewClient(client);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
