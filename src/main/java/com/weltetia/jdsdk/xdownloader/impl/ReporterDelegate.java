package com.weltetia.jdsdk.xdownloader.impl;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.performance.NetPerformanceReporter;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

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

    /**
     * A finished pre-download goes to the engine's performance reporter.
     */
    public static void reportDownload(boolean isSuccess, TaskEntry entry, HttpResponse httpResponse, HttpError httpError) {
        NetPerformanceReporter.reportDownloadPerfData(isSuccess, entry.url, httpResponse, httpError);
    }

    /**
     * A removed resource goes to JCache's performance reporter, when the host set one.
     */
    public static void reportRemove(TaskEntry entry) {
        IPerfReporter reporter = JCache.getInstance().getPerfReporter();
        if (reporter != null) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "remove");
            map.put("url", entry.url);
            map.put("bizCode", entry.bizCode);
            reporter.reportEnd(map);
        }
    }
}
