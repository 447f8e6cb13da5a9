package com.weltetia.lib.userAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置: the values UserAnalysis answers. httpEnvironment is the report server's base URL.
 */
public class UserAnalysisConfig {

    public String appKey;

    public String userId;

    /**
     * Events per report request; ReportSender caps it at 30.
     */
    public int maxBatchSize = 5;

    public String httpEnvironment;

    /**
     * Page names by activity class name, taken before the class name itself.
     */
    public Map<String, String> pageNameMap = new HashMap<>();

    public boolean useFullClassName;

    public boolean keepRawPageName;

    public PageNameHandler pageNameHandler;

    /**
     * Turns an activity class name into the reported page name.
     */
    public interface PageNameHandler {
        String handle(String className);
    }
}
