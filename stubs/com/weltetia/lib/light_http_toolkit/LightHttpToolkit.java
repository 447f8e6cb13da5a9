// Stand-in for the maker's light HTTP toolkit (com.weltetia.lib.light_http_toolkit, an AAR): the
// builder of a RequestFactory, under the one-letter names its callers use: e() a new builder; b app
// id, h app secret, e environment (the server's base URL), d client, c attempts per request, g client
// version, f logger; a() builds.
package com.weltetia.lib.light_http_toolkit;

import com.weltetia.lib.light_http_toolkit.http.RequestFactory;
import com.weltetia.lib.lightlog.Logger;

public class LightHttpToolkit {

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private String secret;
        private String environment;
        private String client;
        private int attempts = 1;
        private String clientVersion;
        private Logger logger;

        public Builder b(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder h(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder e(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder d(String client) {
            this.client = client;
            return this;
        }

        public Builder c(int attempts) {
            this.attempts = attempts;
            return this;
        }

        public Builder g(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder f(Logger logger) {
            this.logger = logger;
            return this;
        }

        public RequestFactory a() {
            return new RequestFactory(appId, secret, environment, client, attempts, clientVersion, logger);
        }
    }
}
