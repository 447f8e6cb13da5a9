/*
 * Gives the com.tencent.smtt.sdk WebView the same timing and error recording as the platform
 * client. On a page start with instrumentation enabled, it prepares an untagged view once. It then
 * stores a WebViewTransactionData marked HttpLibType.X5Webview in the static
 * ShooterWebviewInstrumentation.currentPageData shared with the platform client. On a finish at
 * full progress it hands over a script calling shooterJsb.logJsResult with the escaped page URL
 * and window.performance.timing as JSON. Error callbacks forward the page URL, a resource URL, a
 * code and a message to ActionDataReporter.updateErrorMessage.
 */
package com.jd.sentry.performance.network.instrumentation.x5webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.jd.sentry.Configuration;
import com.jd.sentry.Sentry;
import com.jd.sentry.performance.network.ActionDataReporter;
import com.jd.sentry.performance.network.HttpLibType;
import com.jd.sentry.performance.network.instrumentation.ErrorCodeAdapter;
import com.jd.sentry.performance.network.instrumentation.WebViewTransactionData;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterJavaScriptBridge;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;
import com.jd.sentry.util.Log;
import com.tencent.smtt.sdk.WebView;

/**
 * X5WebView监听
 */
public class ShooterX5WebViewClient extends com.tencent.smtt.sdk.WebViewClient {
    public static final String TAG = "ShooterX5WebViewClient";

