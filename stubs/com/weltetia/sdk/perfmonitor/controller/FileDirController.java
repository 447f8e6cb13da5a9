package com.weltetia.sdk.perfmonitor.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.sdk.perfmonitor.ConfigReader;

/**
 * Stand-in for the maker's performance-monitor SDK: the directory-size scan's settings (mobile config
 * perfMonitor/fileDir/{scanConfig,intervalDays,reportAll}; scanConfig is a comma-separated list of
 * folders under the app's data folder, empty for all of it), handed to the listener on the main
 * looper as the SDK does once its config has come.
 */
public class FileDirController extends BaseController {
    public interface SizeListener {
        void onResult(SizeResult result);
    }

    public static class SizeResult {
        public String scanConfig;
        public int intervalDays;
        public int reportAll;
    }

    public FileDirController(Context context, final SizeListener listener) {
        super("fileDir");
        final SizeResult result = new SizeResult();
        result.scanConfig = ConfigReader.getValue("perfMonitor", "fileDir", "scanConfig", "");
        result.intervalDays = Integer.parseInt(ConfigReader.getValue("perfMonitor", "fileDir", "intervalDays", "7"));
        result.reportAll = Integer.parseInt(ConfigReader.getValue("perfMonitor", "fileDir", "reportAll", "0"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    @Override
    public boolean isControlled(String name) {
        return true;
    }
}
