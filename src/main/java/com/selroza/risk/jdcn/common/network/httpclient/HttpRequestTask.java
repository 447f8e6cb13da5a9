/*
 * Sends one HTTP request with HttpURLConnection and turns the outcome into a JDCNHttpResponse.
 * submit registers the task with its caller, runs call on the given pool and blocks for the
 * result. call loops over attempts through send, which opens a fresh connection, writes any body
 * and reads status, message and body. Each attempt's connection sits in state so it can be closed
 * afterwards, and state's cancelled flag ends the attempts early.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One request run on the caller's pool: POST when the request has a body, else GET, tried
 * 1 + retries times. While it runs it is kept in the caller's pending requests.
 */
class HttpRequestTask implements Callable<JDCNHttpResponse> {
    private final JDCNHttpCaller.NetworkRequest request;
    private final PooledHttpCaller caller;
    private final int requestId;
    private final ConnectionState state = new ConnectionState();

    HttpRequestTask(JDCNHttpCaller.NetworkRequest request, HttpCallback callback, PooledHttpCaller caller, int requestId) {
        this.request = request;
        this.caller = caller;
        this.requestId = requestId;
    }

    /**
     * Waits for the answer; a failure to send or read gives code -1 with the failure's message.
     */
    public JDCNHttpResponse submit(ThreadPoolExecutor executor) {
        caller.pendingRequests.put(requestId, this);
        try {
            // Blocks the calling thread until the pool has run call.
            return executor.submit(this).get();
        } catch (Exception e) {
            JDCNHttpResponse response = new JDCNHttpResponse();
            response.code = -1;
            // get wraps call's IOException in an ExecutionException, so the cause's text is
            // reported; an exception without a cause reports itself.
            response.message = String.valueOf(e.getCause() != null ? e.getCause() : e);
            return response;
        } finally {
            // Runs after success and failure alike, so the pending entry never outlives the
            // request.
            caller.removeRequest(requestId);
        }
    }

    @Override
    public JDCNHttpResponse call() throws IOException {
        IOException last = null;
        // With retries 2 the attempts are 0, 1 and 2, three tries; the cancelled flag is checked
        // only before each attempt starts.
        for (int attempt = 0; attempt <= request.getRetries() && !state.cancelled; attempt++) {
            try {
                return send();
            } catch (IOException e) {
                last = e;
            } finally {
                // Disconnects after every attempt, success included; send has already read the
                // whole body into a string by then.
                if (state.connection != null) {
                    state.connection.disconnect();
                }
            }
        }
        throw last;
    }

    private JDCNHttpResponse send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        state.connection = connection;
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setUseCaches(request.isUseCache());
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (request.getBody() != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
            }
        }
        JDCNHttpResponse response = new JDCNHttpResponse();
        response.code = connection.getResponseCode();
        response.message = connection.getResponseMessage();
        // For status 400 and above HttpURLConnection throws from getInputStream, so the error
        // stream is read; it can be null, which gives an empty body.
        InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        response.body = in == null ? "" : read(in);
        return response;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes all bytes at once, so a UTF-8 character split across two 4096-byte reads
            // stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
