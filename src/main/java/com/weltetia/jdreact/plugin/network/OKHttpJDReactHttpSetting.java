package com.weltetia.jdreact.plugin.network;

import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a JDReactHttpSetting with OkHttp. A file download streams the body into the save path,
 * reporting progress, then hands the file to onEnd.
 */
public class OKHttpJDReactHttpSetting extends JDReactHttpSetting.AbstractJDReactHttpSetting {

    @Override
    public void startToload() {
        final HttpCallback callback = listener;
        if (type != TYPE_FILE || url == null || savePath == null) {
            // Only file downloads are sent here; a JSON call reports an error.
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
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
        });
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
