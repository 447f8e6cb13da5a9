package com.jd.sentry.strategy;

import android.content.Context;

import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.entity.StategyEntity;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class ReportStrategy {
    protected final Context context;
    protected final String typeId;
    protected final String chId;

    public ReportStrategy(Context context, String typeId, String chId) {
        this.context = context;
        this.typeId = typeId;
        this.chId = chId;
    }

    /** On when the APM strategy for this type and channel says ret "1". */
    public boolean isEnable() {
        StategyEntity entity = JDReportInterface.getEntity(context, typeId, chId);
        return entity != null && "1".equals(entity.ret);
    }

    public boolean isEnabled() {
        return isEnable();
    }

    public void report(JSONObject data) {
        if (isEnable()) {
            JDReportInterface.report(context, typeId, chId, data);
        }
    }
}
