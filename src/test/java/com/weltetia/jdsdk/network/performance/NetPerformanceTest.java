/*
 * Checks how OkHttp events reach NetworkQualityDetector. The first test sends calls to a closed
 * local port through a client built with OkHttpEventListenerFactory, tagged with a Volley request.
 * It expects one failed metric once that request has setReportPerformance(true), and none before.
 * The second test fills a detector's metric queue by hand and checks the network state it computes
 * at two points.
 */
package com.weltetia.jdsdk.network.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.volley.Request;
import com.android.volley.toolbox.FastJsonObjectRequest;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.nqe.NetworkQualityDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class NetPerformanceTest {

    /**
     * Port 0 asks the OS for a free port, which is closed again before the call, so the connection
     * fails; the expected IOException is swallowed.
     */
    private static void callClosedPort(OkHttpClient client, Object tag) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // The Volley request rides along as the OkHttp tag, which is where the event listener
            // can find it.
            client.newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + port + "/x").tag(tag).build()).execute();
        } catch (IOException expected) {
        }
    }

    @Test
    public void aFailedReportedRequestReachesTheWeakNetworkDetector() throws Exception {
        NetworkQualityDetector detector = JDHttpTookit.initialize(RuntimeEnvironment.getApplication()).getWeakNetworkDetector();
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(OkHttpEventListenerFactory.newInstance()).build();
        FastJsonObjectRequest request = new FastJsonObjectRequest(Request.Method.GET, "http://127.0.0.1/x", r -> { }, e -> { }, null);

        callClosedPort(client, request);
        // A request not marked for reporting leaves the queue empty, even though its call failed.
        assertEquals(0, detector.metricsQueue.size());

        request.setReportPerformance(true);
        callClosedPort(client, request);
        assertEquals(1, detector.metricsQueue.size());
        assertFalse(detector.metricsQueue.peekFirst().success);
    }

    @Test
    public void aSuccessRateRisingWellBelowNinetyPercentReadsAsGood() {
        JDHttpTookit.initialize(RuntimeEnvironment.getApplication());
        // A separate detector with its metrics reset starts from an empty queue, apart from the
        // one the toolkit holds.
        NetworkQualityDetector detector = new NetworkQualityDetector();
        detector.resetMetrics();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 11; i++) {
            NetworkQualityDetector.NQEMetrics metrics = new NetworkQualityDetector.NQEMetrics();
            // Every metric shares one timestamp, so all of them count as recent together.
            metrics.occurTime = now;
            // Successes are i = 0 and i = 5..10; addFirst puts the newest at the head.
            metrics.success = i == 0 || i >= 5;
            detector.metricsQueue.addFirst(metrics);
            if (i == 4) {
                // one request in five succeeded
                detector.computeNetworkState();
                // At i = 4 the queue holds five entries and only the first succeeded, so the rate
                // is 1/5 = 0.2.
                assertEquals(NetworkQualityDetector.NetworkQualityType.BAD, detector.networkState);
            }
        }
        // seven in eleven now: the rate is still below 0.9 but rose by more than 0.2
        detector.computeNetworkState();
        // 7/11 ≈ 0.64 is a rise of about 0.44 over 0.2.
        assertEquals(NetworkQualityDetector.NetworkQualityType.GOOD, detector.networkState);
    }
}
