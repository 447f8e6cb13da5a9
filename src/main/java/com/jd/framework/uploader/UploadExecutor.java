/*
 * Sends the image file named by a JDUploaderRequest as a multipart POST through one shared OkHttp
 * client and reports the outcome to the request's listener. upload first checks the rebuilt URL
 * and that the file exists, returning null without any listener call if either fails. Otherwise it
 * builds the body and headers, creates the call through the instrumentation wrapper, fires onStart
 * and enqueues the call. The async callback turns a 2xx JSON reply into onEnd and every other
 * outcome into onError. getOkHttpClient lazily creates the client under the class lock and reuses
 * it for every later upload.
 */
package com.jd.framework.uploader;

import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.request.JDUploaderRequest;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传图片<br>
 */
public class UploadExecutor {

    /**
     * Shared by all uploads; because getOkHttpClient only builds a client while this is null, a
     * client assigned here beforehand is used as is.
     */
    public static OkHttpClient okHttpClient;

    /**
     * 上传图片<br>
     *
     * @param request request对象
     * @return Call 可用于取消请求
     */
    public static Call upload(JDUploaderRequest request) {

        // 判断request合法性
        URL url = null;
        // Uses the rebuilt address, so the cookie flag and app key are part of what is validated;
        // a malformed result returns null before onStart, so the listener hears nothing.
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            return null;
        }
        File file = new File(request.getFilePath());
        // A missing file also returns null with no callback, so callers must null-check the
        // returned Call before using it.
        if (!file.exists()) {
            return null;
        }

        // 设置MultipartBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "img_file", requestBody)
                .addFormDataPart("client", request.getClient())
                .addFormDataPart("uuid", request.getUuid());

        // 构建Request
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(bodyBuilder.build())
                .addHeader("Accept-Encoding", "identity")
                .cacheControl(CacheControl.FORCE_NETWORK);

        // 添加头信息
        if (request.getHeader() != null && !request.getHeader().isEmpty()) {
            // addHeader appends rather than replaces, so a request header with a name already set
            // above is sent twice.
            for (String key : request.getHeader().keySet()) {
                requestBuilder.addHeader(key, request.getHeader().get(key));
            }
        }

        Request okRequest = requestBuilder.build();

        // 提交请求
        Call call = ShooterOkhttp3Instrumentation.newCall(getOkHttpClient(), okRequest);
        final JDResponseListener<JSONObject> responseListener = request
                .getResponseListener();
        if (responseListener != null) {
            // Runs on the calling thread before enqueue, so it always comes before onEnd or
            // onError, which arrive on OkHttp's worker thread.
            responseListener.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and a cancel of the returned Call all end here and
                // become onError.
                if (responseListener != null) {
                    JDError error = new JDError(e);
                    responseListener.onError(error);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // Only 2xx codes count as success; because redirects are not followed, a 3xx reply
                // takes the failure branch.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    new StringBuilder().append("Response : ")
                            .append(body);
                    // A body that is not a JSON object makes the JSONObject constructor throw,
                    // which becomes onError; an exception thrown from onEnd itself is also caught
                    // here, so a listener can see onEnd followed by onError.
                    try {
                        if (responseListener != null) {
                            Map<String, String> currHeaderFields = new HashMap<>();

                            final Map<String, List<String>> multimap = response
                                    .headers().toMultimap();
                            for (String key : multimap.keySet()) {
                                // Only the first value of each response header is kept.
                                currHeaderFields.put(key, multimap.get(key).get(0));
                            }
                            JDResponse<JSONObject> jdResponse = new JDResponse<>(
                                    response.code(), false, new JSONObject(body),
                                    currHeaderFields);
                            responseListener.onEnd(jdResponse);
                        }
                    } catch (Exception e) {
                        if (responseListener != null) {
                            JDError error = new JDError(e);
                            responseListener.onError(error);
                        }
                    }
                } else {
                    // The body is closed here because it is never read on this path; e.g. a 413
                    // reply reports "upload pic failed with http code 413".
                    response.body().close();
                    if (responseListener != null) {
                        JDError error = new JDError(
                                new Exception("upload pic failed with http code "
                                        + response.code()));
                        responseListener.onError(error);
                    }
                }

            }
        });

        // Can be used to cancel; a cancel reaches the listener through onFailure as onError.
        return call;
    }

    /**
     * 获取okHttpClient<br>
     *
     * @return okHttpClient实例
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        // Created once: connect, read and write timeouts of 15 s, 20 s and 25 s, no automatic
        // redirects and no retry on connection failure.
        if (okHttpClient == null) {
            okHttpClient = ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder())
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(25000, TimeUnit.MILLISECONDS)
                    .followRedirects(false) // 不让Okhttp自动跟踪重定向
                    .followSslRedirects(false)
                    .retryOnConnectionFailure(false).build();
        }
        return okHttpClient;
    }
}
