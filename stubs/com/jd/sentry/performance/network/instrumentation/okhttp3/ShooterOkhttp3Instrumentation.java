package com.jd.sentry.performance.network.instrumentation.okhttp3;

import android.os.SystemClock;
import android.util.Log;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the APM SDK's OkHttp instrumentation (its reports go to the maker's APM server): the
 * client keeps working as built, and each exchange through a client made with builderInit is
 * timed and written to the console as "method url code ms".
 */
public class ShooterOkhttp3Instrumentation {

    private static final String TAG = "ShooterOkhttp3";

    public static OkHttpClient.Builder builderInit(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            long start = SystemClock.elapsedRealtime();
            Response response = chain.proceed(request);
            Log.d(TAG, request.method() + " " + request.url() + " " + response.code() + " "
                    + (SystemClock.elapsedRealtime() - start) + "ms");
            return response;
        });
    }

    public static OkHttpClient.Builder newEventListenerFacotry(OkHttpClient.Builder builder, EventListener.Factory factory) {
        return builder.eventListenerFactory(factory);
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
