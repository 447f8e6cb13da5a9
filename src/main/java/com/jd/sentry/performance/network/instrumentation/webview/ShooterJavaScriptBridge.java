package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.JavascriptInterface;

import com.jd.sentry.Sentry;
import com.jd.sentry.strategy.ReportStrategy;

import org.json.JSONObject;

/**
 * The JS object the instrumented pages call when loaded: logJsResult(url, performance.timing as
 * JSON, web view type) is reported through the WebView strategy.
 */
public class ShooterJavaScriptBridge {

    @JavascriptInterface
    public void logJsResult(String url, String timing, String type) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("timing", new JSONObject(timing));
            data.put("webviewType", type);
            ReportStrategy strategy = Sentry.getSentryConfig().getWebviewStrategy();
            strategy.report(data);
        } catch (Exception ignored) {
        }
    }
}
