package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class HttpsError extends NetworkError {
    public HttpsError(Throwable cause, NetworkResponse response, int statusCode, String url, boolean retryable) {
        super(cause, response, statusCode, url, retryable);
    }

    /** A failure of the private (cronet) protocol. */
    public static class PrivateProtocolError extends HttpsError {
        public PrivateProtocolError(Throwable cause, NetworkResponse response, int statusCode, String url, boolean retryable) {
            super(cause, response, statusCode, url, retryable);
        }
    }

    /** An https failure on a request addressed by domain. */
    public static class HttpsDomainError extends HttpsError {
        public HttpsDomainError(Throwable cause, NetworkResponse response, int statusCode, String url) {
            super(cause, response, statusCode, url, false);
        }
    }

    /** An https failure on a request addressed by IP. */
    public static class HttpsIPError extends HttpsError {
        public HttpsIPError(Throwable cause, NetworkResponse response, int statusCode, String url) {
            super(cause, response, statusCode, url, false);
        }
    }
}
