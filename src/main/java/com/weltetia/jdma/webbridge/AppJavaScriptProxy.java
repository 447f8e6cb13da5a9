/*
 * Exposes methods that page JavaScript can call on the hosting activity: one closes it, one closes
 * it and refreshes click state, and one takes a message but returns early when the text is empty.
 */
package com.weltetia.jdma.webbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.click.ClickStateManager;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.tencent.smtt.sdk.WebView;

public class AppJavaScriptProxy {
    private Activity activity;
    private WebView webView;
    private RelativeLayout container;

    public AppJavaScriptProxy(Activity activity, WebView webView, RelativeLayout container) {
        this.activity = activity;
        this.webView = webView;
        this.container = container;
    }

    @JavascriptInterface
    public void refreshHomeApi() {
        // Repeated calls in quick succession are dropped, so one tap does not finish and refresh
        // twice.
        if (!CommonUtil.isFastDoubleClick()) {
            LogUtil.w(AppJavaScriptProxy.class.getSimpleName(), "refreshHomeApi");
            if (activity != null) {
                activity.finish();
            }
            // The refresh runs after finish is requested, even when the activity is null.
            ClickStateManager.getInstance().refresh();
        }
    }

    @JavascriptInterface
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void showDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
    }
}
