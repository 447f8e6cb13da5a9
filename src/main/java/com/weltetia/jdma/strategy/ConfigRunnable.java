/*
 * Runs one GET for a config file and reports the result through two abstract callbacks that
 * subclasses supply. It sends the stored modify time as if-modified-since. It calls configSuccess
 * with the response's modify time and content, and calls configFail for any error except a 304.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.PreferenceStore;
import com.weltetia.jdma.event.EventData;
import com.weltetia.jdma.http.HttpError;
import com.weltetia.jdma.http.JDMAHttpClient;
import com.weltetia.jdma.listener.BaseListener;
import com.weltetia.jdma.net.HttpRequest;

import java.util.HashMap;

@Keep
public abstract class ConfigRunnable implements Runnable {
    private Context mContext;
    private String url;
    private String siteId;
    private String version;
    private String appVersion;

    // 配置文件更新回调接口
    public abstract void configSuccess(String modifyTime, String currentConfig);

    public abstract void configFail();

    public ConfigRunnable(Context context, String url, String siteId, String version, String appVersion) {
        mContext = context;
        this.url = url;
        this.siteId = siteId;
        this.version = version;
        this.appVersion = appVersion;
    }

    @Override
    public void run() {
        try {
            // A missing URL, site id or context ends the task without calling either callback.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(siteId)) {
                return;
            }
            if (mContext == null) {
                return;
            }

            // 构建请求
            JDMAHttpClient httpClient = new JDMAHttpClient();

            final StringBuilder builder = new StringBuilder();

            if (LogUtil.isDebug()) {
                LogUtil.w("---配置请求url=" + url + ",body=" + builder.toString());
            }

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setMethod("GET");

            // 添加modify_time到请求头 "If-Modified-Since"
            String modifyTime = PreferenceStore.getInstance(mContext).getString("modify_time", "");
            HashMap<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(modifyTime)) {
                headers.put("if-modified-since", modifyTime);
            }
            httpRequest.setHeaders(headers);
            httpClient.execute(httpRequest, new BaseListener() {
                @Override
                public void onBegin(EventData eventData) {
                    // The success callback is driven from onBegin with the event's modify time and
                    // content.
                    configSuccess(eventData.getModifyTime(), eventData.getContent());
                }
                @Override
                public void onReceive(HttpError httpError) {
                    if (httpError != null) {
                        // A 304 means the stored config is still current, so neither callback
                        // runs; a null error is ignored too.
                        if (httpError.getStatusCode() != 304) {
                            configFail();
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // Exceptions thrown while building or sending the request are caught and logged only
            // when debug logging is on.
            if (LogUtil.isDebug()) {
                LogUtil.e(t.toString());
            }
        }
    }
}
