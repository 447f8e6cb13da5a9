/*
 * Holds the settings of one HTTP request (URL, request type, headers, body, retry count, timeout
 * and how to judge the status code) for concrete services to run. The nested Builder collects the
 * same settings with defaults and leaves build() to subclasses. After a failure, retryWithHttp
 * adjusts retry state depending on the Android version. It may also send a report tagged with
 * reportCode and reportSubCode, with a URL category from resolveUrlType. checkResponseCode decides
 * success from checkMode, and getResponseHeaders returns whatever a subclass stores in
 * responseHeaders.
 */
package jd.wjlogin_sdk.net;

import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.wjlogin_sdk.feature.FeatureConfig;
import jd.wjlogin_sdk.request.HttpRequest;
import jd.wjlogin_sdk.config.ReportLogger;

public abstract class AbsHttpService implements HttpRequest {
    boolean autoRetry;
    byte[] body;
    boolean cacheEnabled;
    String fallbackUrl;
    public short reportCode;
    public short reportSubCode;
    boolean httpFallback;
    int retryCount;
    int connectTimeout;
    Map<String, String> headers;
    int requestType;
    Map<String, List<String>> responseHeaders;
    String url;
    int checkMode;

    /**
     * Built as an anonymous HashMap subclass filled in its instance initializer; being static, the
     * one map is shared by every service.
     */
    static final Map<String, String> DEFAULT_HEADERS = new HashMap<String, String>() {
        {
            put("User-Agent", "androidwjloginsdk/13.5.10");
            put("Content-Type", "application/x-www-form-urlencoded");
        }
    };

    public interface RetryMode {
        int MODE_DEFAULT = 0;
        int MODE_ALTERNATE = 1;
    }

    /**
     * Full form that also sets autoRetry and cacheEnabled from the caller; both report codes start
     * at 0.
     */
    public AbsHttpService(String urlValue, int reqType, Map<String, String> headerMap, byte[] payload,
                          boolean enableHttpFallback, int maxRetries, int timeoutMs, int respCheckMode, boolean useAutoRetry,
                          boolean useCache) {
        reportCode = (short) 0;
        reportSubCode = (short) 0;
        this.url = urlValue;
        this.requestType = reqType;
        this.headers = headerMap;
        this.body = payload;
        this.httpFallback = enableHttpFallback;
        this.retryCount = maxRetries;
        this.connectTimeout = timeoutMs;
        this.checkMode = respCheckMode;
        this.autoRetry = useAutoRetry;
        this.cacheEnabled = useCache;
    }

    /**
     * Shorter form that defaults autoRetry to true and cacheEnabled to false and otherwise assigns
     * the same fields as the full constructor.
     */
    public AbsHttpService(String urlValue, int reqType, Map<String, String> headerMap, byte[] payload,
                          boolean enableHttpFallback, int maxRetries, int timeoutMs, int respCheckMode) {
        this.autoRetry = true;
        this.cacheEnabled = false;
        this.reportCode = (short) 0;
        this.reportSubCode = (short) 0;
        this.url = urlValue;
        this.requestType = reqType;
        this.headers = headerMap;
        this.body = payload;
        this.httpFallback = enableHttpFallback;
        this.retryCount = maxRetries;
        this.connectTimeout = timeoutMs;
        this.checkMode = respCheckMode;
    }

    // Android 9 以下使用原 https 地址重试并上报；Android 9 及以上只保留一次请求
    public void retryWithHttp(String detailMsg) {
        // Below API 28, fallbackUrl is set only when fallback is enabled, the URL is https and
        // retryCount is at least 2; a report is sent only if reporting is on, and every path here
        // returns without changing retryCount.
        if (Build.VERSION.SDK_INT < 28) {
            if (this.httpFallback && this.url.startsWith("https://") && this.retryCount >= 2) {
                this.fallbackUrl = this.url;
                if (FeatureConfig.getInstance().isReportEnabled()) {
                    // The fourth argument joins the two codes, so reportCode 3 and reportSubCode 7
                    // give "3_7"; the message carries the caller's detail text after a fixed
                    // prefix.
                    ReportLogger.report((short) 256, (short) 257, resolveUrlType(this.fallbackUrl), String.valueOf((int) this.reportCode) + "_" + ((int) this.reportSubCode), "Execut_retryWithHttp exception=" + detailMsg);
                    return;
                }
                return;
            }
            return;
        }
        // From API 28 up the retry count is forced to 1, and a report is sent only when reporting
        // is on and the URL does not contain "report".
        this.retryCount = 1;
        if (FeatureConfig.getInstance().isReportEnabled() && !this.url.contains("report")) {
            ReportLogger.report((short) 256, (short) 258, resolveUrlType(this.url), String.valueOf((int) this.reportCode) + "_" + ((int) this.reportSubCode), detailMsg);
        }
    }

    /**
     * Maps the URL ending to a category string: ".../applogin_v2" or ".../check_v2" gives "2",
     * ".../applogin_v2l" gives "5" because it does not end with "applogin_v2", and ".../applogin"
     * or any other ending gives "4"; a null url throws NullPointerException.
     */
    public String resolveUrlType(String url) {
        if (url.endsWith("applogin")) {
            return "4";
        }
        if (url.endsWith("applogin_v2") || url.endsWith("check_v2")) {
            return "2";
        }
        if (url.endsWith("applogin_v2l")) {
            return "5";
        }
        return "4";
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.responseHeaders;
    }

    /**
     * Mode 2 also accepts 299, while mode 3, the builder's default mode 1 and any other value
     * accept only 200, so a 204 fails in every mode.
     */
    public boolean checkResponseCode(int responseCode) {
        switch (this.checkMode) {
            case 2: // 200 或 299 视为成功
                return responseCode == 200 || responseCode == 299;

            case 3: // 检查严格的200状态码
                return responseCode == 200;

            default: // 仅 200 视为成功
                return responseCode == 200;
        }
    }

    /**
     * Defaults are request type 1, a 15000 ms timeout, no retries, check mode 1 and an empty
     * header map; each setter returns this for chaining, and each subclass decides in build()
     * which settings reach the service.
     */
    public static abstract class Builder {
        String url;
        int requestType = 1;
        Map<String, String> headers = new HashMap();
        byte[] body;
        boolean httpFallback;
        int retryCount = 0;
        int connectTimeout = 15000;
        int checkMode = 1;
        boolean followRedirects = false;
        boolean keepAlive = false;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * Replaces the whole header map instead of merging into it, so passing null leaves the
         * builder with no map.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setHttpFallback(boolean httpFallback) {
            this.httpFallback = httpFallback;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setCheckResponseCode(int mode) {
            this.checkMode = mode;
            return this;
        }

        public Builder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public abstract AbsHttpService build();
    }
}
