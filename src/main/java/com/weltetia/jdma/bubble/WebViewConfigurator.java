package com.weltetia.jdma.bubble;

import com.weltetia.jdma.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewConfigurator {


    public static void configure(WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        webView.getSettings().m(false);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        settings.c("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.k(0);
        settings.i(true);
        settings.o(true);
        settings.h(true);
        settings.g(true);
        settings.e(true);
        settings.d(false);
        settings.b(false);
        settings.n(100);
        settings.f(true);
        settings.a(false);
        settings.m(false);
        settings.j(true);
        webView.setBackgroundColor(webView.getContext().getResources().getColor(R.color.jdma_white));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

}
