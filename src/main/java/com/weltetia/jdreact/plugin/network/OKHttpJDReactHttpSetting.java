package com.weltetia.jdreact.plugin.network;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a JDReactHttpSetting with OkHttp. A file download streams the body into the save path,
 * reporting progress, then hands the file to onEnd; a JSON call hands the answer's object to onEnd.
 */
public class OKHttpJDReactHttpSetting extends JDReactHttpSetting.AbstractJDReactHttpSetting {

    @Override
    public void startToload() {
        final HttpCallback callback = listener;
        final Request request;
        try {
            request = type == TYPE_FILE ? fileRequest() : jsonRequest();
        } catch (IllegalArgumentException | NullPointerException e) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        OKHttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (type == TYPE_FILE) {
                    onFile(response, callback);
                } else {
                    onJson(response, callback);
                }
            }
        });
    }

    private Request fileRequest() {
        if (url == null || savePath == null) {
            throw new IllegalArgumentException("no url or save path");
        }
        return new Request.Builder().url(url).get().build();
    }

    /**
     * A JSON call: the functionId on the host (or the URL when no functionId is set), with the
     * JSON parameters as "body", a form field of a POST or a query parameter of a GET. A host given
     * with its scheme ("http://127.0.0.1:8783") keeps it; a bare host takes the https switch's.
     */
    private Request jsonRequest() {
        String body = JDJSON.toJSONString(jsonParams);
        HttpUrl.Builder builder = (functionId == null && url != null ? HttpUrl.get(url)
                : HttpUrl.get((host.contains("://") ? "" : useHttps ? "https://" : "http://") + host + "/")).newBuilder();
        if (functionId != null) {
            builder.addQueryParameter("functionId", functionId);
        }
        if (post) {
            return new Request.Builder().url(builder.build())
                    .post(new FormBody.Builder().add("body", body).build()).build();
        }
        return new Request.Builder().url(builder.addQueryParameter("body", body).build()).get().build();
    }

    private void onFile(Response response, HttpCallback callback) {
        File file = new File(savePath);
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            saveBody(body, file, callback);
        } catch (IOException e) {
            file.delete();
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onEnd(file);
        }
    }

    /**
     * Hands the answer's JSON object to onEnd; a failed request or an answer that is no JSON
     * object is an error.
     */
    private static void onJson(Response response, HttpCallback callback) {
        JDJSONObject json;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            json = JDJSON.parseObject(body.string());
            if (json == null) {
                throw new IOException("empty answer");
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onEnd(json);
        }
    }

    private static void saveBody(ResponseBody body, File file, HttpCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        int total = (int) body.contentLength();
        int done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (callback != null) {
                    callback.onProgress(total, done);
                }
            }
        }
    }
}
