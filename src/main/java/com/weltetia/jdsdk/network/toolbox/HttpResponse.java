package com.weltetia.jdsdk.network.toolbox;

import java.io.InputStream;

/**
 * The reply of a toolkit request.
 */
public class HttpResponse {

    private int statusCode;

    /** The reply's body, when the setting asked for it as a stream. */
    private InputStream inputStream;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
