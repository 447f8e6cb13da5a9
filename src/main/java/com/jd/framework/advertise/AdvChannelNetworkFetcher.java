/*
 * Sends advertising-channel HTTP requests asynchronously through one OkHttp client with a 10 s
 * connect timeout and a 15 s read timeout, built through ShooterOkhttp3Instrumentation with an
 * event listener factory. fetch calls the listener's onStart, then performRequest converts the
 * JDRequest with the adapter and enqueues it. The callbacks report to the same listener: onEnd on
 * success, onCancel for a cancelled call, and onError once the single retry has also failed.
 * Cancellation goes through the client's dispatcher, and preWarmRequest sends a HEAD request whose
 * outcome is only logged.
 */
package com.jd.framework.advertise;

import com.jd.framework.advertise.adapter.OkHttpAdapter;
import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.request.JDRequest;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;
import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 渠道封装
 */
public class AdvChannelNetworkFetcher {

    public static final String TAG = "OKHTTP-QUICK-CHANNEL";
    /**
     * Both timeouts are in milliseconds and are applied to the builder in the constructor.
     */
    private static final int READ_TIMEOUT = 15000;
    private static final int CONNECT_TIMEOUT = 10000;
    private final OkHttpAdapter mAdapter;
    private final OkHttpClient mOkHttpClient;

    public AdvChannelNetworkFetcher() {
        // The client is built once, and fetch, performRequest and preWarmRequest all enqueue on
        // it, so its dispatcher holds every call that cancelAll and cancelByTag can reach.
        mOkHttpClient = ShooterOkhttp3Instrumentation
                .newEventListenerFacotry(ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder())
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS), AdvChannelEventListenerFactory.newInstance())
                .build();
        mAdapter = new OkHttpAdapter();
    }

    /**
     * Cancels all requests
     */
    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }

    /**
     * Cancels a specific request
     *
     * @param tag the request we want to cancel
     */
    public void cancelByTag(String tag) {
        // A null tag is rejected before the dispatcher is touched.
        if (tag == null) throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        // Tags are compared with equals, and each loop breaks after its first match, so one call
        // is at most cancelled from the queued list and at most one from the running list.
        for (Call call : dispatcher.queuedCalls())
            if (call.request().tag().equals(tag)) {
                call.cancel();
                break;
            }
        for (Call call : dispatcher.runningCalls())
            if (call.request().tag().equals(tag)) {
                call.cancel();
                break;
            }
    }


    /**
     * Any Throwable thrown while starting, by the listener or by the adapter's conversion, is
     * swallowed, so callers never see an exception here; results that arrive later on OkHttp's
     * threads are reported through the listener.
     */
    public void fetch(final JDRequest request) {
        try {
            final JDResponseListener listener = request.getResponseListener();
            if (listener != null) {
                listener.onStart();
            }
            performRequest(request, false);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * isRetry is false on the first attempt, which allows exactly one retry: a first IOException
     * calls performRequest(request, true), and if that attempt also fails the listener gets
     * onError.
     */
    public void performRequest(final JDRequest request, final boolean isRetry) {
        final JDResponseListener listener = request.getResponseListener();
        Request okRequest = mAdapter.toRequest(request);
        ShooterOkhttp3Instrumentation.newCall(mOkHttpClient, okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (OKLog.D) {
                    OKLog.d(TAG, "request" + call.request().url() + "onFailure: " + e);
                }
                // A cancelled call only reports onCancel and is never retried.
                if (call.isCanceled()) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (!isRetry) {
                        performRequest(request, true);
                    } else if (listener != null) {
                        JDError jdError = mAdapter.toJDError(request, e, null);
                        listener.onError(jdError);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (OKLog.D) {
                    OKLog.d(TAG, "request" + call.request().url() + "onResponse: " + response.code());
                }
                try {
                    // A 302 counts as success along with 2xx codes; other codes are thrown as
                    // IOException so that they take the same retry or error path as a failure
                    // inside toResponse.
                    if (response.isSuccessful() || response.code() == 302) {
                        JDResponse jdResponse = mAdapter.toResponse(request, response);
                        if (jdResponse.getMetrics() != null) {
                            // The delivery end time is stamped before the listener sees the
                            // response.
                            jdResponse.getMetrics().deliverResponseEnd = System.currentTimeMillis();
                        }
                        if (listener != null) {
                            listener.onEnd(jdResponse);
                        }
                    } else {
                        throw new IOException("request is not success. response code : " + response.code());
                    }
                } catch (Exception e) {
                    if (!isRetry) {
                        // The response is closed before the retry starts; on the final attempt
                        // toJDError gets the response before it is closed, so it can still read
                        // it.
                        response.close();
                        performRequest(request, true);
                    } else {
                        JDError jdError = mAdapter.toJDError(request, e, response);
                        response.close();
                        if (listener != null) {
                            listener.onError(jdError);
                        }
                    }
                }
            }
        });
    }

    /**
     * 预热接口
     */
    public void preWarmRequest() {
        // HEAD asks only for headers, with no body.
        Request request = new Request.Builder()
                .url("https://click.example/warm-up")
                .head()
                .build();
        ShooterOkhttp3Instrumentation.newCall(mOkHttpClient, request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (OKLog.D) {
                    OKLog.e(TAG, "预热接口请求失败，" + "url: " + call.request().url() + "error: " + e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (OKLog.D) {
                    OKLog.e(TAG, "预热接口请求成功，" + "url: " + call.request().url());
                }
            }
        });
    }
}