    /**
     * 在页面加载结束时调用
     *
     * @param X5WebView WebView
     * @param s         String
     */
    @Override
    public void onPageFinished(WebView X5WebView, String s) {
        super.onPageFinished(X5WebView, s);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onPageFinished :" + s + " progress" + X5WebView.getProgress());
        }
        try {
            // Same gate as the platform client: nothing is sent before progress reaches 100 or
            // when instrumentation is off, and any Throwable is swallowed.
            if (X5WebView.getProgress() >= 100 && Sentry.getSentryConfig().isEnableWebViewInstrument()) {
                if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
                    Log.d("ShooterWebViewClient==>x5 webview注入js脚本");
                }
                // The URL goes inside a single-quoted JavaScript literal, hence escapeJsString.
                // The label argument is the same 'Webview' string the platform client uses, so the
                // script text does not tell the two engines apart.
                X5WebView.G("javascript:shooterJsb.logJsResult('" + escapeJsString(X5WebView.getUrl()) + "',JSON.stringify(window.performance.timing),'Webview');");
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
     *
     * @param X5WebView WebView
     * @param s         String
     * @param bitmap    Bitmap
     */
    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView X5WebView, String s, Bitmap bitmap) {
        super.onPageStarted(X5WebView, s, bitmap);
        Log.d("onPageStarted:" + s);
        try {
            if (Sentry.getSentryConfig().isEnableWebViewInstrument()) {
                /** 用来判断是否加载JS代码 */
                if (X5WebView.getTag() == null) {
                    // Reached only for an untagged view. Any non-null tag skips this block: the
                    // "x5_webview_tag" from ShooterX5WebviewInstrumentation.setWebViewClient, the
                    // "webview_tag" set below, or one set by the host app. The values passed here
                    // are the configured strategy's allowFileAccess and savePassword flags.
                    X5WebView.getSettings().a(Sentry.getSentryConfig().getSentryWebViewStrategy().allowFileAccess);
                    X5WebView.getSettings().m(Sentry.getSentryConfig().getSentryWebViewStrategy().savePassword);
                    X5WebView.getSettings().h(true);
                    X5WebView.l(new ShooterJavaScriptBridge(), Configuration.JAVASCRIPT_OBJECT_NAME);
                    X5WebView.setTag(ShooterWebviewInstrumentation.WEBVIEW_TAG);
                }

                // The record is shared with the platform client. An X5 page start with a new URL
                // replaces whatever record exists. The same URL keeps the existing record,
                // including a lib type of Webview if the platform client created it.
                if (null == ShooterWebviewInstrumentation.currentPageData || !TextUtils.equals(ShooterWebviewInstrumentation.currentPageData.getPageUrl(), s)) {
                    WebViewTransactionData currentData = new WebViewTransactionData(s);
                    currentData.setLibType(HttpLibType.X5Webview);
                    ShooterWebviewInstrumentation.currentPageData = currentData;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 接收到http etc error后发生时调用。主要处理在加载网页出错时的动作
     *
     * @param X5WebView  WebView
     * @param errorCode  errorcode
     * @param description String
     * @param failingUrl String
     */
    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView X5WebView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(X5WebView, errorCode, description, failingUrl);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedError below23\n webview url : " + X5WebView.getUrl() +
                    "\n errorcode:" + errorCode +
                    "\n description:" + description +
                    "\n failingUrl:" + failingUrl
            );
        }
        // Only the error code is mapped through ErrorCodeAdapter; the failing URL and description
        // pass through unchanged. As in the platform client, there is no try block here.
        ActionDataReporter.updateErrorMessage(X5WebView.getUrl(),
                failingUrl, ErrorCodeAdapter.getShooterWebviewErrorCode(errorCode), description);

    }

    /**
     * 加载资源收到HTTP错误时回调
     *
     * @param X5WebView     X5WebView
     * @param request       WebResourceRequest
     * @param errorResponse WebResourceResponse
     */

    @Override
    public void onReceivedHttpError(com.tencent.smtt.sdk.WebView X5WebView, com.tencent.smtt.export.external.interfaces.WebResourceRequest request, com.tencent.smtt.export.external.interfaces.WebResourceResponse errorResponse) {
        super.onReceivedHttpError(X5WebView, request, errorResponse);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedHttpError up 21 \n webview url : " + X5WebView.getUrl() +
                    "\n Resource url : " + request.getUrl().toString() +
                    "\n errorcode:" + errorResponse.f() +
                    "\n errorMsg:" + errorResponse.d()
            );
        }
        // The status value is reported unmapped, and a null request or request URL skips
        // reporting.
        if (null != request && null != request.getUrl()) {
            ActionDataReporter.updateErrorMessage(X5WebView.getUrl(),
                    request.getUrl().toString(), errorResponse.f(), errorResponse.d());
        }
    }


    @Override
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView X5WebView, com.tencent.smtt.export.external.interfaces.SslErrorHandler handle, com.tencent.smtt.export.external.interfaces.SslError sslerror) {
        super.onReceivedSslError(X5WebView, handle, sslerror);
        if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
            Log.d("onReceivedSslError up 23");
        }
        // Every SSL error is reported with the fixed code 906, a null resource URL and an empty
        // message, keyed by the view's current URL.
        ActionDataReporter.updateErrorMessage(X5WebView.getUrl(),
                null, 906, "");
    }

    /**
     * 只有Android M以上才会在方法报错时回调
     *
     * @param X5WebView X5WebView
     * @param request   WebResourceRequest
     * @param error     WebResourceError
     */
    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView X5WebView, com.tencent.smtt.export.external.interfaces.WebResourceRequest request, com.tencent.smtt.export.external.interfaces.WebResourceError error) {
        super.onReceivedError(X5WebView, request, error);
        // Below API 23 only super runs and nothing is reported.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Log.LOGSWITCH && Log.LOGSWICTH_WEBVIEW) {
                Log.d("onReceivedError up 23 \n webview url : " + X5WebView.getUrl() +
                        "\n Resource url : " + request.getUrl().toString() +
                        "\n errorcode:" + error.b() +
                        "\n errorMsg:" + error.a()
                );
            }
            // Reports only when the request and its URL are non-null. The code is mapped through
            // ErrorCodeAdapter, and a null description becomes an empty string.
            if (null != request && null != request.getUrl()) {
                ActionDataReporter.updateErrorMessage(X5WebView.getUrl(),
                        request.getUrl().toString(),
                        ErrorCodeAdapter.getShooterWebviewErrorCode(error.b()),
                        null == error.a() ? "" : error.a().toString());
            }
        }

    }
}
