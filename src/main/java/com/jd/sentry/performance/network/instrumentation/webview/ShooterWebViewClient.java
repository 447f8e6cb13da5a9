/*
 * Records page-load timing and load errors for an android.webkit WebView. When a page starts and
 * Sentry.getSentryConfig() has WebView instrumentation enabled, the view is set up once
 * (JavaScript on, a ShooterJavaScriptBridge registered, a tag set). A WebViewTransactionData for
 * the URL is then stored in the static ShooterWebviewInstrumentation.currentPageData, which the X5
 * client also writes. When the page finishes at full progress, a script is loaded that passes the
 * escaped page URL and window.performance.timing as JSON to shooterJsb.logJsResult. Each error
 * callback forwards the page URL, a resource URL, a code and a message to
 * ActionDataReporter.updateErrorMessage.
 */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.sentry.Configuration;
import com.jd.sentry.Sentry;
import com.jd.sentry.performance.network.ActionDataReporter;
import com.jd.sentry.performance.network.HttpLibType;
import com.jd.sentry.performance.network.instrumentation.ErrorCodeAdapter;
import com.jd.sentry.performance.network.instrumentation.WebViewTransactionData;
import com.jd.sentry.util.Log;

/**
 * WebView监听
 */
public class ShooterWebViewClient extends WebViewClient {
    public static final String TAG = "ShooterWebViewClient";

    /**
     * 在页面加载结束时调用
     * @param webView    WebView
     * @param url String
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onPageFinished :" + url + " progress" + webView.getProgress());
        }
        try {
            // Injection needs both progress of at least 100 and instrumentation enabled. An
            // onPageFinished arriving at lower progress injects nothing, and any Throwable from
            // these calls is caught and dropped.
            if (webView.getProgress() >= 100 && Sentry.getSentryConfig().isEnableWebViewInstrument()) {
                /** 页面加载结束后注入js脚本，取出performance.timing的值 */
                if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
                    Log.d("ShooterWebViewClient==>Android原生webview注入js脚本");
                }
                // The URL sits inside a single-quoted JavaScript string literal, so it goes
                // through escapeJsString first. The timing object is serialized inside the page by
                // JSON.stringify, and the third argument is the constant 'Webview'.
                webView.loadUrl("javascript:shooterJsb.logJsResult('" + escapeJsString(webView.getUrl()) + "',JSON.stringify(window.performance.timing),'Webview');");
            }
        } catch (Throwable e) {
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/:.-_?=&#~".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // Integer.toHexString of a char gives one to four lowercase hex digits, e.g. 0x20
                // gives "20", and the loop pads it to "0020". Surrogate pairs are escaped one char
                // at a time.
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 开始加载页面时会回调
     * @param webView    WebView
     * @param url String
     * @param bitmap    Bitmap
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Log.d("onPageStarted:" + url);
        try {
            // Both the view setup and the page record depend on this flag; when it is off this
            // callback only logs.
            if (Sentry.getSentryConfig().isEnableWebViewInstrument()) {
                /** 用来判断是否加载JS代码 */
                if (webView.getTag() == null) {
                    // Runs only for an untagged view. Any non-null tag, including one set by
                    // ShooterWebviewInstrumentation.setWebViewClient or by the host app, skips the
                    // setup, so later page starts on the same view do not repeat it while the tag
                    // stays set. File access and password saving follow the configured strategy
                    // flags.
                    webView.getSettings().setAllowFileAccess(Sentry.getSentryConfig().getSentryWebViewStrategy().allowFileAccess);
                    webView.getSettings().setSavePassword(Sentry.getSentryConfig().getSentryWebViewStrategy().savePassword);
                    /** JAVASCRIPT_OBJECT_NAME 该名称用来桥接 JAVA & JAVASCRIPT 的代码实现 */
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.addJavascriptInterface(new ShooterJavaScriptBridge(), Configuration.JAVASCRIPT_OBJECT_NAME);
                    webView.setTag(ShooterWebviewInstrumentation.WEBVIEW_TAG);
                }
                // The shared record is replaced only when none exists or the URL differs;
                // restarting the same URL keeps the existing record and its data. TextUtils.equals
                // treats two nulls as equal.
                if (null == ShooterWebviewInstrumentation.currentPageData || !TextUtils.equals(ShooterWebviewInstrumentation.currentPageData.getPageUrl(), url)) {
                    WebViewTransactionData currentData = new WebViewTransactionData(url);
                    // Marks the record as coming from the platform WebView, as opposed to
                    // HttpLibType.X5Webview set by the X5 client.
                    currentData.setLibType(HttpLibType.Webview);
                    ShooterWebviewInstrumentation.currentPageData = currentData;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 接收到http etc error后发生时调用。主要处理在加载网页出错时的动作
     * @param view    WebView
     * @param errorCode   errorcode
     * @param description    String
     * @param failingUrl    String
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedError below23\n webview url : " + view.getUrl() +
                    "\n errorcode:" + errorCode +
                    "\n description:" + description +
                    "\n failingUrl:" + failingUrl
            );
        }
        // Only the platform error code is mapped through ErrorCodeAdapter; the failing URL and
        // description pass through unchanged. This call has no try block, unlike the page
        // callbacks.
        ActionDataReporter.updateErrorMessage(view.getUrl(),
                failingUrl, ErrorCodeAdapter.getShooterWebviewErrorCode(errorCode), description);
    }

    /**
     * 加载资源收到HTTP错误时回调
     * @param view  WebView
     * @param request  WebResourceRequest
     * @param errorResponse WebResourceResponse
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedHttpError up 21 \n webview url : " + view.getUrl() +
                    "\n Resource url : " + request.getUrl().toString() +
                    "\n errorcode:" + errorResponse.getStatusCode() +
                    "\n errorMsg:" + errorResponse.getReasonPhrase()
            );
        }
        // The HTTP status is reported as is (a 404 stays 404), not mapped through
        // ErrorCodeAdapter. Nothing is reported when the request or its URL is null.
        if (null != request && null != request.getUrl()) {
            ActionDataReporter.updateErrorMessage(view.getUrl(),
                    request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handle, SslError sslerror) {
        // The super call keeps the platform default for SSL errors, which cancels the load; the
        // handler is not touched here.
        super.onReceivedSslError(webView, handle, sslerror);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedSslError up 23");
        }
        // Every SSL error is reported with the fixed code 906, a null resource URL and an empty
        // message, keyed only by the view's current URL.
        ActionDataReporter.updateErrorMessage(webView.getUrl(),
                null, 906, "");
    }

    /**
     * 只有Android M以上才会在方法报错时回调
     * @param view  WebView
     * @param request  WebResourceRequest
     * @param error WebResourceError
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Below API 23 this overload only calls super and reports nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
                Log.d("onReceivedError up 23 \n webview url : " + view.getUrl() +
                        "\n Resource url : " + request.getUrl().toString() +
                        "\n errorcode:" + error.getErrorCode() +
                        "\n errorMsg:" + error.getDescription()
                );
            }
            // Nothing is reported when the request or its URL is null. The code is mapped through
            // ErrorCodeAdapter, and a null description is sent as an empty string.
            if (null != request && null != request.getUrl()) {
                ActionDataReporter.updateErrorMessage(view.getUrl(),
                        request.getUrl().toString(),
                        ErrorCodeAdapter.getShooterWebviewErrorCode(error.getErrorCode()),
                        null == error.getDescription() ? "" : error.getDescription().toString());
            }
        }
    }

}
