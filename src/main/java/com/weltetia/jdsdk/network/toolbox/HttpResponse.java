package com.weltetia.jdsdk.network.toolbox;

/**
 * The reply of a toolkit request.
 */
public class HttpResponse {

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
