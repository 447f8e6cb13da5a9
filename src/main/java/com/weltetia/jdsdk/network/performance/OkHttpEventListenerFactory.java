/*
 * Builds one OkHttp listener per call that records wall-clock times at each phase of the call:
 * DNS, connect, TLS handshake, request send and response. When the call ends or fails, the
 * listener fills a NetPerformanceReporter.Entity from those times and from the response headers,
 * then passes it to NetPerformanceReporter.reportPerformanceData. Reporting happens only when the
 * call's request tag is a volley Request whose isReportPerformance() is true, and at most once per
 * listener. A phase that never fires leaves its timestamp at 0, so a duration derived from it can
 * be meaningless.
 */
package com.weltetia.jdsdk.network.performance;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.utils.UrlUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.jdhttptoolkit.lib.R;
import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;

public class OkHttpEventListenerFactory implements EventListener.Factory {

    public static final String TAG = "EventListenerFactory";

    /**
     * Returns a new factory on each call; the factory itself holds no state.
     */
    public static EventListener.Factory newInstance() {
        return new OkHttpEventListenerFactory();
    }

    @Override
    public EventListener create(Call call) {
		// Each call gets its own listener, so its timestamps and flags are never shared between
		// concurrent calls.
		return new RequestEventListener();
	}

    public class RequestEventListener extends EventListener {
    	
    	/**
    	 * Set in callStart; NetPerformanceReporter later computes timing.total as the current time
    	 * minus this value.
    	 */
    	private long mReqStartTimeStamp;
    	
    	private long mConnectStart;
    	
    	private long mConnectEnd;
    	
    	private long mDNSStart;
    	
    	private long mDNSEnd;
    	
    	private long mSecureHandShakeStart;
    	
    	private long mSecureHandShakeEnd;
    	
    	private long mRequestSendStart;
    	
    	private long mRequestSendEnd;
    	
    	private long mResponseStart;
    	
    	private long mResponseEnd;
    	
    	/**
    	 * Only printed in the debug log, never copied into the reported entity.
    	 */
    	private boolean mConnectReused;

    	/**
    	 * Stays null unless the request tag is a volley Request, and a null value turns reporting
    	 * off for this call.
    	 */
    	public Request volleyRequest;
		private Response mResponse;
		/**
		 * Set before any data is built, so a second pass through collectDataAndReport returns at
		 * once.
		 */
		private boolean hasReportData;
		
        @Override
        public void callStart(Call call) {
        	// Other tag types are ignored, leaving volleyRequest null.
        	if(call.request().tag() != null && call.request().tag() instanceof Request) {
        		volleyRequest = (Request) call.request().tag();
        	}
        	mReqStartTimeStamp = System.currentTimeMillis();
        }
        
