/*
 * Takes a request description and carries it out off the caller's thread. execute hands it to a
 * three-thread pool, where perform builds a GET from the url, query parameters and headers, sends
 * it with one shared OkHttp client, and tries again after any exception up to the setting's
 * attempt count. The listener gets onStart once, then either onEnd on the first success or onError
 * with the last exception after every attempt has failed.
 */
package com.weltetia.jdsdk.network.toolbox;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs toolkit requests ({@link HttpSetting}) on its own threads: a GET of the setting's url with
 * its query parameters and headers, tried as many times as the setting allows, answered through
 * the setting's listener (start, then end with the reply or error).
 */
public class HttpGroup {

    /**
     * Each HttpGroup has its own pool, so up to three settings run at once per instance.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final OkHttpClient client = new OkHttpClient();

    public interface OnAllAndPauseListener {
        void onStart();

        void onEnd(HttpResponse response);

        void onError(HttpError error);

        void onPause();

        void onProgress(int totalLength, int progress);
    }

    public void execute(final HttpSetting setting) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                perform(setting);
            }
        });
    }

    private void perform(HttpSetting setting) {
        OnAllAndPauseListener listener = setting.getListener();
        if (listener != null) {
            listener.onStart();
        }
        Exception failure = null;
        // getAttempts is at least 1, so failure is always set when the loop ends without
        // returning.
        for (int attempt = 0; attempt < setting.getAttempts(); attempt++) {
            Response reply = null;
            try {
                // A url that HttpUrl cannot parse throws here and counts as a failed attempt, the
                // same as a network error.
                HttpUrl parsed = HttpUrl.get(setting.getUrl());
                HttpUrl.Builder url = parsed.newBuilder();
                for (Map.Entry<String, String> param : setting.getQueryParams().entrySet()) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
                Request.Builder request = new Request.Builder().url(url.build());
                for (Map.Entry<String, String> header : setting.getHeaderMap().entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                reply = client.newCall(request.build()).execute();
                // A non-2xx status is turned into an exception so that it takes the same retry
                // path as an I/O failure.
                if (!reply.isSuccessful()) {
                    throw new IOException("HTTP " + reply.code() + " " + setting.getUrl());
                }
                HttpResponse response = new HttpResponse();
                response.setStatusCode(reply.code());
                // When the stream is kept, the reply stays open for the listener; otherwise it is
                // closed at once.
                if (setting.isRetrieveInputStream()) {
                    response.setInputStream(reply.body().byteStream());
                } else {
                    reply.close();
                }
                if (listener != null) {
                    listener.onEnd(response);
                }
                return;
            } catch (Exception e) {
                failure = e;
                if (reply != null) {
                    reply.close();
                }
            }
        }
        if (listener != null) {
            listener.onError(new HttpError(failure));
        }
    }
}
