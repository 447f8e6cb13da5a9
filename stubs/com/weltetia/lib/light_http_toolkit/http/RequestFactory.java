// Stand-in for the maker's light HTTP toolkit (an AAR): makes gateway requests for one app. A request
// posts its body (JSON text) to <environment>/api?functionId=&appid=&client=&clientVersion=&t=&sign=,
// sign being the HMAC-SHA256 (hex) of "appid=..&body=..&functionId=..&t=.." under the app secret;
// a 2xx answer's text goes to onSuccess, anything else to the failure callback (ConnectFailException
// when the server is out of reach, MalformedURLException for a bad address). The one-letter names
// are those its callers use: a() a new request; y functionId, w body, q callback; c() sends on the
// request thread, d() sends on the calling thread.
package com.weltetia.lib.light_http_toolkit.http;

import android.os.Handler;

import com.weltetia.lib.lightlog.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestFactory {
    final String appId;
    final String secret;
    final String environment;
    final String client;
    final int attempts;
    final String clientVersion;
    final Logger logger;

    public RequestFactory(String appId, String secret, String environment, String client, int attempts,
                          String clientVersion, Logger logger) {
        this.appId = appId;
        this.secret = secret;
        this.environment = environment;
        this.client = client;
        this.attempts = Math.max(1, attempts);
        this.clientVersion = clientVersion;
        this.logger = logger;
    }

    public Request a() {
        return new Request();
    }

    public class Request {
        String functionId = "";
        String body = "";
        RequestCallback callback;

        public Request y(String functionId) {
            this.functionId = functionId;
            return this;
        }

        public Request w(String body) {
            this.body = body;
            return this;
        }

        public Request q(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public void c() {
            new Handler(RequestThread.b().getLooper()).post(this::d);
        }

        public void d() {
            String text;
            try {
                text = send();
            } catch (Throwable t) {
                if (logger != null) {
                    logger.log(functionId + " failed: " + t);
                }
                if (callback != null) {
                    callback.a(t, functionId + ": " + t.getMessage());
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(text);
            }
        }

        String send() throws Exception {
            if (environment == null) {
                throw new MalformedURLException("no environment");
            }
            String t = String.valueOf(System.currentTimeMillis());
            String sign = hmac("appid=" + appId + "&body=" + body + "&functionId=" + functionId + "&t=" + t);
            URL url = new URL(environment + "/api?functionId=" + enc(functionId) + "&appid=" + enc(appId)
                    + "&client=" + enc(client) + "&clientVersion=" + enc(clientVersion) + "&t=" + t + "&sign=" + sign);
            IOException last = null;
            for (int i = 0; i < attempts; i++) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    } catch (ConnectException | UnknownHostException e) {
                        last = new ConnectFailException(e);
                        continue;
                    }
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        return bytes.toString("UTF-8");
                    }
                } finally {
                    connection.disconnect();
                }
            }
            throw last;
        }
    }

    String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
