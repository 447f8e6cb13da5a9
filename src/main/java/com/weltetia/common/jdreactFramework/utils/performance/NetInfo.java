package com.weltetia.common.jdreactFramework.utils.performance;

/**
 * One request of a React page, timed from its start to its answer.
 */
public class NetInfo {
    public String functionID;
    public String startTime;
    public String endTime;
    public String errMsg;
    public String errCode;
}
