package com.jd.sentry.performance.network.instrumentation;

import com.jd.sentry.performance.network.HttpLibType;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class WebViewTransactionData {
    private final String pageUrl;
    private HttpLibType libType;

    public WebViewTransactionData(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setLibType(HttpLibType libType) {
        this.libType = libType;
    }
}
