package performance.jd.jdreportperformance.entity;

/**
 * Stand-in for the maker's APM reporting SDK: the strategies it would fetch from its server are read
 * from the SharedPreferences file "jdreport_strategy" (key "typeId_chId", JSON {"ret","rt","param"}),
 * and reports are written to the console.
 */
public class StategyEntity {
    public String ret;
    public String rt;
    public String param;
}
