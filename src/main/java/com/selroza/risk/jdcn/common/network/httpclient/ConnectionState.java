/*
 * Holds an HTTP connection together with a flag recording cancellation.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import java.net.HttpURLConnection;

class ConnectionState {
    public HttpURLConnection connection;
    public boolean cancelled;

    public ConnectionState() {}
}
