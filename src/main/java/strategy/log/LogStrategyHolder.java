/*
 * Fetches a log strategy entity from JDReportInterface and turns its JSON param into a cached
 * LogStrategyParam. getStrategyParam calls fetchParamString and then isStrategyValid, and each of
 * those refetches the entity and clears pendingRefresh. It parses again only when the param text
 * differs from the last text it parsed. If nothing has parsed yet, it returns an empty
 * LogStrategyParam, so it never returns null.
 */
package strategy.log;

import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy$IStrategyChange;
import com.weltetia.sdk.oklog.OKLogConfig;
import com.weltetia.sdk.oklog.strategy.LogStrategyParam;

import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.entity.StategyEntity;

/**
 * 日志策略持有类
 */
public class LogStrategyHolder implements Strategy$IStrategyChange {

    // 首次获取策略数据
    public StategyEntity entity = JDReportInterface.getEntity(OKLogConfig.CXT, "25", "4");
    /**
     * Holds the result of the last successful parse; a failed parse leaves the previous value in
     * place.
     */
    public LogStrategyParam strategyParam;
    /**
     * Param text behind strategyParam; equal text on a later call skips parsing.
     */
    public String lastParamJson;
    public boolean pendingRefresh = false;

    public LogStrategyHolder() {
        if (OKLogConfig.isDebug() && entity != null) {
            new StringBuilder().append("requestStrategy: rt:").append(entity.rt).append(", ret:").append(entity.ret)
                    .append(", param:").append(entity.param);
        }
    }


    public boolean isStrategyValid() {
        entity = JDReportInterface.getEntity(OKLogConfig.CXT, "25", "4");
        pendingRefresh = false;
        // Valid only when an entity exists and its ret is exactly "1".
        return entity != null && TextUtils.equals(entity.ret, "1");
    }



    public final String fetchParamString() {
        entity = JDReportInterface.getEntity(OKLogConfig.CXT, "25", "4");
        pendingRefresh = false;
        return entity != null ? entity.param : null;
    }

    public LogStrategyParam getStrategyParam() {
        String paramStr = fetchParamString();

        // While lastParamJson is null, a parse is tried on every call.
        if (lastParamJson == null || !TextUtils.equals(lastParamJson, paramStr)) {
            if (!TextUtils.isEmpty(paramStr) && isStrategyValid()) {
                // 策略参数有变化，重新解析
                try {
                    JSONObject paramObj = new JSONObject(paramStr);
                    LogStrategyParam parsed = new LogStrategyParam();
                    parsed.alc = paramObj.optString("alc", "");
                    parsed.level = paramObj.optString("level", "");
                    parsed.parseParams();
                    strategyParam = parsed;
                    // Set only after parseParams returns, so text that failed to parse is retried
                    // on the next call.
                    lastParamJson = paramStr;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (strategyParam == null) {
            // Empty fallback, kept until some param text parses.
            strategyParam = new LogStrategyParam();
        }
        return strategyParam;
    }

}
