/*
 * Turns the toolkit's HttpSetting description into a JDUploaderRequest for an image upload and
 * links its callbacks back to that setting. createJDRequest makes the request with a fixed base
 * url and no params or listener, then initJDRequest fills it in. Order matters: the listener is
 * built around the new request first and then installed by initJDRequest along with params, cache,
 * retry, timeout, priority and header settings. initJDRequest finally copies the app key and file
 * path that getUrl and UploadExecutor read, and sets the device uuid sent as a form field.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.request.JDRequest;
import com.jd.framework.network.request.JDUploaderRequest;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class JDUploadJfsRequestFactory extends AbstractJDRequestFactory{

    public static final String TAG = "JDUploadJfsRequestFactory";

    public JDUploadJfsRequestFactory() {
    }

    @Override
    public JDRequest createJDRequest(HttpGroup httpGroupSetting, HttpRequest httpRequestClient, HttpSetting httpSetting, String debugTag) {
        // The setting's own url is not used; getUrl later appends the cookie flag and app key to
        // this base.
        String url = "https://upload.example";
        // Params and listener start as null and are filled by initJDRequest.
        JDUploaderRequest jdRequest = new JDUploaderRequest(url,null,null);
        initJDRequest(httpRequestClient,httpSetting,debugTag,jdRequest,createResponseListener(httpGroupSetting, httpSetting, httpRequestClient, jdRequest));

        return jdRequest;
    }

    @Override
    public JDResponseListener<JSONObject> createResponseListener(final HttpGroup httpGroupSetting, final HttpSetting httpSetting, final HttpRequest httpRequestClient, final JDRequest jdRequest) {
        // Each callback forwards straight to httpSetting, so the setting receives the start, end,
        // error and cancel events.
        return new JDResponseListener<JSONObject>() {
            @Override
            public void onCancel() {
                httpSetting.onCancel();
            }

            @Override
            public void onEnd(JDResponse<JSONObject> jdResponse) {
                try {
                    // Built from the setting's extra params, then filled with the response's
                    // string form, headers and status code before the hand-off.
                    HttpResponse httpResponse = new HttpResponse(httpSetting.getMoreParams());
                    httpResponse.setString(jdResponse.toString());
                    httpResponse.setHeader(jdResponse.getHeaders());
                    httpResponse.setStatusCode(jdResponse.getStatusCode());
                    httpSetting.onEnd(httpResponse);
                } catch (Throwable e) {
                    // 捕获上层业务回调中的异常并以错误回调通知
                    httpSetting.onError(new HttpError(e));
                }
            }

            @Override
            public void onError(JDError jdError) {
                // Wraps the transport error so the setting only deals with HttpError.
                httpSetting.onError(new HttpError(jdError));
            }

            @Override
            public void onStart() {
                httpSetting.onStart();
            }
        };
    }

    public <T> void initJDRequest(HttpRequest httpRequestClient, HttpSetting httpSetting,
                                  String debugTag, JDUploaderRequest jdRequest,
                                  JDResponseListener jdResponseListener) {
        jdRequest.setResponseListener(jdResponseListener);

        jdRequest.setUseCookies(httpSetting.isUseCookies());

        // Set post params
        jdRequest.setParams(httpSetting.getPostMapParams());

        // Set cache model
        jdRequest.setCacheModel(convertCacheToJDRequestCache(httpSetting.getCacheMode()));

        // A time of zero or less leaves the request's own cache time unchanged.
        if (httpSetting.getLocalFileCacheTime() > 0) {
            jdRequest.setCacheTime(httpSetting.getLocalFileCacheTime());
        }

        jdRequest.setCacheKey(httpSetting.getMd5());

        //attempts:请求总次数  maxNumRetries:重试次数
        jdRequest.setMaxNumRetries(httpSetting.getAttempts() - 1);

        //Set connect timeout
        jdRequest.setConnectTimeoutMs(httpSetting.getConnectTimeout());

        //Set read timeout
        jdRequest.setReadTimeoutMs(httpSetting.getReadTimeout());

        // Set priority
        jdRequest.setPriority(convertPriorityToJDRequestPriority(httpSetting.getPriority()));

        // Set identifier
        jdRequest.setSequence(httpSetting.getId());

        // 可使用httpdns时不使用域名
        jdRequest.setUseDomainName(!(JDHttpTookit.getEngine().getHttpDnsControllerImpl().isOpenDnsControl()
                && JDHttpTookit.getEngine().getHttpDnsControllerImpl().canUseHttpDns(httpSetting.getHost())));

        // 设置header信息(重要):
        HashMap<String, String> headerMap = new HashMap<>();
        // Uniform headers go in first, so the setting's headers win on equal keys; whether this
        // map has "Cookie" also sets the flag in getUrl.
        headerMap.putAll(JDHttpTookit.getEngine().getStatInfoConfigImpl().getUniformHeaderField(true, false));
        headerMap.putAll(httpSetting.getHeaderMap());
        jdRequest.setHeader(headerMap);

        // A setting marked incompatible always turns OkHttp off; otherwise the runtime config
        // decides.
        if (httpSetting.incompatibleWithOkHttp()) {
            jdRequest.setUseOkhttpFlag(false);
        } else {
            jdRequest.setUseOkhttpFlag(RuntimeConfigHelper.isUseOkhttp());
        }
        // A non-HTTPS setting always forces HTTP; an HTTPS one is downgraded only when the debug
        // config asks for it.
        if (httpSetting.isUseHttps()) {
            jdRequest.setForce2HttpFlag(JDHttpTookit.getEngine().getExternalDebugConfigImpl().isForceHttpDownGrade());
        } else {
            jdRequest.setForce2HttpFlag(true);
        }

        // 设置标签
        httpRequestClient.setJDRequestTag(jdRequest.getTag());

        // The app key ends the upload URL, and the file path must point to an existing file or
        // UploadExecutor.upload returns null.
        jdRequest.setAppKey(httpSetting.getJfsAppKey());

        jdRequest.setFilePath(httpSetting.getJfsPicPath());

        // The device UUID becomes the "uuid" form field of the multipart body.
        jdRequest.setUuid(JDHttpTookit.getEngine().getStatInfoConfigImpl().getDeviceUUID(false));

    }
}
