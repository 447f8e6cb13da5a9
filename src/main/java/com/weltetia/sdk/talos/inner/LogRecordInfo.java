package com.weltetia.sdk.talos.inner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log entry as LogX records it: its JSON content and where and when it was written.
 */
public class LogRecordInfo {

    public String logContent;
    public long createTime;
    public int logLevel;
    public boolean mainThread;
    public long threadId;
    public String threadName;
    public int processId;

    /**
     * The line written to the day's file, before encryption.
     */
    public String toLine() throws JSONException {
        JSONObject line = new JSONObject();
        line.put("c", logContent);
        line.put("f", logLevel);
        line.put("l", createTime);
        line.put("n", threadName);
        line.put("i", threadId);
        line.put("p", processId);
        line.put("m", mainThread);
        return line.toString();
    }
}
