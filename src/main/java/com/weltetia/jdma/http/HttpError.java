/*
 * Carries only a status code. JDMAHttpClient uses -1 for any exception, which is not a real HTTP
 * status.
 */
package com.weltetia.jdma.http;

/**
 * 请求失败：HTTP状态码（连接失败为-1）
 */
public class HttpError {

    private final int statusCode;

    public HttpError(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
