/*
 * Holds the process-wide reporting strategy in one StrategyConfig and fills it from JSON
 * responses. StartUpdateTask first restores the strategy that ConfigFetcher last saved, then posts
 * a ConfigFetcher, whose responses go through applyStrategy. ReportTask reads config.enabled
 * before each upload.
 */
package com.weltetia.lib.userAnalysis.config;

import android.text.TextUtils;

import com.weltetia.lib.userAnalysis.report.ReportSender;
import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.lib.userAnalysis.utils.SharedPrefs;

import org.json.JSONObject;

/**
 * 策略配置
 */
public class StrategyManager {
    public static volatile StrategyManager instance = null;

    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    public StrategyConfig config;

    public StrategyManager() {
        config = new StrategyConfig();
    }

    /**
     * An empty stored string means nothing has been saved yet. A parse error is logged and leaves
     * the config as it was.
     */
    public static void loadStoredStrategy(StrategyManager strategy) {
        try {
            String policy = SharedPrefs.getString("strategy", "");
            if (TextUtils.isEmpty(policy)) {
                return;
            }
            JSONObject policyObj = new JSONObject(policy);
            strategy.applyStrategy(policyObj);
        }
        catch (Exception e) {
            Log.exception("", e);
        }
    }

    /**
     * Only the "data" object is read. A missing enable turns reporting off, while a missing cycle
     * or gap keeps its current value. A response with no data object turns reporting off and sets
     * cycle to -1, so ConfigFetcher stops rescheduling.
     */
    public final void applyStrategy(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            config.enabled = data.optInt("enable", 0);//是否允许上报数据；
            config.cycle = data.optInt("cycle", config.cycle);//更新策略时间间隔，即多长时间重新获取一次策略；
            config.gap = data.optInt("gap", config.gap);
            return;
        }
        config.enabled = 0;
        config.cycle = -1;
    }

    public final boolean isReportEnabled() {
        // Only a value of exactly 1 counts as enabled here.
        return config.enabled == 1;
    }

    static final class StartUpdateTask implements Runnable {
        public StartUpdateTask() {
        }

        @Override
        public final void run() {
            // 先从缓存中读
            // The stored strategy is applied first, so the last known settings hold before the first
            // fetch answers. The fetch itself is posted to the sender's handler rather than run on
            // this thread.
            StrategyManager.loadStoredStrategy(StrategyManager.getInstance());

            // 开始更新策略。
            Log.debug("start update config periodically.");
            ReportSender.getInstance().handler.post(new ConfigFetcher());
        }

    }
}
