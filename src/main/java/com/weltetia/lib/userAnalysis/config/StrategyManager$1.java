package com.weltetia.lib.userAnalysis.config;

import com.weltetia.lib.userAnalysis.report.ReportSender;
import com.weltetia.lib.userAnalysis.utils.Log;

final class StrategyManager$1 implements Runnable {
    public StrategyManager$1() {
    }

    @Override
    public final void run() {
        // 先从缓存中读
        StrategyManager m = StrategyManager.getInstance();
        // The stored strategy is applied first, so the last known settings hold before the first
        // fetch answers. The fetch itself is posted to the sender's handler rather than run on
        // this thread.
        StrategyManager.loadStoredStrategy(m);

        // 开始更新策略。
        Log.debug("start update config periodically.");
        ReportSender sender = ReportSender.getInstance();
        sender.handler.post(new ConfigFetcher());
    }

}
