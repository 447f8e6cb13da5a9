package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class OkHttpStack implements HttpStack {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        int method = request.getMethod();
        byte[] body = method == Request.Method.DEPRECATED_GET_OR_POST ? request.getPostBody() : request.getBody();
        String name = method == Request.Method.DEPRECATED_GET_OR_POST ? (body == null ? "GET" : "POST") : METHODS[method];
        if (body == null && HttpMethod.requiresRequestBody(name)) {
            body = new byte[0];
        }
        builder.method(name, body == null || !HttpMethod.permitsRequestBody(name) ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
        OkHttpClient call = client.newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS).build();
        Response response = call.newCall(builder.build()).execute();
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        if (response.body() != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(response.body().byteStream());
            entity.setContentLength(response.body().contentLength());
            entity.setContentType(response.header("Content-Type"));
            entity.setContentEncoding(response.header("Content-Encoding"));
            httpResponse.setEntity(entity);
        }
        for (int i = 0; i < response.headers().size(); i++) {
            httpResponse.addHeader(response.headers().name(i), response.headers().value(i));
        }
        return httpResponse;
    }
}
