/*
 * Creates a fresh OkHttp event listener for each call, which stamps wall-clock milliseconds at
 * each phase of that call. If the request's tag is a Metrics object, callStart adopts and resets
 * it, and each later callback writes its time into the matching field. The listener's own connect
 * and TLS timestamps are kept whether or not such a tag exists. On callEnd the listener reports
 * total duration and handshake cost to the engine's weak-network detector; on callFailed it
 * reports the exception instead, in both cases only when a detector is configured.
 */
package com.weltetia.jdsdk.network.performance;

import com.weltetia.jdsdk.network.JDHttpTookit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class BaseEventListenerFactory implements EventListener.Factory {
    public static final String TAG = "DownloadEventListener";

    @Override
    public EventListener create(Call call) {
        // A new instance per call keeps the private timestamps and the metrics reference from
        // being shared between concurrent calls.
        RequestEventListener requestEventListener = new RequestEventListener();
        return requestEventListener;
    }

    public static EventListener.Factory newInstance() {
        return new BaseEventListenerFactory();
    }

    public static class RequestEventListener extends EventListener {
        /**
         * Assigned only in callStart from the request tag and stays null for untagged requests,
         * which is why every callback checks it before writing.
         */
        public Metrics metrics;
        private long mReqStartTimeStamp;//request start time
        private long mConnectStart;//connect start
        private long mConnectEnd;//connect end
        private long mSecureHandShakeStart;//https connect start
        private long mSecureHandShakeEnd;//https connect end

        // Reports call duration and handshake cost (or the failure) to the weak network detector.
        private void networkQualityDetect(boolean success, Exception e) {
            // Both outcomes are stamped with the current time when reported; on success the
            // durations below are computed from the private fields, not from metrics.
            long tcpEndTimeStamp = System.currentTimeMillis();
            if (success) {
                // Measured from callStart, for example a call started at 5000 and ending at 5300
                // reports 300 ms.
                long totalTimeInterval = tcpEndTimeStamp - mReqStartTimeStamp;//the network request total take times

                // Unset pairs stay 0 and contribute nothing, so a reused pooled connection (OkHttp
                // skips connect and TLS callbacks) or plain HTTP adds no cost; a new TLS
                // connection with connect 1000 to 1040 and handshake 1045 to 1120 gives 40 + 75 =
                // 115 ms.
                long tcpShakeTimeCostDiff = (mConnectEnd - mConnectStart) + (mSecureHandShakeEnd - mSecureHandShakeStart);
                if (JDHttpTookit.getEngine().getWeakNetworkDetector() != null) {
                    JDHttpTookit.getEngine().getWeakNetworkDetector().handleSuccessRequestMetrics(totalTimeInterval, tcpShakeTimeCostDiff, System.currentTimeMillis());
                }
            } else {
                // implement error dectect report
                if (JDHttpTookit.getEngine().getWeakNetworkDetector() != null) {
                    // The failure path reports only the exception and the time, with no duration.
                    JDHttpTookit.getEngine().getWeakNetworkDetector().handleFailedRequestMetrics(e, System.currentTimeMillis());
                }
            }
        }

        @Override
        public void callEnd(Call call) {
            super.callEnd(call);
            if (metrics != null)
                metrics.callEnd = System.currentTimeMillis();
            // The metrics stamp is written before reporting, so callEnd is already set if a
            // detector reads the shared Metrics object.
            networkQualityDetect(true, null);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);
            if (metrics != null)
                metrics.callFailed = System.currentTimeMillis();
            networkQualityDetect(false, ioe);
        }

        @Override
        public void callStart(Call call) {
            super.callStart(call);
            // Metrics travel as the request tag
            Request request = call.request();
            if (request.tag() != null && request.tag() instanceof Metrics) {
                metrics = (Metrics) request.tag();
                // Reset clears timestamps left by an earlier execution of the same tagged request,
                // while fields set outside this listener, such as queue and build times, survive.
                metrics.reset();
            }
            if (metrics != null)
                metrics.requestStart = System.currentTimeMillis();
            // Private start time used by networkQualityDetect, independent of whether metrics
            // exists.
            mReqStartTimeStamp = System.currentTimeMillis();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol);

            if (metrics != null)
                metrics.connectEnd = System.currentTimeMillis();

            // Paired with mConnectStart to give TCP connect time.
            mConnectEnd = System.currentTimeMillis();
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            // A failed connect is recorded only in metrics; the private connect fields keep
            // whatever the attempt set.
            if (metrics != null)
                metrics.connectFailed = System.currentTimeMillis();
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);
            if (metrics != null)
                metrics.connectStart = System.currentTimeMillis();

            mConnectStart = System.currentTimeMillis();
        }


        @Override
        public void connectionAcquired(Call call, Connection connection) {
            super.connectionAcquired(call, connection);
            // Fired for pooled and new connections alike, so Metrics prefers this stamp as the
            // moment the connection became usable.
            if (metrics != null)
                metrics.connectionAcquired = System.currentTimeMillis();
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            // Nothing is recorded on release.
            super.connectionReleased(call, connection);
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            super.dnsEnd(call, domainName, inetAddressList);
            if (metrics != null)
                metrics.dnsEnd = System.currentTimeMillis();
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            super.dnsStart(call, domainName);
            if (metrics != null)
                metrics.dnsStart = System.currentTimeMillis();
        }


        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            super.requestBodyEnd(call, byteCount);
            if (metrics != null) {
                metrics.requestBodyEnd = System.currentTimeMillis();
            }
        }

        @Override
        public void requestBodyStart(Call call) {
            super.requestBodyStart(call);

            if (metrics != null) {
                metrics.requestBodyStart = System.currentTimeMillis();
            }
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            super.requestHeadersEnd(call, request);

            if (metrics != null) {
                metrics.requestHeadersEnd = System.currentTimeMillis();
            }
        }

        @Override
        public void requestHeadersStart(Call call) {
            super.requestHeadersStart(call);

            if (metrics != null) {
                metrics.requestHeadersStart = System.currentTimeMillis();
            }
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);

            if (metrics != null) {
                metrics.responseBodyEnd = System.currentTimeMillis();
            }
        }

        @Override
        public void responseBodyStart(Call call) {
            super.responseBodyStart(call);

            if (metrics != null) {
                metrics.responseBodyStart = System.currentTimeMillis();
            }
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            super.responseHeadersEnd(call, response);

            if (metrics != null) {
                metrics.responseHeadersEnd = System.currentTimeMillis();
            }
        }

        @Override
        public void responseHeadersStart(Call call) {
            super.responseHeadersStart(call);

            if (metrics != null) {
                metrics.responseHeadersStart = System.currentTimeMillis();
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            super.secureConnectEnd(call, handshake);

            if (metrics != null) {
                metrics.secureConnectEnd = System.currentTimeMillis();
            }

            // Paired with mSecureHandShakeStart to give the TLS handshake part of the cost.
            mSecureHandShakeEnd = System.currentTimeMillis();
        }

        @Override
        public void secureConnectStart(Call call) {
            super.secureConnectStart(call);

            if (metrics != null) {
                metrics.secureConnectStart = System.currentTimeMillis();
            }

            mSecureHandShakeStart = System.currentTimeMillis();
        }
    }
}
