/*
 * Runs JDReactHotUpdateAdapter end to end against a MockWebServer, along with the JSON request
 * that asks for updates. download enqueues a zipped bundle and hands the adapter a JSON descriptor
 * with the module code, version 2.0, the server URL and an MD5. It then waits on a latch for the
 * map the promise resolves with. One test expects code 1, a recorded version, a local bundle, and
 * code 3 when the same version is asked for again. Another expects code 0 and no version when the
 * digest is wrong. call starts a JDReactHttpSetting request and returns the parsed JSON, or null
 * when onError fires.
 */
package com.jd.fivestar.miniapp.update.hot.jdreact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;
import com.weltetia.jdsdk.xdownloader.impl.Md5Checker;
import com.weltetia.jdreact.plugin.network.OKHttpJDReactHttpSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The hot update through JDReactHotUpdateAdapter, the bundle coming from a loopback server; and
 * the framework's JSON call that asks for the updates.
 */
@RunWith(RobolectricTestRunner.class)
public class JDReactHotUpdateAdapterTest {

    /**
     * JUnit builds a fresh instance per test, so each test gets its own server and adapter.
     */
    private final MockWebServer server = new MockWebServer();
    private final JDReactHotUpdateAdapter adapter = new JDReactHotUpdateAdapter(new ReactContext(RuntimeEnvironment.getApplication()));

    @After
    public void stop() throws Exception {
        // Releases the server's port after every test, whatever the outcome.
        server.shutdown();
    }

    @Test
    public void downloadSavesTheBundleAndReportsItsVersionThenTheSameVersionIsNotDownloadedAgain() throws Exception {
        // A single entry named after the module's bundle file, so the adapter finds the bundle it
        // expects inside the archive.
        byte[] zip = zip("JDReactIdago.jsbundle", "var a = 1;");
        // The MD5 is computed over the exact zip bytes the server will send, so the digest check
        // passes.
        ReadableMap answer = download(Md5Checker.computeMd5(new ByteArrayInputStream(zip)), zip);

        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getString("jsonData").contains("\"pluginUpdateVersion\":\"2.0\""));
        // After a good install, the version recorded for the module is the one from the
        // descriptor.
        assertEquals("2.0", ReactVersionUtils.mergedVersion("JDReactIdago"));
        Object[] has = new Object[1];
        // Reject is null, so this call is expected to resolve synchronously into has[0].
        adapter.hasLocalHotUpdate("JDReactIdago", new PromiseImpl(args -> has[0] = args[0], null));
        assertEquals(true, has[0]); // the bundle file is where the app loads it from
        // With "x" as the digest, a real download would fail the check. Code 3 therefore shows
        // that a version already installed is turned away before any download or check.
        assertEquals(3, download("x", zip).getInt("code")); // version already satisfied
    }

    @Test
    public void packageWithAnotherMd5IsRefused() throws Exception {
        // A well-formed digest that does not belong to the zip, which drives the md5 failure
        // branch.
        ReadableMap answer = download("0123456789abcdef0123456789abcdef", zip("JDReactIdago.jsbundle", "var a = 1;"));

        assertEquals(0, answer.getInt("code"));
        assertEquals("下载失败：md5 check failed", answer.getString("message"));
        // A failed check records no version for the module.
        assertNull(ReactVersionUtils.mergedVersion("JDReactIdago"));
    }

    @Test
    public void jsonCallPostsItsParametersAndHandsOnTheAnswerOrAnError() throws Exception {
        // The first reply is JSON for the success path; the second is HTML, which cannot be parsed
        // and so drives onError.
        server.enqueue(new MockResponse().setBody("{\"result\":{\"upgradeInfo\":[]}}"));
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.start();
        JDReactHttpSetting setting = new OKHttpJDReactHttpSetting();
        // Plain HTTP to the loopback host:port, because the mock server does not serve TLS.
        setting.setUseHttps(false);
        setting.setHost(server.getHostName() + ":" + server.getPort());
        setting.setFunctionId("jdreactVersion");
        setting.putJsonParam("rnClient", "android");

        assertEquals("{\"upgradeInfo\":[]}", call(setting).optJSONObject("result").toString());
        RecordedRequest request = server.takeRequest();
        // The function id travels in the query string.
        assertEquals("/?functionId=jdreactVersion", request.getPath());
        // The JSON parameters are sent as a URL-encoded form field named body.
        assertEquals("body=%7B%22rnClient%22%3A%22android%22%7D", request.getBody().readUtf8());
        // The HTML reply fires onError, which counts down the latch without setting the answer, so
        // null comes back.
        assertNull(call(setting)); // no JSON: onError
    }

    /**
     * A one-element array lets the anonymous listener hand back the result. The latch opens on
     * onEnd with JSON or on onError, and the assert fails if neither comes within 10 seconds.
     */
    private JDJSONObject call(JDReactHttpSetting setting) throws Exception {
        final JDJSONObject[] answer = new JDJSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        setting.setListener(new JDReactHttpSetting.HttpCallback() {
            @Override
            public void onProgress(int totalLength, int progress) {
            }

            @Override
            public void onEnd(JDJSONObject jsonObject) {
                answer[0] = jsonObject;
                done.countDown();
            }

            @Override
            public void onEnd(File file) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                done.countDown();
            }

            @Override
            public void onPause() {
            }
        });
        // The listener must be set before starting, or an early answer would be lost.
        setting.startToload();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer[0];
    }

    /**
     * The zip is enqueued before the call so it is the reply to the adapter's request. The
     * descriptor's resourceUrl points at the loopback server, and the latch waits for resolve
     * only.
     */
    private ReadableMap download(String md5, byte[] zip) throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        final ReadableMap[] answer = new ReadableMap[1];
        final CountDownLatch done = new CountDownLatch(1);
        adapter.downloadAndInstall("{\"data\":{\"moduleCode\":\"JDReactIdago\",\"version\":\"2.0\",\"resourceUrl\":\""
                + server.url("/JDReactIdago.zip") + "\",\"md5\":\"" + md5 + "\"}}", new PromiseImpl(args -> {
                    answer[0] = (ReadableMap) args[0];
                    done.countDown();
                }, null));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer[0];
    }

    /**
     * Builds an in-memory archive with one entry. The try block closes the stream, which writes
     * the zip's central directory; reading the bytes before closing would give a truncated
     * archive.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
