/*
 * Adds type tags, current CPU and memory samples, the thread count and derived start and end
 * timestamps to a JSON payload from the Flutter side, then hands it on for reporting. Page data
 * goes through the configured Flutter page ReportStrategy, but only once Sentry is initialized and
 * that strategy is enabled. Startup data goes to the FlutterStartUpReporter singleton with no such
 * checks. Both methods change the caller's JSONObject in place, and both catch every Throwable and
 * log it, so no error reaches the caller.
 */
package com.jd.sentry.flutter;

import com.jd.sentry.Configuration;
import com.jd.sentry.Sentry;
import com.jd.sentry.performance.activity.core.sample.CpuCollector;
import com.jd.sentry.performance.activity.core.sample.MemoryCollector;
import com.jd.sentry.performance.activity.core.sample.ThreadCounter;
import com.jd.sentry.performance.activity.report.PerformanceData;
import com.jd.sentry.strategy.ReportStrategy;
import com.jd.sentry.util.Log;
import com.jd.sentry.util.TimeUtil;

import org.json.JSONObject;

/**
 * Flutter 性能监控数据分发，分发到不同的 Reporter 中
 */
public class FlutterDataReporter {
    /**
     * Each reporter instance owns its collectors. The code calls fillReport on them directly
     * rather than collect, so no sampler chain is involved.
     */
    CpuCollector cpuCollector = new CpuCollector();
    MemoryCollector memoryCollector = new MemoryCollector();

    public void reportPageData(JSONObject data) {
        try {
            if (!Sentry.hasInitilize()) {
                Log.i("shooter is not initialized, skip reportPageData ~");
                return;
            }


            ReportStrategy reportStrategy = Sentry.getSentryConfig().getFlutterPageStrategy();
            if (!reportStrategy.isEnabled()) {
                Log.i("flutter page report not enabled");
                return;
            }


            PerformanceData report = new PerformanceData();

            // This call blocks the calling thread for at least 50 ms, because both CPU sampling
            // paths sleep before they read.
            cpuCollector.fillReport(report);
            memoryCollector.fillReport(report);

            // If any put here fails, the rest of the fields are skipped, yet the partly filled
            // payload is still reported below.
            try {
                data.put("typeId", "11");
                data.put("chId", "1");
                data.put("dataType", Configuration.DATA_TYPE_FLUTTER_PAGE);
                data.put("cpuAppRate", report.cpuAppRate);
                data.put("cpuTotalRate", report.cpuTotalRate);
                data.put("memoryMax", report.memoryMax);
                data.put("memoryUsed", report.memoryUsed);
                data.put("threadNum", ThreadCounter.count());

                try {
                    // loadTime counts back from now. For example, loadTime 300 and now 10000 give
                    // start "9700" and renderFinish "10000". Both are stored as strings. A value
                    // that is not numeric reads as 0, so start equals renderFinish.
                    if (data.has("loadTime")) {
                        long loadTime = data.optLong("loadTime");
                        long now = System.currentTimeMillis();
                        data.put("start", String.valueOf(now - loadTime));
                        data.put("renderFinish", String.valueOf(now));
                    }
                } catch (Exception e) {

                }

                data.put("occurTime", TimeUtil.now());
            } catch (Exception e) {

            }

            reportStrategy.report(data);

        } catch (Throwable e) {
            Log.e(e);
        }

    }


    public void reportStartupData(JSONObject data) {
        try {
            if (data != null) {
                try {
                    data.put("typeId", "25");
                    data.put("chId", "1");
                    data.put("dataType", Configuration.DATA_TYPE_FLUTTER_START_UP);

                    // With totalCost 1200 and now 50000, launchStart is "48800", and launchEnd and
                    // cacheHomeAppear are both "50000".
                    if (data.has("totalCost")) {
                        long totalCost = data.optLong("totalCost");
                        long now = System.currentTimeMillis();
                        data.put("launchStart",String.valueOf(now - totalCost));
                        data.put("launchEnd",String.valueOf(now));
                        data.put("cacheHomeAppear",String.valueOf(now));
                        data.put("launchType","0");
                    }

                    data.put("occurTime", TimeUtil.now());

                } catch (Exception e) {

                }
            }

            // This call is reached even when data is null; in that case the payload is passed on
            // without any fields added.
            FlutterStartUpReporter.getInstance().report(data);

        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
