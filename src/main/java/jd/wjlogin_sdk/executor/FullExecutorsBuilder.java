/*
 * Builds the ordered list of executors for a full login request from one payload and timeout. It
 * picks either a single MP-mode executor or, otherwise, an optional V2Executor on the V1 URL
 * followed by a V1Executor on the V2 URL, so the list holds one or two entries. Every built
 * request is given the builder's business code and sub-code through the executor that wraps it.
 * addExecutors also sets the global Config.debugMode flag, true only in the MP case.
 */
package jd.wjlogin_sdk.executor;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.DevelopType;
import jd.wjlogin_sdk.config.Config;
import jd.wjlogin_sdk.feature.FeatureConfig;
import jd.wjlogin_sdk.net.builder.HttpRequestBuilder;
import jd.wjlogin_sdk.request.HttpRequest;
import jd.wjlogin_sdk.url.UrlConfig;

public class FullExecutorsBuilder extends ExecutorsBuilder {

    boolean encrypted = false;
    byte[] payload;

    /**
     * When true, urlV1 is the URL checked for the MP decision and a V2Executor on urlV1 may be
     * added; when false, urlV2 is checked.
     */
    boolean useDefaultUrl = true;

    int timeout = 15000;
    boolean noRetry = false;

    /**
     * Retry count and allowRetry apply to the non-MP requests; the MP request always uses one try
     * with retry disallowed.
     */
    int retryCount = 1;
    boolean allowRetry = true;
    String urlV2 = UrlConfig.getV2Url("applogin_v2");
    String urlV1 = UrlConfig.getV1Url("applogin");
    String urlMp = UrlConfig.getMpUrl("applogin_v2mp");

    public FullExecutorsBuilder(BuilderParams params) {
        super(params);
    }

    public FullExecutorsBuilder setNoRetry(boolean noRetry) {
        this.noRetry = noRetry;
        return this;
    }

    public FullExecutorsBuilder setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public FullExecutorsBuilder setUseDefaultUrl(boolean useDefaultUrl) {
        this.useDefaultUrl = useDefaultUrl;
        return this;
    }

    public FullExecutorsBuilder setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public FullExecutorsBuilder setUrlV2(String urlV2) {
        this.urlV2 = urlV2;
        return this;
    }

    public FullExecutorsBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public FullExecutorsBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public List<LoginExecutor> buildExecutors() {
        List<LoginExecutor> executors = new ArrayList<LoginExecutor>();

        addExecutors(executors);

        return executors;
    }

    private void addExecutors(List<LoginExecutor> executors) {
        // Reset on every build so a previous MP build does not leave the flag set.
        Config.debugMode = false;

        String url; //获取当前的url，其中可能是url v1里面的或者url v2里面的
        if (useDefaultUrl) {
            url = urlV1;
        } else {
            url = urlV2;
        }

        boolean isV2 = false;
        // Any URL ending in applogin_v2 or applogin counts, so isV2 is false only for an empty URL
        // or another ending.
        if (!TextUtils.isEmpty(url)
                && (url.endsWith("applogin_v2") || url.endsWith("applogin"))) {
            isV2 = true;
        }


        // Example: debug model 0, useDefaultUrl true and urlV1 ending in applogin with MP enabled
        // gives just one V1Executor on urlMp with service type 3.
        if (1 != DevelopType.getDebugModel() && isV2
                && FeatureConfig.getInstance().isMpEnabled()) {
            Config.debugMode = true;
            HttpRequest request;
            request = new HttpRequestBuilder()
                    .setUrl(urlMp)
                    .setTimeout(timeout)
                    .setBody(payload)
                    .setRetryCount(1)
                    .setAllowRetry(false)
                    .setServiceType(3).setNoRetry(noRetry)
                    .setMpMode(true).build();
            BaseLoginExecutor executor = new V1Executor(request, this.bizCode2, this.bizSubCode);
            request.setBizCode(executor.bizCode2);
            request.setBizSubCode(executor.bizSubCode);
            executors.add(executor);
        } else {

            // Example: debug model 0, useDefaultUrl true and MP disabled gives [V2Executor on
            // urlV1, V1Executor on urlV2]; with debug model 1 only the V1Executor is added.
            if (useDefaultUrl && 1 != DevelopType.getDebugModel()) {
                HttpRequest request;
                request = new HttpRequestBuilder()
                        .setUrl(urlV1)
                        .setTimeout(timeout)
                        .setBody(payload)
                        .setRetryCount(retryCount)
                        .setAllowRetry(allowRetry)
                        .setServiceType(2).setNoRetry(noRetry).build();
                BaseLoginExecutor executor = new V2Executor(request, this.bizCode2, this.bizSubCode);
                request.setBizCode(executor.bizCode2);
                request.setBizSubCode(executor.bizSubCode);
                executors.add(executor);
            }

            // Added in every non-MP case and always last.
            HttpRequest request;
            request = new HttpRequestBuilder().setUrl(urlV2).setTimeout(timeout)
                    .setBody(payload).setRetryCount(retryCount).setAllowRetry(allowRetry)
                    .setNoRetry(noRetry).build();
            BaseLoginExecutor executor = new V1Executor(request, this.bizCode2, this.bizSubCode);
            request.setBizCode(executor.bizCode2);
            request.setBizSubCode(executor.bizSubCode);
            executors.add(executor);
        }
    }

}
