/*
 * Defines an abstract HTTP caller whose one execute method takes a NetworkRequest and returns a
 * JDCNHttpResponse. Requests are put together through the nested Builder. The Builder creates one
 * NetworkRequest up front, changes it with chained setters and returns that same object from
 * build. Fields the builder never sets keep their declared defaults: timeouts of 10 * 1000
 * (10000), flags of 17, retries of zero, caching off, and null url, body, params and headers.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import java.util.HashMap;
import java.util.Map;

public abstract class JDCNHttpCaller {

    public static class NetworkRequest {

        public int retries;
        public int flags = 17;
        public boolean useCache;

        public int connectTimeout = 10 * 1000;
        public int readTimeout = 10 * 1000;
        public int writeTimeout = 10 * 1000;
        public String body;
        public String url;
        /**
         * No builder method sets params, so it stays null unless the public field is assigned
         * directly.
         */
        public Map<String, String> params;
        public Map<String, String> headers;

        /**
         * Private, so code outside JDCNHttpCaller obtains instances through Builder.
         */
        private NetworkRequest() {
        }


        public int getConnectTimeout() {
            return connectTimeout;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getBody() {
            return body;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public Map<String, String> getParams() {
            return params;
        }


        public int getRetries() {
            return retries;
        }


        public int getFlags() {
            return flags;
        }

        public String getUrl() {
            return url;
        }

        public int getWriteTimeout() {
            return writeTimeout;
        }

        public boolean isUseCache() {
            return useCache;
        }

        public static class Builder {

            /**
             * Public, so callers can also read or change the request directly, bypassing the
             * setters.
             */
            public NetworkRequest request;

            public Builder() {
                request = new NetworkRequest();
            }

            /**
             * Returns the very object the builder keeps editing, so setter calls made after build
             * still change the built request; use a new Builder for each request.
             */
            public NetworkRequest build(){
                return request;
            }

            public Builder setConnectTimeout(int connectTimeout) {
                request.connectTimeout = connectTimeout;
                return this;
            }

            public Builder useCache() {
                request.useCache = true;
                return this;
            }

            /**
             * Creates the header map on first use, so headers stays null if no header is added; a
             * repeated key replaces the earlier value.
             */
            public Builder addHeader(String key, String value) {
                if (request.headers == null) {
                    request.headers = new HashMap<>();
                }
                request.headers.put(key, value);
                return this;
            }

            public Builder setBody(String body) {
                request.body = body;
                return this;
            }

            public Builder setReadTimeout(int readTimeout) {
                request.readTimeout = readTimeout;
                return this;
            }

            public Builder setUrl(String url) {
                request.url = url;
                return this;
            }

            public Builder setWriteTimeout(int writeTimeout) {
                request.writeTimeout = writeTimeout;
                return this;
            }
        }
    }

    /**
     * Implementations decide how the request is sent and fill the returned response's code,
     * message and body.
     */
    public abstract JDCNHttpResponse execute(NetworkRequest request);
}
