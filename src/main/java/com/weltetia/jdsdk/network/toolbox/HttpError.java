package com.weltetia.jdsdk.network.toolbox;

/**
 * A failed toolkit request: the exception it failed with.
 */
public class HttpError extends Exception {

    public HttpError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
