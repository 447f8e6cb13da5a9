package com.weltetia.jdsdk.network.performance;

import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.xdownloader.impl.ReporterDelegate;

import java.util.Map;

/**
 * This class is responsible for collecting and reporting
 * various performance parameters involved in the network connection.
 *
 */
public class NetPerformanceReporter {

    /**
     * Class for storing entity information related to network performance data.
     */
    public static class Entity{
        public String requestId;//server request id
        public String errCode;
        public String errMsg;
        public PerformanceTiming timing;
        public String host;
        public String bizKey;
        public String protocol;
        public String isSuccess;// if the request is succeed;

        public String traceId;
        public String traceHit;
        public String xArchVersion;
        public String nqe;//weak network tag

        /**
         * Returns the timing data as a JSON string.
         *
         * @return a JSON string of timing data
         */
        public String getTimingStr(){
            // A null timing gives an empty string, not an empty JSON object.
            if(timing != null){
                JDJSONObject jdjsonObject = new JDJSONObject();
                // Only raw timestamps are written here. The derived durations in PerformanceTiming
                // are left out.
                jdjsonObject.put("requestStart", Long.valueOf(timing.requestStart));//time request start execution; currentTimeMillis()
                jdjsonObject.put("dnsStart", Long.valueOf(timing.dnsStart));// time dns start execution;
                jdjsonObject.put("dnsEnd", Long.valueOf(timing.dnsEnd));//time dns end execution;
                jdjsonObject.put("connectStart", Long.valueOf(timing.connectStart));//time connect to remote server start execution;
                jdjsonObject.put("sslStart", Long.valueOf(timing.sslStart));//time ssl handshake start execution;
                jdjsonObject.put("sslEnd", Long.valueOf(timing.sslEnd));//time ssl handshake end execution;
                jdjsonObject.put("connectEnd", Long.valueOf(timing.connectEnd));//time connect to remote server end execution; cost time: connectEnd - connectStart;
                jdjsonObject.put("requestSendStart", Long.valueOf(timing.requestSendStart));//time request headers start send;
                jdjsonObject.put("requestSendEnd", Long.valueOf(timing.requestSendEnd));//time request body finish send;
                jdjsonObject.put("responseStart", Long.valueOf(timing.responseStart));//time response start received; cost time: responseStart - requestSendEnd;
                jdjsonObject.put("requestEnd", Long.valueOf(timing.requestEnd));//time request finished; cost time: requestEnd - responseStart;
                return jdjsonObject.toString();
            }
            return "";
        }

        /**
         * Determines if the request is considered slow based on the total time.
         *
         * @return true if the request is slow, false otherwise
         */
        public boolean isSlowRequest() {
            // The threshold is in seconds, while total is in ms. Zero or a negative value turns
            // slow detection off.
            int slowThresholdTime = RuntimeConfigHelper.getSlowRequestThreshold();
            boolean isSlowRequest = false;
            if (slowThresholdTime > 0) {
                // 1000L makes the multiplication long so a large threshold cannot overflow int.
                // With threshold 3, 3001 ms is slow and 3000 ms is not.
                if (timing != null && timing.total > slowThresholdTime * 1000L) {
                    isSlowRequest = true;
                }
            }
            return isSlowRequest;
        }
    }

    /**
     * Class that is responsible for storing
     * the timing data of the request.
     */
    public static class PerformanceTiming{
        public long total;//total time cost;
        public long firstPackageTime;//time from request body sent to response start received;
        public long requestBodyTime;//time from response start received to request end;
        public long dnsLookTime;//dns request cost time;
        public long connectTime;//connect cost time;
        public long sslHandshake;//SSL handshake cost time;

        //below data for analysis;
        public long requestStart;//time request start execution; currentTimeMillis()
        public long dnsStart;// time dns start execution;
        public long dnsEnd;//time dns end execution;
        public long connectStart;//time connect to remote server start execution;
        public long sslStart;//time ssl handshake start execution;
        public long sslEnd;//time ssl handshake end execution;
        public long connectEnd;//time connect to remote server end execution; cost time: connectEnd - connectStart;
        public long requestSendStart;//time request headers start send;
        public long requestSendEnd;//time request body finish send;
        public long responseStart;//time response start received; cost time: responseStart - requestSendEnd;
        public long requestEnd;//time request finished; cost time: requestEnd - responseStart;
    }

