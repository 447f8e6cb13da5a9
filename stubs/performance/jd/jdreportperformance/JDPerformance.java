package performance.jd.jdreportperformance;

import android.content.Context;

import performance.jd.jdreportperformance.minterface.InitInformation;

/**
 * Stand-in for the maker's APM reporting SDK: the strategies it would fetch from its server are read
 * from the SharedPreferences file "jdreport_strategy" (key "typeId_chId", JSON {"ret","rt","param"}),
 * and reports are written to the console.
 */
public class JDPerformance {
    public static InitInformation information;

    public static void init(Context context, boolean mainProcess, InitInformation info) {
        information = info;
    }
}
