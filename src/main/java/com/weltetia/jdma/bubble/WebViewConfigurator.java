/*
 * Applies one fixed set of settings to an SDK WebView. JavaScript and DOM storage are on, file
 * access and password saving are off, and mixed content is blocked. Zoom controls are hidden, text
 * stays at 100%, and the background is a white color taken from resources.
 */
package com.weltetia.jdma.bubble;

import com.weltetia.jdma.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewConfigurator {


    public static void configure(WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        webView.getSettings().setSavePassword(false);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Together with the wide viewport, pages are laid out to the page width and zoomed out to
        // fit the screen on first load.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(webView.getContext().getResources().getColor(R.color.jdma_white));

        // The title callback only calls the default implementation, so titles are handled as they
        // would be without an override.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

}
