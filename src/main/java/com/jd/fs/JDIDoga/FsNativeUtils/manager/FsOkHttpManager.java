/*
 * Builds an instrumented OkHttp client that resolves hosts with ApiDns and allows one second each
 * to connect and to read.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.manager;

import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FsOkHttpManager {
    /**
     * Read by ApiDns on every lookup.
     */
    public static String dnsIp = "";
    public String baseUrl = "";
    public OkHttpClient httpClient;

    public FsOkHttpManager() {
        httpClient = ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder()).dns(new ApiDns()).connectTimeout(1, TimeUnit.SECONDS).readTimeout(1, TimeUnit.SECONDS).build();
    }
}
