/*
 * Routes connection opening, error reports and timeout settings to a pluggable engine bridge held
 * in one static field. When the bridge is present, each call is forwarded to it. When it is
 * absent, opening a connection records a warning and throws, while error reports and timeouts are
 * skipped.
 */
package com.weltetia.jdsdk.pandora;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.jdhttptoolkit.lib.R;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;

public class CronetBundleBridge {
    /**
     * Null until some caller assigns an implementation, and every static method below checks it
     * before delegating.
     */
    public static IBridge engineBridge;

    public static class EngineNotInitializeException extends IOException {
        public EngineNotInitializeException(String message) {
            super(message);
        }
    }

    public static class EngineInvokeException extends IOException {
        public EngineInvokeException(String message) {
            super(message);
        }
    }

    public static HttpURLConnection openBridgedConnection(URL url) throws IOException {
        if (engineBridge != null) {
            // Clears warning state 8 before delegating, which is the state the uninitialized
            // branch records.
            AirEarlyWarning.getInstance().setWarningState(8, false);
            HttpURLConnection connection = engineBridge.openConnection(url);
            if (connection != null) {
                return connection;
            } else {
                // A null connection from the bridge becomes an exception, so callers never receive
                // null from this method.
                throw new EngineInvokeException("Open connection failed");
            }
        } else {
            // Any failure while parsing the URL or building the record text is swallowed, so the
            // exception below is still thrown.
            try {
                HttpUrl httpUrl = HttpUrl.get(url);
                if (httpUrl != null) {
                    String functionId = httpUrl.queryParameter("functionId");
                    AirEarlyWarning.getInstance().record(8, JdSdk.getInstance().getApplicationContext().getString(R.string.http_toolkit_record_detail) + functionId);
                }
            } catch (Throwable ignored) {
            }

            throw new EngineNotInitializeException("engine bridge not initialized");
        }
    }

    public static void reportError(String sceneId, Exception ex){
        if (engineBridge != null){
            engineBridge.reportError(sceneId, ex);
        }
    }

    public static void applyTimeout(HttpURLConnection connection, int timeoutMills) {
        // Needs both a bridge and the enable_set_timeout switch, which defaults to "1".
        if (engineBridge != null && CronetRuntimeConfig.isSetTimeoutEnabled()) {
            engineBridge.setTimeout(connection, timeoutMills);
        }
    }

    public interface IBridge {
        HttpURLConnection openConnection(URL url) throws EngineNotInitializeException, EngineInvokeException;

        void reportError(String sceneId, Exception ex);

        void setTimeout(HttpURLConnection connection, int timeoutMills);
    }
}
