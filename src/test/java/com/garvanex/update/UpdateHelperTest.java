/*
 * Robolectric tests that check the update flow against a mock HTTP server standing in for the
 * store endpoint. Each test routes a bind to an in-process update service aimed at that server,
 * calls UpdateHelper.checkUpdate, then pumps the main looper until the listener fires. The
 * listener writes the shared fields resultCode and result, and the test asserts on them
 * afterwards.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsaza.appstore.AppStoreUpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private final MockWebServer store = new MockWebServer();
    /**
     * Integer.MIN_VALUE is the "no callback yet" marker that the wait loop in check polls; a real
     * result code replaces it.
     */
    private int resultCode = Integer.MIN_VALUE;
    private AppJson result;

    @After
    public void tearDown() throws Exception {
        store.shutdown();
    }

    /**
     * Enqueues exactly one reply, so the check must send exactly one request to the store;
     * takeRequest below consumes it.
     */
    private void check(String storeReply) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store.enqueue(new MockResponse().setBody(storeReply));
        Intent intent = new Intent("com.dorsaza.appstore.action.OPEN_API_UPDATE").setPackage("com.dorsaza.appstore");
        // The shadow answers any bindService whose intent equals this one with this component and
        // service instance, which carries the mock server URL.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.dorsaza.appstore", "AppStoreUpdateService"),
                new AppStoreUpdateService(app, store.url("/store/latest").toString()));
        UpdateHelper.checkUpdate(app, app.getPackageName(), new UpdateListener() {
            @Override
            public void onCheckResult(int code, AppJson json) {
                resultCode = code;
                result = json;
            }
        });
        // Ten-second deadline. Idling the main looper runs callbacks posted there, and the short
        // sleep gives background threads time to finish. If the deadline passes, resultCode stays
        // MIN_VALUE and the caller's assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (resultCode == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // takeRequest blocks until the request arrives; the path proves the package name is sent
        // as the packName query parameter.
        assertEquals("/store/latest?packName=" + app.getPackageName(), store.takeRequest().getPath());
    }

    /**
     * Store replies are built relative to this installed version code, so the tests hold for
     * whatever version the test app reports.
     */
    private long installedVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
    }

    @Test
    public void aNewerVersionInTheStoreAnswersNewVersion() throws Exception {
        // The store reports one above the installed version, for example 1 installed and 2
        // offered, so code 1 is expected; isUpdateForce is sent as the string "1".
        check("{\"versionCode\":" + (installedVersion() + 1) + ",\"versionName\":\"9.9\",\"isUpdateForce\":\"1\"}");
        assertEquals(1, resultCode);
        assertEquals("9.9", result.versionName);
        assertEquals("1", result.getUpdateForce());
    }

    @Test
    public void theInstalledVersionInTheStoreAnswersNoNewVersion() throws Exception {
        // Equal versions expect code 0 and a non-null AppJson whose versionName stays unset, even
        // though the reply carried "1.0".
        check("{\"versionCode\":" + installedVersion() + ",\"versionName\":\"1.0\"}");
        assertEquals(0, resultCode);
        assertNull(result.versionName);
    }
}
