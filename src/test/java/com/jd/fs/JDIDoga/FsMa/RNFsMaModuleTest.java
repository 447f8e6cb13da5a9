/*
 * Checks the analytics bridge module: what recordWithModel posts for each event type, the result
 * codes it settles with, and how the unpl values are stored and read back. setUp queues one empty
 * response on a MockWebServer, stores that server's "/log" URL as the report address in
 * PreferenceStore and only then builds the module. Every promise writes its first argument into
 * the shared one-slot answer array, and received() takes the next request, requires a POST and
 * parses its body as one JSON event. The tests assert right after each call, so they depend on the
 * module settling the promise before the call returns.
 */
package com.jd.fs.JDIDoga.FsMa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.jdma.device.PreferenceStore;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.ISwitchQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RNFsMaModuleTest {
    private final MockWebServer server = new MockWebServer();
    private RNFsMaModule module;
    /**
     * This is a one-element array so that the promise lambdas can assign to it. It holds the last
     * value the promise settled with, whether it was resolved or rejected.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse());
        server.start();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Set before the module is constructed, so that its reports go to the local server.
        PreferenceStore.getInstance(context).putString(JDMAImpl.KEY_SERVER_URL, server.url("/log").toString());
        module = new RNFsMaModule(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Promise promise() {
        // Resolve and reject both write the same slot, so the tests tell outcomes apart by the
        // "code" field and not by which callback ran.
        return new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]);
    }

    /**
     * Takes keys and values in turn, for example map("cls", "X") gives {cls: "X"}; a Map value
     * becomes a nested map.
     */
    private static ReadableMap map(Object... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Arguments.makeNativeMap(values);
    }

    private JSONObject received() throws Exception {
        // Waits up to 5 s; if nothing arrives, takeRequest returns null and getMethod throws,
        // which fails the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void clickIsSentAndSettles() throws Exception {
        Map<String, Object> extra = new HashMap<>();
        extra.put("floor", "3");
        module.recordWithModel("click", map("cls", "Home_Banner", "ctp", "HomePage", "spm", "a.b", "extra", extra), promise());
        assertEquals(0, ((ReadableMap) answer[0]).getInt("code"));
        JSONObject event = received();
        // A click is posted as event_type "cl", with cls sent as event_id and ctp sent as
        // page_name.
        assertEquals("cl", event.getString("event_type"));
        assertEquals("Home_Banner", event.getString("event_id"));
        assertEquals("HomePage", event.getString("page_name"));
        assertEquals("a.b", event.getString("spm"));
        assertEquals("3", event.getString("floor"));
    }

    @Test
    public void pvIsSentAndSettles() throws Exception {
        module.recordWithModel("pv", map("page_id", "Order_List", "rpd", "Home"), promise());
        assertEquals(0, ((ReadableMap) answer[0]).getInt("code"));
        JSONObject event = received();
        assertEquals("pv", event.getString("event_type"));
        assertEquals("Order_List", event.getString("page_id"));
        // rpd is posted under the name lastPage.
        assertEquals("Home", event.getString("lastPage"));
    }

    @Test
    public void reportSwitchOffSendsNothing() throws Exception {
        SwitchConfig.getInstance().setSwitchQuery(new ISwitchQuery() {
            @Override
            public String getValueByKey(String keyParams, String keyItem, String key) {
                // Gives "0" only for the isReport item and an empty string for every other item.
                return "isReport".equals(keyItem) ? "0" : "";
            }

            @Override
            public boolean isXTime() {
                return false;
            }
        });
        try {
            module.recordWithModel("click", map("cls", "Home_Banner"), promise());
            // With reporting switched off, the promise is still settled, but with code -1.
            assertEquals(-1, ((ReadableMap) answer[0]).getInt("code"));
            // A null after 300 ms means that nothing was posted.
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        } finally {
            // SwitchConfig is a shared singleton, so the query is cleared even when an assertion
            // fails, to keep it out of later tests.
            SwitchConfig.getInstance().setSwitchQuery(null);
        }
    }

    @Test
    public void unknownTypeResolvesMinusTwo() {
        // An event type that the module does not know, here "share", settles with -2.
        module.recordWithModel("share", map(), promise());
        assertEquals(-2, ((ReadableMap) answer[0]).getInt("code"));
    }

    @Test
    public void jdvAndUnplComeFromUpdateUnpl() {
        module.updateUnpl("u1", "g1", "p1");
        module.getUnpl(promise());
        assertEquals("u1", answer[0]);
        module.getJdv(promise());
        // The joined value is the three arguments of updateUnpl in order, separated by "|";
        // getUnpl returns only the first of them.
        assertEquals("u1|g1|p1", answer[0]);
    }
}
