/*
 * Builds a list holding exactly one V1Executor whose request targets the base URL for applogin_v2
 * with the configured payload, timeout and retry count.
 */
package jd.wjlogin_sdk.executor;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.net.AbsHttpService;
import jd.wjlogin_sdk.net.builder.HttpRequestBuilder;
import jd.wjlogin_sdk.url.UrlConfig;

/**
 * 只需要V1
 *
 */
public class SimpleExecutorsBuilder extends ExecutorsBuilder {

    byte[] payload;
    boolean encrypted = true;

    int timeout = 15000;

    int retryCount = 1;
    boolean allowRetry = true;
    /**
     * Fixed at construction; this builder has no setter for it.
     */
    String urlV2 = UrlConfig.getBaseUrl("applogin_v2");


    public SimpleExecutorsBuilder(BuilderParams params) {
        super(params);
    }

    public SimpleExecutorsBuilder setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public SimpleExecutorsBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public SimpleExecutorsBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public SimpleExecutorsBuilder setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    @Override
    public List<LoginExecutor> buildExecutors() {
        // Returns a new list on every call, so repeated calls build fresh requests.
        List<LoginExecutor> executors = new ArrayList<LoginExecutor>();

        addExecutors(executors);

        return executors;
    }

    /**
     * Unlike the full builder, this request sets no service type, no-retry flag or MP mode, and
     * the business codes go only to the executor, not to the request.
     */
    private void addExecutors(List<LoginExecutor> executors) {
        AbsHttpService httpRequest;
        httpRequest = new HttpRequestBuilder().setUrl(urlV2)
                .setTimeout(timeout)
                .setBody(payload)
                .setRetryCount(retryCount)
                .setAllowRetry(allowRetry)
                .build();
        executors.add(new V1Executor(httpRequest, this.bizCode2, this.bizSubCode));
    }
}
