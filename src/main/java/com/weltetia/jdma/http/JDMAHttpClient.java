/*
 * Runs one blocking HttpURLConnection request on the calling thread and reports the result through
 * a Listener. A 200 response goes to onBegin with the UTF-8 body and Last-Modified. Any other
 * status goes to onReceive with that code, and any exception goes to onReceive with -1. onFinish
 * always runs last.
 */
package com.weltetia.jdma.http;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.event.EventData;
import com.weltetia.jdma.listener.Listener;
import com.weltetia.jdma.net.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 埋点SDK的HTTP客户端：在调用线程上执行请求，200 交给 onBegin，其余交给 onReceive
 */
public class JDMAHttpClient {

    public void execute(HttpRequest request, Listener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod());
            // The connect and read timeouts are each 10 seconds. A timeout ends up in the catch as
            // -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Only exactly 200 counts as success. Codes such as 204 or 304 go to onReceive.
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // An exception thrown inside onBegin is also caught below, so onReceive(-1) can
                // follow onBegin.
                listener.onBegin(new EventData(connection.getHeaderField("Last-Modified"),
                        new String(out.toByteArray(), StandardCharsets.UTF_8)));
            } else {
                listener.onReceive(new HttpError(code));
            }
        } catch (Exception e) {
            LogUtil.e("JDMA_Http", e.toString());
            listener.onReceive(new HttpError(-1));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This runs in finally, so onFinish fires once per execute, after whichever callback
            // ran, and even after an exception.
            listener.onFinish();
        }
    }
}
