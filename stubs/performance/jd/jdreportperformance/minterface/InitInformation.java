package performance.jd.jdreportperformance.minterface;

/**
 * Stand-in for the maker's APM reporting SDK: the strategies it would fetch from its server are read
 * from the SharedPreferences file "jdreport_strategy" (key "typeId_chId", JSON {"ret","rt","param"}),
 * and reports are written to the console.
 */
public class InitInformation {
    public int logLevel;
    public String deviceManufacture;
    public String screenInfo;
    public String guid;
    public String env;
    public String appId;
    public boolean debug;
    public IPerformanceController controller;

    public interface IPerformanceController {
        String queryIpByHost(String host);

        String getAccountId();

        boolean isCloseReporting();

        String getCurrentMode();
    }
}
