package com.weltetia.jdsdk.xdownloader.impl;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the download performance data that the engine's performance reporter receives.
 */
public class ReporterDelegate {

    /**
     * The error code and message given win; when null they come from the response's status and the
     * error's message.
     */
    public static Map<String, String> buildDownloadPerfData(boolean isSuccess, String url, String errorCode, String errorMsg,
                                                            HttpResponse httpResponse, HttpError httpError) {
        Map<String, String> map = new HashMap<>();
        map.put("isSuccess", isSuccess ? "1" : "0");
        map.put("url", url);
        if (errorCode == null && httpResponse != null) {
            errorCode = String.valueOf(httpResponse.getStatusCode());
        }
        if (errorMsg == null && httpError != null) {
            errorMsg = String.valueOf(httpError.getMessage());
        }
        map.put("errCode", errorCode == null ? "" : errorCode);
        map.put("errMsg", errorMsg == null ? "" : errorMsg);
        return map;
    }
}
