/*
 * Fetches the stats configuration and keeps refreshing it on the sender's handler. run sends the
 * app-info body to the "statsConfig" request with this object as callback. onSuccess applies and
 * stores a response whose code is 0, then reposts this object after the strategy's cycle. a
 * reposts it after a fixed minute.
 */
package com.weltetia.lib.userAnalysis.config;

import com.weltetia.lib.light_http_toolkit.http.RequestCallback;
import com.weltetia.lib.userAnalysis.report.EventJsonBuilder;
import com.weltetia.lib.userAnalysis.report.ReportSender;
import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.lib.userAnalysis.utils.SharedPrefs;

import org.json.JSONObject;

/**
 * 配置下发接口结果回调
 */
public final class ConfigFetcher implements Runnable, RequestCallback {

    @Override
    public final void run() {
        JSONObject appInfo = EventJsonBuilder.buildAppInfo();
        ReportSender sender = ReportSender.getInstance();
        sender.requestFactory.a()
                .y("statsConfig")
                .w(appInfo.toString())
                .q(this)
                .d();
    }

    @Override
    public final void onSuccess(String data) {
        try {
            JSONObject response = new JSONObject(data);
            int code = response.optInt("code", -1);
            if (code == 0) { // code=0 表示正确
                StrategyManager.getInstance().applyStrategy(response);
                // The whole response is stored, not only its data part, because loadStoredStrategy
                // passes it back through applyStrategy, which reads the "data" field itself.
                String policy = response.toString();
                SharedPrefs.getPrefs().edit().putString("strategy", policy).apply();
            }
        }
        catch (Throwable e) {
            Log.exception("statsConfig", e);
        }
        // 在策略内隔指定时间再重新更新策略
        int cycleTime = StrategyManager.getInstance().config.cycle;
        // This runs even when parsing failed or the code was not 0. A cycle of 300 reposts after
        // 300000 ms. A cycle of 0 or less ends the refresh, such as the -1 set when a response
        // lacks data.
        if (cycleTime > 0) {
            ReportSender sender = ReportSender.getInstance();
            sender.handler.postDelayed(this, cycleTime * 1000L);
        }
    }

    @Override
    public final void a(Throwable throwable, String s) {
        Log.exception(s, throwable);
        ReportSender sender = ReportSender.getInstance();
        // The retry delay is 60000 ms whatever the strategy's cycle is.
        sender.handler.postDelayed(this, 60000L);
    }
}
