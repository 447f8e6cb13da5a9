/*
 * Holds wall-clock millisecond timestamps for one request's lifecycle and derives phase durations
 * from them. The event listener fills the per-call fields. adding2Queue, buildJdRequest,
 * deliverResponseEnd, isRetry and downGradeType are never written by the listener, so another
 * component must set them. dumpSelf serializes five derived durations as a JSON string.
 */
package com.weltetia.jdsdk.network.performance;

import com.jd.framework.json.JDJSONObject;

public class Metrics {

    public enum DownGradeType {
        TYPE_LOCAL_DNS,

        TYPE_HTTP_DNS,

        TYPE_EQUIVALENT_DOMAIN,

        TYPE_SOA,
    }

    public DownGradeType downGradeType;

    public long adding2Queue;
    public long buildJdRequest;
    public long requestStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long connectEnd;
    public long connectFailed;
    public long connectionAcquired;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long callEnd;
    public long callFailed;
    public boolean isRetry;
    public long deliverResponseEnd;

    public long getQueueTime() {
        // Time spent waiting before the call started, such as requestStart 1200 minus adding2Queue
        // 1000 giving 200.
        return requestStart - adding2Queue;
    }

    /**
     * Time from call start until a connection is available; falls back to connectEnd when none was acquired.
     */
    public long getConnectionTime() {
        if (connectionAcquired > 0) {
            // Example: requestStart 1000 and connectionAcquired 1060 gives 60; unset fields are 0,
            // which is why the check uses > 0.
            return connectionAcquired - requestStart;
        }
        return connectEnd - requestStart;
    }

    /**
     * Time from connection until the first response headers arrive.
     */
    public long getFirstPackageTime() {
        // Same fallback as getConnectionTime: acquired at 1060 and headers starting at 1200 gives
        // 140.
        long startTime = connectionAcquired > 0 ? connectionAcquired : connectEnd;
        return responseHeadersStart - startTime;
    }

    public long getTotalTime() {
        // Spans enqueueing through delivery, so both ends come from outside the listener and reset
        // leaves them intact.
        return deliverResponseEnd - adding2Queue;
    }

    public long getRequestBodyTime() {
        // Measures from the start of response headers to callEnd, which covers reading the
        // response rather than sending the request body.
        return callEnd - responseHeadersStart;
    }

    /**
     * Clears the per-call timestamps; queue, build and delivery times are kept.
     */
    public void reset() {
        requestStart = 0;
        dnsStart = 0;
        dnsEnd = 0;
        connectStart = 0;
        connectEnd = 0;
        connectFailed = 0;
        connectionAcquired = 0;
        secureConnectStart = 0;
        secureConnectEnd = 0;
        requestHeadersStart = 0;
        requestHeadersEnd = 0;
        requestBodyStart = 0;
        requestBodyEnd = 0;
        responseHeadersStart = 0;
        responseHeadersEnd = 0;
        responseBodyStart = 0;
        responseBodyEnd = 0;
        callEnd = 0;
        callFailed = 0;
    }

    public String dumpSelf() {
        JDJSONObject jsonObject = new JDJSONObject();
        // Values are computed at dump time from the current fields, so a dump taken mid-call can
        // contain negative or partial durations.
        jsonObject.put("QueueTime", getQueueTime());
        jsonObject.put("ConnectionTime", getConnectionTime());
        jsonObject.put("FirstPackageTime", getFirstPackageTime());
        jsonObject.put("RequestBodyTime", getRequestBodyTime());
        jsonObject.put("TotalTime", getTotalTime());
        return jsonObject.toJSONString();
    }
}
