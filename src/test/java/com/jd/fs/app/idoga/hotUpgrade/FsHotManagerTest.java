/*
 * Points the helper's virtual host at either a closed loopback port or a MockWebServer, then calls
 * checkHotUpdate and waits on a latch for the answer map. The host is set on a fresh helper
 * instance before each module is built. The first test's two checks must run in that order,
 * because the first leaves saved update info that changes the second answer.
 */
package com.jd.fs.app.idoga.hotUpgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.app.idoga.module.RNFsMainModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.ReactSharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import java.util.concurrent.TimeUnit;

/**
 * RNFsMainModule.checkHotUpdate through FsHotManager when the version server can't be reached: the
 * app's bundled update info answers the first time, a failure once update info was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FsHotManagerTest {

    @Test
    public void unreachableServerFallsBackToTheBundledInfoOnlyWhileNoneIsSaved() throws Exception {
        JDReactHelper.newInstance().setVirtualHost(null, "127.0.0.1:1"); // closed loopback port
        RNFsMainModule module = new RNFsMainModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        // With no update info saved yet, the failed request is expected to answer code 0 and to
        // store an empty JSON array as the update info.
        ReadableMap first = check(module);
        assertEquals(0, first.getInt("code"));
        assertEquals("没有新版本信息", first.getString("message"));
        assertEquals("[]", ReactSharedPreferenceUtils.getUpdateInfo());

        // Now that info is saved, the same unreachable server is expected to give code -1.
        ReadableMap second = check(module);
        assertEquals(-1, second.getInt("code"));
        assertEquals("检查更新请求失败", second.getString("message"));
    }

    @Test
    public void versionServerNamedWithItsSchemeAnswersTheCheck() throws Exception {
        MockWebServer server = new MockWebServer();
        // The mocked reply lists one plugin under result.upgradeInfo. The check is expected to
        // answer code 1 with that JSON passed back in jsonData.
        server.enqueue(new MockResponse().setBody("{\"result\":{\"upgradeInfo\":[{\"pluginUpdateName\":\"JDReactIdago\"}]}}"));
        server.start();
        // a plain-http loopback server, as the app's setting hot_update_host names one
        JDReactHelper.newInstance().setVirtualHost(null, "http://127.0.0.1:" + server.getPort());
        ReadableMap answer = check(new RNFsMainModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())));
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getString("jsonData").contains("JDReactIdago"));
        // The request path carrying functionId=getReactVersion shows the check really went to the
        // mocked host.
        assertTrue(server.takeRequest().getPath().contains("functionId=getReactVersion"));
        server.shutdown();
    }

    @Test
    public void upgradeInfoWithNothingToDownloadIsAnswered() {
        RNFsMainModule module = new RNFsMainModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        final ReadableMap[] answer = new ReadableMap[1];
        // a plugin without a version: nothing to download
        module.downloadAndReloadRN("[{\"moduleCode\":\"JDReactIdago\"}]", new PromiseImpl(args -> answer[0] = (ReadableMap) args[0], null));
        // The answer is read without a latch, so this test expects the promise to be resolved
        // before downloadAndReloadRN returns.
        assertEquals(0, answer[0].getInt("code"));
    }

    /**
     * Passes "0" as the first argument and waits up to ten seconds. Reject is null and only
     * resolve counts down, so an answer through reject ends as a timeout failure.
     */
    private static ReadableMap check(RNFsMainModule module) throws Exception {
        final ReadableMap[] answer = new ReadableMap[1];
        final CountDownLatch done = new CountDownLatch(1);
        module.checkHotUpdate("0", new PromiseImpl(args -> {
            answer[0] = (ReadableMap) args[0];
            done.countDown();
        }, null));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer[0];
    }
}
