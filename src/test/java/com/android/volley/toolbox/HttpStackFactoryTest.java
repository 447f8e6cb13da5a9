/*
 * Exercises two network paths under Robolectric. The first is the Cronet stack from
 * HttpStackFactory, which opens connections through CronetBundleBridge.engineBridge and fails with
 * a NetworkError while that field is unset. The second is ArtNetworkStrategy, which rewrites
 * request schemes and maps exceptions to error types. setUp initialises JDHttpTookit before each
 * test. tearDown clears the static bridge so one test's bridge does not carry into the next, and
 * it stops the MockWebServer.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.LibType;
import com.android.volley.Request;
import com.android.volley.error.HttpsError;
import com.android.volley.error.IpError;
import com.android.volley.error.JsonExceptionError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.InternalConfiguration;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;
import com.weltetia.jdsdk.pandora.CronetBundleBridge;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpStackFactoryTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        JDHttpTookit.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        CronetBundleBridge.engineBridge = null;
        server.shutdown();
    }

    private static FastJsonObjectRequest request(int method, String url, String body) {
        return new FastJsonObjectRequest(method, url, response -> { }, error -> { }, body);
    }

    @Test
    public void aRequestOnTheCronetStackGoesThroughTheEngineBridge() throws Exception {
        FastJsonObjectRequest request = request(Request.Method.POST, "http://localhost/x?functionId=f1", "{\"q\":1}");
        HttpStack cronet = new HttpStackFactory().getStack(LibType.type_cronet);
        try {
            // engineBridge is still null here, so performRequest must throw. The NetworkError
            // wraps EngineNotInitializeException, and bit 7 (value 128) of the warning value gets
            // set.
            new BasicNetwork(cronet).performRequest(request);
            fail("no engine bridge");
        } catch (NetworkError e) {
            assertTrue(e.getCause() instanceof CronetBundleBridge.EngineNotInitializeException);
            assertTrue((AirEarlyWarning.getInstance().getWaringValue() & (1 << 7)) != 0);
        }

        // The loaded engine hands in its bridge; here it opens the platform's connections.
        CronetBundleBridge.engineBridge = new CronetBundleBridge.IBridge() {
            public HttpURLConnection openConnection(URL url) {
                try {
                    return (HttpURLConnection) url.openConnection();
                } catch (Exception e) {
                    return null;
                }
            }

            public void reportError(String sceneId, Exception ex) { }

            public void setTimeout(HttpURLConnection connection, int timeoutMills) { }
        };
        // The response is queued before start, so the server has it ready for the first request it
        // receives.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody("{\"code\":\"0\"}"));
        server.start();
        // The request was built against localhost with no port; pointing it at the started server
        // lets the bridge's platform connection reach it.
        request.setUrl(server.url("/client.action").toString());
        com.android.volley.NetworkResponse response = new BasicNetwork(cronet).performRequest(request);
        assertEquals("0", request.parseNetworkResponse(response).result.optString("code"));
        // The server never sends X-Protocol-Type, so this header on the response comes from the
        // Cronet stack.
        assertEquals("1", response.headers.get("X-Protocol-Type"));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("{\"q\":1}", recorded.getBody().readUtf8());
        assertTrue(recorded.getHeader("User-Agent").startsWith("sprite/1.0.0;"));
    }

    @Test
    public void artStrategyForcesTheSchemeAndClassifiesErrors() {
        ArtNetworkStrategy strategy = new ArtNetworkStrategy(new BasicNetwork(new HurlStack()));
        FastJsonObjectRequest uniform = request(Request.Method.GET, "http://api.example/client.action", null);
        // For the uniform host, the http scheme is forced to https, and after setForceHttp(true)
        // the URL keeps http.
        assertEquals("https://api.example/client.action", strategy.prepareRequest(uniform, InternalConfiguration.UNIFORM_HOST).getUrl());
        uniform.setForceHttp(true);
        assertEquals("http://api.example/client.action", strategy.prepareRequest(uniform, InternalConfiguration.UNIFORM_HOST).getUrl());

        List<VolleyError> errors = new ArrayList<>();
        FastJsonObjectRequest plain = request(Request.Method.GET, "http://10.0.0.1/x", null);
        plain.setDomainRequest(false);
        // The list fills in this order. IpError comes from a timeout on a non-domain request to a
        // bare IP. JsonExceptionError comes from a JSONException with an empty body.
        // HttpsDomainError comes from a timeout on an https domain request on the default lib.
        // PrivateProtocolError comes from the same timeout once the lib type is Cronet.
        strategy.handleError(plain, (r, e) -> errors.add(e), new SocketTimeoutException(), null, null, null, 0);
        FastJsonObjectRequest https = request(Request.Method.GET, "https://api.example/x", null);
        strategy.handleError(https, (r, e) -> errors.add(e), new JSONException("bad"), null, new byte[0], null, 0);
        strategy.handleError(https, (r, e) -> errors.add(e), new SocketTimeoutException(), null, null, null, 0);
        // Only the lib type changes between this call and the one before, so the change in error
        // class follows from it alone.
        https.setNetLibType(LibType.type_cronet);
        strategy.handleError(https, (r, e) -> errors.add(e), new SocketTimeoutException(), null, null, null, 0);
        assertSame(IpError.class, errors.get(0).getClass());
        assertSame(JsonExceptionError.class, errors.get(1).getClass());
        assertSame(HttpsError.HttpsDomainError.class, errors.get(2).getClass());
        assertSame(HttpsError.PrivateProtocolError.class, errors.get(3).getClass());
    }
}
