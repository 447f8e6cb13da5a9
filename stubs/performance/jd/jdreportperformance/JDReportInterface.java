package performance.jd.jdreportperformance;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import performance.jd.jdreportperformance.entity.StategyEntity;

/**
 * Stand-in for the maker's APM reporting SDK: the strategies it would fetch from its server are read
 * from the SharedPreferences file "jdreport_strategy" (key "typeId_chId", JSON {"ret","rt","param"}),
 * and reports are written to the console.
 */
public class JDReportInterface {
    static boolean testEnv;
    static String pin = "";

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static void updatePin(String account) {
        pin = account == null ? "" : account;
    }

    public static String getPin() {
        return pin;
    }

    public static StategyEntity getEntity(Context context, String typeId, String chId) {
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences("jdreport_strategy", Context.MODE_PRIVATE)
                .getString(typeId + "_" + chId, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            StategyEntity entity = new StategyEntity();
            entity.ret = o.optString("ret");
            entity.rt = o.optString("rt");
            entity.param = o.optString("param");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    public static void report(Context context, String typeId, String chId, JSONObject data) {
        Log.i("JDReport", typeId + "_" + chId + " pin=" + pin + " " + data);
    }
}
