/*
 * Checks JDCNHttpClient against a local MockWebServer. The first call sends a request with a body
 * and a header and reads back an error status unchanged. The second call goes to the same URL
 * after the server is shut down and must come back with code -1. After that failure,
 * PooledHttpCaller's shared pending list must be empty.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class JDCNHttpClientTest {

    @Test
    public void postsTheBodyAndReadsTheAnswerOrGivesMinusOne() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 403 is queued so the client is seen passing a non-2xx status and its body back as the
        // response, not turning them into a failure.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("denied"));
        server.start();
        String url = server.url("/risk").toString();
        JDCNHttpResponse answer = JDCNHttpClient.create(0).execute(new JDCNHttpCaller.NetworkRequest.Builder()
                .setUrl(url).setBody("{\"a\":1}").addHeader("X-Token", "t").build());
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"a\":1}", sent.getBody().readUtf8());
        assertEquals("t", sent.getHeader("X-Token"));
        assertEquals(403, answer.getCode());
        assertEquals("denied", answer.body);
        // Shutting the server down makes the same URL unreachable, so the next call takes the
        // failure path.
        server.shutdown();

        JDCNHttpResponse failed = JDCNHttpClient.create(0).execute(new JDCNHttpCaller.NetworkRequest.Builder().setUrl(url).build());
        assertEquals(-1, failed.getCode());
        // The failed call must not stay in the pending list of the singleton caller, which every
        // client shares.
        assertTrue(PooledHttpCaller.getInstance().pendingRequests.isEmpty());
    }
}
