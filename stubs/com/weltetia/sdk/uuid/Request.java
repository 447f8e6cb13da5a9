package com.weltetia.sdk.uuid;

import android.content.Context;

/**
 * Stand-in for the uuid SDK's read request: the context and whether a file copy is kept.
 */
public class Request {
    Context context;
    boolean logEnabled;
    boolean fileCacheEnabled;

    public static class Builder {
        private final Request request = new Request();

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            request.logEnabled = enabled;
            return this;
        }

        public Builder setFileCacheEnabled(boolean enabled) {
            request.fileCacheEnabled = enabled;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
