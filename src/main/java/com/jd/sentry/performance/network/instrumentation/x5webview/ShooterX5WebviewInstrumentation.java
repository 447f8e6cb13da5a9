/*
 * Installs a client on a com.tencent.smtt.sdk WebView. When instrumentation is enabled and the
 * client is a ShooterX5WebViewClient, it first prepares the view for the JavaScript timing bridge.
 */
package com.jd.sentry.performance.network.instrumentation.x5webview;

import com.jd.sentry.Configuration;
import com.jd.sentry.Sentry;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterJavaScriptBridge;
import com.tencent.smtt.sdk.WebView;

/**
 * X5WebView监听
 */
public class ShooterX5WebviewInstrumentation {
    /**
     * Differs from ShooterWebviewInstrumentation.WEBVIEW_TAG, but
     * ShooterX5WebViewClient.onPageStarted only checks that some tag is non-null.
     */
    public static final String WEBVIEW_TAG = "x5_webview_tag";

    public static void setWebViewClient( WebView X5WebView, com.tencent.smtt.sdk.WebViewClient client) {
        try {
            // Other clients are installed without setup. A Throwable before setWebViewClient skips
            // the install and is only printed.
            if ((Sentry.getSentryConfig().isEnableWebViewInstrument()) && (client instanceof ShooterX5WebViewClient)) {
                /** Configuration.JAVASCRIPT_OBJECT_NAME 该名称用来桥接 JAVA & JAVASCRIPT 的代码实现
                 *  需要依赖于WEBVIEW实现的桥接
                 */
                X5WebView.getSettings().a(Sentry.getSentryConfig().getSentryWebViewStrategy().allowFileAccess);
                X5WebView.getSettings().m(Sentry.getSentryConfig().getSentryWebViewStrategy().savePassword);
                X5WebView.getSettings().h(true);
                X5WebView.l(new ShooterJavaScriptBridge(), Configuration.JAVASCRIPT_OBJECT_NAME);
                X5WebView.setTag(WEBVIEW_TAG);
            }
            X5WebView.setWebViewClient(client);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
