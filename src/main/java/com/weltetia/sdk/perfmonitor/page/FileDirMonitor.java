/*
 * Reports app and device storage sizes at most once per interval of monitorDays days. The
 * constructor gives a FileDirController a listener, and a non-null SizeResult builds the
 * FileDirSizeCollector and InstallRecord and adopts the result's interval and reportAll count. If
 * the interval has expired, the listener starts ReportManager with this monitor as listener,
 * either directly or through JDExReporter. The overridden setRootEntities and setDeviceSizes store
 * sizes, and reportSizes turns them into one report, stamping the time afterwards. shouldMonitor,
 * release and onMonitorStart tie the collector to the base monitor's lifecycle.
 */
package com.weltetia.sdk.perfmonitor.page;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdexreport.executor.JDExReporter;
import com.weltetia.sdk.perfmonitor.ConfigReader;
import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;
import com.weltetia.sdk.perfmonitor.collector.FileDirSizeCollector;
import com.weltetia.sdk.perfmonitor.controller.FileDirController;
import com.weltetia.sdk.perfmonitor.entity.FileDirEntity;
import com.weltetia.sdk.perfmonitor.util.InstallRecord;
import com.weltetia.sdk.perfmonitor.util.ReportManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 文件夹大小的统计类
 * 每个统计周期（monitorDays天）内只上报一次
 */

public class FileDirMonitor extends MonitorBase<FileDirController> implements FileDirSizeCollector.FileDirSizeCallback, ReportManager.ReportListener {

    private Context context;
    /**
     * Null until the controller's listener receives a non-null result; every use checks for null.
     */
    private FileDirSizeCollector sizeCollector;
    /**
     * Also null until that result arrives; until then reportSizes sends "0" as firstInstallTime
     * and shouldMonitor keeps the base decision.
     */
    private InstallRecord installRecord;
    private long deviceTotalSize, deviceUsedSize, appTotalSize;
    private List<FileDirEntity> rootEntities;
    private int reportCount;
    /**
     * Reporting interval in days, default 7, replaced by result.intervalDays; the expiry window is
     * monitorDays * 24 * 3600 * 1000 ms, computed as a long, so 7 days gives 604,800,000 ms.
     */
    private int monitorDays = 7;

    public FileDirMonitor(final Context context, PerfMonitorConfig config) {
        super(config);
        this.context = context;
        controller = new FileDirController(context, new FileDirController.SizeListener() {
            @Override
            public void onResult(FileDirController.SizeResult result) {
                // A null result leaves the collector and record unset, so no report can be sent.
                if (result == null) {
                    return;
                }
                sizeCollector = new FileDirSizeCollector(context, result.scanConfig, result.intervalDays, result.reportAll, FileDirMonitor.this);
                installRecord = new InstallRecord(context);
                monitorDays = result.intervalDays;
                reportCount = result.reportAll;
                // The same key "FileDirSizeMonitorTime" is checked here, in reportSizes and in
                // shouldMonitor, and it is updated only after a report is sent.
                if(installRecord.isExpired("FileDirSizeMonitorTime", monitorDays * 24L * 3600 * 1000 )) {
                    // When the launchOptimize config value equals "0", the report manager starts
                    // on the current thread; any other value hands the start to JDExReporter.
                    if (TextUtils.equals(ConfigReader.getValue("performanceReporter", "launchOptimize", "key", "0"), "0")) {
                        ReportManager.getInstance().setListener(FileDirMonitor.this).start(context);
                    } else {
                        JDExReporter.getInstance().execute(()->reportToManager(context));
                    }
                }
            }

            private void reportToManager(Context context) {
                ReportManager.getInstance().setListener(FileDirMonitor.this).start(context);
            }
        });
    }

    @Override
    public void setRootEntities(List<FileDirEntity> rootEntities) {
        this.rootEntities = rootEntities;
    }

    @Override
    public void setDeviceSizes(long totalSize, long usedSize, long totalBytes) {
        this.deviceTotalSize = totalSize;
        this.deviceUsedSize = usedSize;
        this.appTotalSize = totalBytes;
    }

    public void reportSizes() {
        // startTime and endTime come from the base monitor; zero in either means the measured span
        // never began or never ended.
        if (startTime == 0 || endTime == 0) {
            return;
        }

        //防止无效报告，起码统计时长要大于1秒
        if (endTime - startTime < 1000) {
            return;
        }

        try {
            HashMap<String, String> baseParams = new HashMap<>();
            baseParams.put("chId", "6");
            baseParams.put("typeId", "11");
            baseParams.put("totalDeviceSize", String.valueOf(deviceTotalSize));
            baseParams.put("usedDeviceSize", String.valueOf(deviceUsedSize));
            baseParams.put("totalAppSize", String.valueOf(appTotalSize));
            baseParams.put("reportAll", String.valueOf(reportCount));
            baseParams.put("firstInstallTime", installRecord != null ? String.valueOf(installRecord.getFirstInstallTime()) : "0");
            // The root entry is left out entirely when no entities were delivered.
            if (rootEntities != null) {
                baseParams.put("root", toJsonArray(rootEntities).toString());
            }

            //统计周期内仅上报一次，其余情况忽略
            if(installRecord != null && installRecord.isExpired("FileDirSizeMonitorTime", monitorDays * 24L * 3600 * 1000 )) {
                // The report comes before the timestamp update, so if it throws, the time is not
                // stamped and a later call can report again.
                report(baseParams);
                installRecord.updateTime("FileDirSizeMonitorTime");
            }
        } catch (Exception e) {
        }
    }

    private JSONArray toJsonArray(List<FileDirEntity> fileDirEntities) {
        // A null or empty list yields an empty array; otherwise each entity is added as the object
        // itself.
        if (fileDirEntities != null && fileDirEntities.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (FileDirEntity entity : fileDirEntities) {
                jsonArray.put(entity);
            }
            return jsonArray;
        }
        return new JSONArray();
    }

    @Override
    public void onMonitorStart() {
        super.onMonitorStart();
        // When base monitoring starts, a running size collection is stopped.
        if (sizeCollector != null) {
            sizeCollector.stop();
        }
    }

    public void release() {
        // The base monitor is started with an empty session id, then the collector is started if
        // it exists.
        super.startMonitor("");
        if(sizeCollector!=null) {
            sizeCollector.start();
        }
    }

    @Override
    public boolean shouldMonitor(String sessionId) {
        boolean monitor = super.shouldMonitor(sessionId);
        if(installRecord != null) {
            // Once an install record exists, monitoring also requires the reporting interval to
            // have expired.
            monitor = ((monitor && installRecord.isExpired("FileDirSizeMonitorTime", monitorDays * 24L * 3600 * 1000)) ? true : false);
        }
        return monitor;
    }
}
