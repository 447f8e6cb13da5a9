/*
 * Runs uploads on a dedicated handler thread: a message with what 4 and a String array hands over
 * days, which are uploaded in turn. For each day the writer is flushed first so queued entries
 * reach the file, then the file is sent as a multipart form with the config's identifiers, and the
 * request is sent again only after I/O exceptions.
 */
package com.weltetia.sdk.talos.inner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.LogXConfig;
import com.weltetia.sdk.talos.UploadCallback;
import com.weltetia.sdk.talos.inner.utils.TalosLogger;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the files of the days that LogX hands over (message 4, obj = the days) on its own
 * thread, to the strategy's upload URL, and answers through the UploadCallback registered for
 * each day: onStart, then onFailure when the day has no log file, onError when the upload does
 * not go through, onSuccess when the server accepts it.
 */
public class UploadHandler {

    public static final int MSG_UPLOAD_DATES = 4;

    public Handler handler;
    private final LogCore core;
    private final OkHttpClient client = new OkHttpClient();

    public UploadHandler(LogCore core) {
        this.core = core;
        HandlerThread thread = new HandlerThread("LogX-upload");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message, or an obj of another type, is ignored.
                if (msg.what == MSG_UPLOAD_DATES && msg.obj instanceof String[]) {
                    for (String day : (String[]) msg.obj) {
                        upload(day);
                    }
                }
            }
        };
    }

    void upload(String day) {
        UploadCallback callback = LogX.getUploadCallback(day);
        // The callback is removed before uploading, so a second upload of the same day without a
        // new registration runs with no callback.
        LogX.removeUploadCallback(day);
        // Runs on this thread while the writer's own thread may also flush; flush is synchronized,
        // so the two do not interleave.
        core.logWriter.flush();
        File file = core.getLogFile(day);
        if (callback != null) {
            callback.onStart(day);
        }
        if (!file.isFile() || file.length() == 0) {
            TalosLogger.error("no log file for " + day);
            if (callback != null) {
                callback.onFailure(day, file);
            }
            return;
        }
        LogXConfig config = core.config;
        if (!config.isNetworkAllowed()) {
            if (callback != null) {
                callback.onError(day, file, "network not allowed", null);
            }
            return;
        }
        // The file part reads the file each time the body is written, so the one request can be
        // sent again on a retry.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appKey", config.getAppKey())
                .addFormDataPart("deviceId", String.valueOf(config.getDeviceId()))
                .addFormDataPart("userId", String.valueOf(config.getUserIdValue()))
                .addFormDataPart("appVersion", String.valueOf(config.getAppVersion()))
                .addFormDataPart("day", day)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(config.getUploadUrl()).post(body).build();
        IOException lastError = null;
        // maxRetry counts extra tries: with maxRetry 2 the request is sent at most three times.
        for (int attempt = 0; attempt <= config.getMaxRetry(); attempt++) {
            // Any answer from the server ends the loop; a non-2xx status is reported as an error
            // with no exception and is not retried.
            try (Response response = client.newCall(request).execute()) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        // Progress is reported once, as the whole file, and only after success.
                        callback.onProgress(day, file, file.length(), file.length());
                        callback.onSuccess(day, file);
                    } else {
                        callback.onError(day, file, "upload answered " + response.code(), null);
                    }
                }
                return;
            } catch (IOException e) {
                lastError = e;
            }
        }
        TalosLogger.error("upload of " + day + " failed: " + lastError);
        if (callback != null) {
            callback.onError(day, file, "upload failed", lastError);
        }
    }
}