    /**
     * Report download performance data. This method is responsible for reporting
     * the performance data of a download process, including the success
     * status. It also takes the URL of the download and the HTTP response
     * and error information into account.
     *
     * @param isSuccess whether the download was successful
     * @param url the URL of the download
     * @param httpResponse the HTTP response of the download
     * @param httpError the HTTP error of the download
     */
    public static void reportDownloadPerfData(boolean isSuccess, String url, HttpResponse httpResponse, HttpError httpError) {
        try {
            // Any failure, including a missing engine or reporter, is swallowed so reporting never
            // breaks the download path.
            Map<String, String> map = ReporterDelegate.buildDownloadPerfData(isSuccess, url, null, null, httpResponse, httpError);
            JDHttpTookit.getEngine().getPerformanceReporter().reportDownloadPerfData(map);
        } catch (Throwable e) {
        }
    }

    /**
     * Report performance data. This method is responsible for reporting
     * the performance data of a network request. It also feeds the timing
     * or the failure of the request to the weak network detector.
     *
     * @param entity the entity containing the metrics of the performance data
     */
    public static void reportPerformanceData(Entity entity){
        // Without a performance reporter nothing happens at all, and the weak network detector is
        // not fed either.
        if(JDHttpTookit.getEngine().getPerformanceReporter() != null){
            // Only the exact string "1" counts as success. A null or any other value takes the
            // failure branch.
            if(TextUtils.equals(entity.isSuccess,"1")){
                // With timing null on success, the detector is not called, but the entity is still
                // reported below.
                if(entity.timing != null){
                    // total runs from requestStart to this moment, not to timing.requestEnd. For
                    // example, requestStart 1000 and now 1450 give total 450 ms.
                    long requestEnd = System.currentTimeMillis();
                    entity.timing.total = requestEnd - entity.timing.requestStart;

                    //for weak network detector ;
                    long connectEnd = entity.timing.connectEnd;
                    long connectStart = entity.timing.connectStart;
                    long sslHandshakeEnd = entity.timing.sslEnd;
                    long sslHandshakeStart = entity.timing.sslStart;
                    // Connect time plus TLS handshake time, passed to the detector as the connect
                    // cost. For example, connect 1000→1080 and ssl 1020→1060 give 80 + 40 = 120
                    // ms.
                    long connectTimeOut = (connectEnd - connectStart + sslHandshakeEnd - sslHandshakeStart);
                    // Each duration is the difference of two raw stamps. A phase whose events
                    // never fired leaves both stamps at 0, so it yields 0.
                    entity.timing.dnsLookTime = entity.timing.dnsEnd - entity.timing.dnsStart;
                    entity.timing.connectTime = entity.timing.connectEnd - entity.timing.connectStart;
                    entity.timing.sslHandshake = entity.timing.sslEnd - entity.timing.sslStart;
                    entity.timing.firstPackageTime = entity.timing.responseStart - entity.timing.requestSendEnd;
                    entity.timing.requestBodyTime = entity.timing.requestEnd - entity.timing.responseStart;
                    if (JDHttpTookit.getEngine().getWeakNetworkDetector() != null) {
                        // The detector gets its own fresh timestamp, separate from the one used
                        // for total.
                        JDHttpTookit.getEngine().getWeakNetworkDetector().handleSuccessRequestMetrics(entity.timing.total, connectTimeOut, System.currentTimeMillis());
                    }
                }
            }else{
                if (JDHttpTookit.getEngine().getWeakNetworkDetector() != null) {
                    // An empty or null errMsg is replaced by a fixed message, so the detector
                    // always gets an exception with text.
                    JDHttpTookit.getEngine().getWeakNetworkDetector().handleFailedRequestMetrics(!TextUtils.isEmpty(entity.errMsg) ? new Exception(entity.errMsg) : new Exception("unknown exception occured"), System.currentTimeMillis());
                }
            }
            // nqe is read after the detector has seen this request, so it already reflects this
            // outcome. It is "Unknown" when there is no detector.
            if (JDHttpTookit.getEngine().getWeakNetworkDetector() != null) {
                entity.nqe = JDHttpTookit.getEngine().getWeakNetworkDetector().getNetworkStateName();
            } else {
                entity.nqe = "Unknown";
            }
            // Derived durations are filled only on the success path. On failure they stay 0 and
            // only the raw stamps are set.
            JDHttpTookit.getEngine().getPerformanceReporter().reportPerformanceData(entity);
        }
    }


}