        @Override
        public void dnsStart(Call call, String domainName) {
        	super.dnsStart(call, domainName);
        	mDNSStart = System.currentTimeMillis();
        }
        
        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        	super.dnsEnd(call, domainName, inetAddressList);
        	mDNSEnd = System.currentTimeMillis();
        }
        
        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);
            mConnectStart = System.currentTimeMillis();

        }


        @Override
        public void requestHeadersStart(Call call) {
            super.requestHeadersStart(call);
            mRequestSendStart = System.currentTimeMillis();
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            super.connectionAcquired(call, connection);
            mConnectReused = true;
        }

        @Override
        public void secureConnectStart(Call call) {
            super.secureConnectStart(call);
            mSecureHandShakeStart = System.currentTimeMillis();
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            super.secureConnectEnd(call, handshake);
            mSecureHandShakeEnd = System.currentTimeMillis();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol);
            mConnectEnd = System.currentTimeMillis();
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            super.connectionReleased(call, connection);
        }

        @Override
        public void requestBodyStart(Call call) {
            super.requestBodyStart(call);

        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            super.requestBodyEnd(call, byteCount);
            // Overwrites the headers-end stamp when a request body is written.
            mRequestSendEnd = System.currentTimeMillis();
        }

        @Override
        public void requestHeadersEnd(Call call, okhttp3.Request request) {
            super.requestHeadersEnd(call, request);
            // For a request with no body this stays the final send-end time, which feeds
            // firstPackageTime = responseStart - requestSendEnd; e.g. send end 1000 and response
            // start 1180 give 180 ms.
            mRequestSendEnd = System.currentTimeMillis();

        }

        @Override
        public void responseHeadersStart(Call call) {
            super.responseHeadersStart(call);
            mResponseStart = System.currentTimeMillis();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            super.responseHeadersEnd(call, response);
            // Kept so that collectDataAndReport can read the status code and headers; it stays
            // null when the call fails before response headers arrive.
            mResponse = response;
        }

        @Override
        public void responseBodyStart(Call call) {
            super.responseBodyStart(call);
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);
            // Only shown in the debug log; the entity's requestEnd comes from the time of
            // reporting instead.
            mResponseEnd = System.currentTimeMillis();
        }

        @Override
        public void callEnd(Call call) {
            super.callEnd(call);
            // A null exception here makes errMsg an empty string.
            collectDataAndReport(call, null);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);
            collectDataAndReport(call, ioe);
        }
        
        private void collectDataAndReport(Call call, IOException ioe) {
        	// The whole body, including the debug log, is skipped for requests that do not opt in.
        	if (volleyRequest != null && volleyRequest.isReportPerformance()) {
        		if (hasReportData) {
        			return;
        		}
				hasReportData = true;
        		// Becomes timing.requestEnd, so NetPerformanceReporter's requestBodyTime is this
        		// value minus responseStart.
        		long reqEndTimeStamp = System.currentTimeMillis();
				if (OKLog.D) {
					StringBuilder builder = new StringBuilder();
					builder.append("【请求URL】 : " + call.request().url());
					builder.append("\n")
							.append("【请求整体时间】 : " + (reqEndTimeStamp  - mReqStartTimeStamp) + " " + "毫秒")
							.append("\n")
							.append("【Socket ReUsed】 : " + mConnectReused)
							.append("\n");
					builder.append("【Request Start Time】: ").append(mReqStartTimeStamp)
							.append("\n");
					builder.append("【DNS Start Time】: " ).append(mDNSStart).append("\n");
					builder.append("【DNS End   Time】: " ).append(mDNSEnd).append("\n");
					builder.append("【Connect Start Time】 : " ).append(mConnectStart)
							.append("\n");
					builder.append("【SSL Start Time】: " ).append(mSecureHandShakeStart).append("\n");
					builder.append("【SSL End Time】: " ).append(mSecureHandShakeEnd).append("\n");
					builder.append("【Connect End Time】 : " ).append(mConnectEnd)
							.append("\n");
					builder.append("【Sending Start Time】 : ").append(mRequestSendStart)
							.append("\n");
					builder.append("【Sending End Time】 : " ).append(mRequestSendEnd)
							.append("\n");
					builder.append("【Response Start Time】 : " ).append(mResponseStart)
							.append("\n");
					builder.append("【Response End Time】 : " ).append(mResponseEnd)
							.append("\n");
					builder.append("【request End Time】 : " ).append(reqEndTimeStamp);
					OKLog.d(TAG, builder.toString());
				}
				NetPerformanceReporter.Entity entity = new NetPerformanceReporter.Entity();
				NetPerformanceReporter.PerformanceTiming timing = new NetPerformanceReporter.PerformanceTiming();
				entity.timing = timing;
				timing.requestStart = mReqStartTimeStamp;
				timing.dnsStart = mDNSStart;
				timing.dnsEnd = mDNSEnd;
				timing.connectStart = mConnectStart;
				timing.sslStart = mSecureHandShakeStart;
				timing.sslEnd = mSecureHandShakeEnd;
				timing.connectEnd = mConnectEnd;
				timing.requestSendStart = mRequestSendStart;
				timing.requestSendEnd = mRequestSendEnd;
				timing.responseStart = mResponseStart;
				timing.requestEnd = reqEndTimeStamp;

				// Falls back to a localized string resource, and is replaced by the first
				// X-API-Request-Id header value when the response has one.
				entity.requestId = JdSdk.getInstance().getApplicationContext().getString(R.string.http_toolkit_unknown);
				if(mResponse != null && mResponse.headers("X-API-Request-Id") != null){
					List<String> requestIds = mResponse.headers("X-API-Request-Id");
					if(!requestIds.isEmpty()){
						entity.requestId = requestIds.get(0);
					}
				}
				// Defaults to empty strings so that these fields are never null when no response
				// or matching header exists.
				entity.traceId = "";
				entity.traceHit = "";
				entity.xArchVersion = "";

				if(mResponse != null){
					String fingerPrint = null;
					// The first X-MLAAS-AT value is parsed by UrlUtil.parseQueryParams, and its
					// "hit" and "id" entries, if present, become traceHit and traceId.
					List<String> fingerPrints = mResponse.headers("X-MLAAS-AT");
					if (!fingerPrints.isEmpty()) {
						fingerPrint = fingerPrints.get(0);
					}
					if(!TextUtils.isEmpty(fingerPrint)){
						Map<String, String> fingerPrintMap = UrlUtil.parseQueryParams(fingerPrint);
						if (!fingerPrintMap.isEmpty()) {
							if (fingerPrintMap.containsKey("hit")) {
								entity.traceHit = fingerPrintMap.get("hit");
							}
							if (fingerPrintMap.containsKey("id")) {
								entity.traceId = fingerPrintMap.get("id");
							}
						}
					}

					List<String> archVersions = mResponse.headers("X-ARCH-VERSION");
					if (!archVersions.isEmpty())
						entity.xArchVersion = archVersions.get(0);
				}

				HttpUrl httpUrl = call.request().url();
				if(httpUrl != null){
					entity.host = httpUrl.host();
					// A non-empty functionId query parameter becomes bizKey; otherwise the encoded
					// path is used, so "/a/b?x=1" gives "/a/b", while "?functionId=search" gives
					// "search".
					String functionId = httpUrl.queryParameter("functionId");
					if(!TextUtils.isEmpty(functionId)){
						entity.bizKey = functionId;
					}else{
						entity.bizKey = httpUrl.encodedPath();
					}
				}
				// Never set to anything but "0" here.
				entity.protocol = "0";//unknown
				if (mResponse != null) {
					// Only 2xx codes count as success; e.g. 304 gives isSuccess "0" and errCode
					// "304", while a call with no response gives "0" for both fields.
					entity.isSuccess = mResponse.code() >= 200
							&& mResponse.code() <= 299 ? "1" : "0";
					entity.errCode = String.valueOf(mResponse.code());
				} else {
					entity.isSuccess = "0";
					entity.errCode = "0";
				}
				if (ioe != null) {
					// May be null; NetPerformanceReporter then reports a generic "unknown
					// exception occured" message to the weak network detector for a failed
					// request.
					entity.errMsg = ioe.getMessage();
				} else {
					entity.errMsg = "";
				}
				// The reporter computes total and the per-phase durations, sets nqe, feeds the
				// weak network detector, and forwards the entity only when the engine has a
				// performance reporter.
				NetPerformanceReporter.reportPerformanceData(entity);
			}
		}
    }
}
