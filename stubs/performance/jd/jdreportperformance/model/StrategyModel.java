package performance.jd.jdreportperformance.model;

/**
 * Stand-in for the maker's APM reporting SDK: the strategies it would fetch from its server are read
 * from the SharedPreferences file "jdreport_strategy" (key "typeId_chId", JSON {"ret","rt","param"}),
 * and reports are written to the console.
 */
public class StrategyModel {
    private static final StrategyModel INSTANCE = new StrategyModel();

    public static StrategyModel getInstance() {
        return INSTANCE;
    }

    /** The strategies are read on each ask, so there is nothing to fetch first. */
    public void initStrategy() {
    }
}
