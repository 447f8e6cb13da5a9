/*
 * Builds and sends the flow-map service requests. Each builder starts from
 * getBaseRequestJSONObject and adds its endpoint fields, then post appends ext and access_token
 * and wraps the body as a JSON POST to BASE_ADDRESS plus a path. request runs that HttpRequest on
 * ThreadPoolManager2 and reports through RequestCallback, and the parse methods pull the data
 * object out of a response.
 */
package com.weltetia.jdma.widget;

import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.ThreadPoolManager2;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 流量图服务：气泡列表与点击详情的请求（JSON POST 到 BASE_ADDRESS），及应答解析
 */
public class PopDataManager {

    private static final String TAG = "JDMA_PopDataManager";
    /**
     * Mutable and empty by default, so it needs a scheme and host before any request; while it is
     * empty the URL is just "/bubble/list", new URL throws MalformedURLException, and the caller
     * gets onFail.
     */
    public static String BASE_ADDRESS = "";
    private static final PopDataManager INSTANCE = new PopDataManager();

    /**
     * request calls onSuccess and onFail on the pool thread that ran it, not on the caller's
     * thread.
     */
    public interface RequestCallback {
        void onNextUpdate();

        void onSuccess(String urlString, String response);

        void onFail(String urlString, String msg, String response);
    }

    public static PopDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * 每个请求都带的字段：请求id、时间、客户端、语言、地区
     */
    public static JSONObject getBaseRequestJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A fresh random UUID on each call gives every request its own request_id; the
            // timestamp is epoch milliseconds sent as a string.
            json.put("request_id", UUID.randomUUID().toString());
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("client", "android");
            json.put("language", SdkState.language);
            json.put("area_code", SdkState.areaCode);
            // ma_lang is added only once the host's init info exists; before that the body has no
            // ma_lang key.
            if (JDMAImpl.sMaInitCommonInfo != null) {
                json.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return json;
    }

    private static HttpRequest post(String path, JSONObject body, Map<String, String> extMap) {
        try {
            // A null or empty extMap adds no ext key. These keys are put after the builder's own
            // fields, so they override any field of the same name.
            if (extMap != null && !extMap.isEmpty()) {
                body.put("ext", new JSONObject(extMap));
            }
            if (MtaPopUtil.sPermissionBean != null) {
                body.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(BASE_ADDRESS + path);
        request.setMethod("POST");
        request.getHeaders().put("Content-Type", "application/json; charset=utf-8");
        request.setBody(body.toString());
        return request;
    }

    public static HttpRequest getBubbleListRequestBean(String pageId, String spm, String date,
                                                       List<IndexBean> indexList, String departmentKey,
                                                       String departmentType, Map<String, String> extMap) {
        JSONObject body = getBaseRequestJSONObject();
        try {
            body.put("cur_aspect", pageId);
            body.put("page_spm", spm);
            body.put("cur_date", date);
            // Only each IndexBean's key is sent, in list order; a null list yields an empty
            // index_list array rather than a missing key.
            JSONArray indexes = new JSONArray();
            if (indexList != null) {
                for (IndexBean index : indexList) {
                    indexes.put(index.getKey());
                }
            }
            body.put("index_list", indexes);
            // org.json removes a key whose value is put as null, so a null departmentKey or
            // departmentType leaves that field out.
            body.put("category_key", departmentKey);
            body.put("category_type", departmentType);
            body.put("is_spm_mode", MtaPopUtil.isSpmMode ? "1" : "0");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return post("/bubble/list", body, extMap);
    }

    public static HttpRequest getSellClickRequestBean(String spm, Map<String, String> extMap) {
        JSONObject body = getBaseRequestJSONObject();
        try {
            body.put("spm", spm);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return post("/sell/click", body, extMap);
    }

    /**
     * 在后台线程执行；200 且应答 code 为 "0" 时 onSuccess，其余 onFail（带上应答体）
     */
    public void request(final HttpRequest request, final RequestCallback callback) {
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = request.getUrl();
                String response = "";
                HttpURLConnection connection = null;
                try {
                    // Connect and read each time out after 10000 ms, and a timeout reaches onFail
                    // through the catch.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(request.getMethod());
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (request.getBody() != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Statuses of 400 and above are read from the error stream, which can be null;
                    // read turns null into "", and parsing "" as JSON throws, so such a reply ends
                    // in onFail with the exception text.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    response = read(in);
                    String resultCode = new JSONObject(response).optString("code");
                    // Both checks must pass: a 200 whose body code is "1", or a 201 with code "0",
                    // goes to onFail with a message such as "http 201 code 0".
                    if (code == HttpURLConnection.HTTP_OK && "0".equals(resultCode)) {
                        callback.onSuccess(url, response);
                    } else {
                        callback.onFail(url, "http " + code + " code " + resultCode, response);
                    }
                } catch (Exception e) {
                    // Any exception, including a body that is not JSON, reports onFail with
                    // whatever response text was read so far, possibly "".
                    callback.onFail(url, e.toString(), response);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until the stream ends and decodes as UTF-8 only after all
            // bytes arrive, so multi-byte characters split across chunks stay intact.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 应答的 data 部分；无法解析时为没有气泡的空列表
     */
    public static BubbleListBean parseBubbleListBean(String response) {
        return new BubbleListBean(data(response));
    }

    public static List<IndexBean> parseSettingIndexBeanList(String response) {
        return BubbleListBean.parseIndexList(data(response));
    }

    private static JSONObject data(String response) {
        try {
            // A null, non-JSON or data-less response, or a data value that is not an object,
            // yields an empty object instead of an exception.
            JSONObject data = new JSONObject(response).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
