package com.selroza.risk.jdcn.common.network.httpclient;

public final class JDCNHttpClient {
    /**
     * Create HTTP request instance
     * @param callTimeout currently unused
     * @return the sending entrance of HTTP
     */
    public static JDCNHttpCaller create(int callTimeout) {
            // callTimeout has no effect; every call goes to PooledHttpCaller.getInstance().
            return PooledHttpCaller.getInstance();
    }
}
