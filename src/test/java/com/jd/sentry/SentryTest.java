/*
 * Robolectric test of Sentry's WebView instrumentation and account forwarding. Sentry is expected
 * to be initialised already by the app's startup. The strategy stored under "9_3" decides whether
 * setWebViewClient instruments a WebView: tagging it, adding the JavaScript bridge and installing
 * the client. updateAccountId forwards the pin to the report library.
 */
package com.jd.sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.jd.sentry.performance.network.instrumentation.webview.ShooterJavaScriptBridge;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import performance.jd.jdreportperformance.JDReportInterface;

@RunWith(RobolectricTestRunner.class)
public class SentryTest {

    /**
     * commit writes synchronously, so the next setWebViewClient call already sees the new ret
     * value.
     */
    private void webViewStrategy(String ret) {
        Sentry.getSentryConfig().getApplication().getSharedPreferences("jdreport_strategy", Context.MODE_PRIVATE).edit()
                .putString("9_3", "{\"ret\":\"" + ret + "\"}").commit();
    }

    @Test
    public void startedByTheAppInstrumentsWebViewsWhenItsStrategyIsOn() {
        assertTrue(Sentry.hasInitilize());

        webViewStrategy("0");
        WebView plain = new WebView(RuntimeEnvironment.getApplication());
        ShooterWebviewInstrumentation.setWebViewClient(plain, new ShooterWebViewClient());
        // With ret "0", the WebView is left untagged.
        assertNull(plain.getTag());

        webViewStrategy("1");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ShooterWebviewInstrumentation.setWebViewClient(webView, new ShooterWebViewClient());
        // With ret "1", the WebView gets the instrumentation tag, the bridge under
        // Configuration.JAVASCRIPT_OBJECT_NAME and the given client.
        assertEquals(ShooterWebviewInstrumentation.WEBVIEW_TAG, webView.getTag());
        assertTrue(Shadows.shadowOf(webView).getJavascriptInterface(Configuration.JAVASCRIPT_OBJECT_NAME)
                instanceof ShooterJavaScriptBridge);
        assertTrue(Shadows.shadowOf(webView).getWebViewClient() instanceof ShooterWebViewClient);

        Sentry.updateAccountId("pin-1");
        // The pin is read straight back from the report library.
        assertEquals("pin-1", JDReportInterface.getPin());
    }
}
