package com.weltetia.jdreact.plugin.network;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The OkHttp client of the JDReact network plugin.
 */
public class OKHttpUtil {

    /**
     * Host check of HTTPS requests. Read on every handshake, so a verifier set here later (the app
     * wraps it to allow more download domains) applies to the shared client.
     */
    public static HostnameVerifier b = OkHostnameVerifier.INSTANCE;

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OKHttpUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .hostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return b.verify(hostname, session);
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }
}
