/*
 * Tests the mini-app module and the native API module against a mock web server that serves zip
 * packages or raw bytes. One blocking queue, answers, collects promise resolve and reject values
 * together with JS events captured by a stubbed CatalystInstance. Tests poll that queue with
 * timeouts, so asynchronous results are read in the order they arrive. Maps carry promise results
 * and lists carry events.
 */
package com.jd.fivestar.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RNFsMiniAppModuleTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Capacity 10: add throws IllegalStateException once ten unread answers are queued, which
     * fails the test rather than blocking.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(10);

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an in-memory zip with a single entry, dist/index.html, holding the given HTML. The
     * try-with-resources closes the stream first so the zip's central directory is written before
     * toByteArray reads the bytes.
     */
    private static byte[] zip(String html) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("dist/index.html"));
            out.write(html.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Package description with a fixed version and publish time. resourceUrl points at the given
     * path on the mock server, which is where the module fetches the zip.
     */
    private ReadableMap info(String uid, String path) {
        Map<String, Object> values = new HashMap<>();
        values.put("uid", uid);
        values.put("version", "1.0.0");
        values.put("resourceUrl", server.url(path).toString());
        values.put("publishTime", "1700000000");
        return Arguments.makeNativeMap(values);
    }

    private PromiseImpl promise() {
        // A null resolve value is queued as the string "null" because ArrayBlockingQueue rejects
        // null elements. The reject value is queued as is.
        return new PromiseImpl(args -> answers.add(args[0] == null ? "null" : args[0]), args -> answers.add(args[0]));
    }

    /**
     * The JS receiver turns every callFunction into a list of its arguments on the queue. Tests
     * read index 0 as the event name and index 1 as the payload. Callback invocations are dropped.
     */
    private ReactApplicationContext context() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstance instance = new CatalystInstance(new NativeModuleRegistry());
        context.initializeWithInstance(instance);
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                answers.add(Arrays.asList(args));
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
            }
        });
        return context;
    }

    @Test
    public void downloadUnpacksAndQueueReportsByEvent() throws Exception {
        // MockWebServer serves replies in order: the first zip ("a") goes to downloadPackage, the
        // second ("b") to the queued download of "cart".
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("<p>a</p>"))));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("<p>b</p>"))));
        server.start();
        ReactApplicationContext context = context();
        RNFsMiniAppModule module = new RNFsMiniAppModule(context);
        // The SDK is initialised before any download call.
        module.initSdk(true, "{}");

        module.downloadPackage(true, info("shop", "/shop.zip"), promise());
        // downloadPackage reports success by resolving a map whose code is 0.
        assertEquals(0, ((ReadableMap) answers.poll(10, TimeUnit.SECONDS)).getInt("code"));
        module.getLocalUri("shop", promise());
        String index = (String) answers.poll(10, TimeUnit.SECONDS);
        // The package is expected to be unpacked under fs_mini_app/<uid>/cur, keeping the zip's
        // dist/index.html layout.
        assertTrue(index, index.endsWith("fs_mini_app/shop/cur/dist/index.html"));
        assertEquals("<p>a</p>", new String(Files.readAllBytes(new File(index).toPath()), StandardCharsets.UTF_8));

        // queueDownloadPackages takes no promise, so its outcome is read from the next event on
        // the queue.
        module.queueDownloadPackages(Arguments.makeNativeArray(Arrays.asList(info("cart", "/cart.zip").toHashMap())));
        Object event = answers.poll(10, TimeUnit.SECONDS);
        assertEquals("onReceiveFsMiniAppQueueDownloadMessage", ((java.util.List<?>) event).get(0));
        ReadableMap message = (ReadableMap) ((java.util.List<?>) event).get(1);
        assertEquals(0, message.getInt("code"));
        assertEquals("cart", message.getMap("data").getString("uid"));
    }

    @Test
    public void atomicAppendKeepsTheFileContent() throws Exception {
        // The file is pre-filled with "a" so that the atomic append must keep it, giving "ab".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
        Files.write(file.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> args = new HashMap<>();
        args.put("path", file.getAbsolutePath());
        args.put("content", "b");
        args.put("atomically", true);
        args.put("append", true);
        new RNFsMaNativeApiModule(context()).writeStringToFile(Arguments.makeNativeMap(args), promise());
        assertEquals(0, ((ReadableMap) answers.poll(10, TimeUnit.SECONDS)).getInt("code"));
        assertEquals("ab", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void maNativeApiDownloadFileTakesTheJsKeysAndReportsProgress() throws Exception {
        // 200000 zero bytes are sent 8192 at a time every 20 ms, about 25 chunks, so the download
        // has many chances to report progress.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200000]))
                .throttleBody(8192, 20, TimeUnit.MILLISECONDS));
        server.start();
        RNFsMaNativeApiModule module = new RNFsMaNativeApiModule(context());
        Map<String, Object> args = new HashMap<>();
        args.put("url", server.url("/d.bin").toString());
        args.put("toPath", "d.bin");
        args.put("requestId", "r1");
        args.put("downloadLocation", 3);
        args.put("retryCount", 3);
        args.put("connectTimeout", 10);
        args.put("readTimeout", 30);
        // The progress step is 50, which the assertion below bounds.
        args.put("minProgressStep", 50);

        module.downloadFile(Arguments.makeNativeMap(args), promise());
        java.util.List<Integer> progress = new java.util.ArrayList<>();
        Object answer;
        long end = System.currentTimeMillis() + 10000;
        // Loops until a map arrives, which is the promise result. Null polls are timeouts and are
        // skipped. Non-null non-maps are progress events whose payload carries a progress value.
        // Idling the main looper lets work posted there run.
        while (!((answer = answers.poll(20, TimeUnit.MILLISECONDS)) instanceof ReadableMap)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (answer != null) {
                progress.add(((ReadableMap) ((java.util.List<?>) answer).get(1)).getInt("progress"));
            }
        }
        // steps of at least 50 %: e.g. 50 then 100, not one event per 4 KB
        assertTrue(progress.toString(), progress.size() <= 3 && progress.get(progress.size() - 1) == 100);
        ReadableMap result = (ReadableMap) answer;
        assertEquals(0, result.getInt("code"));
        // The result data is a URI; its path must name the written file with all 200000 bytes.
        assertEquals(200000, new File(android.net.Uri.parse(result.getString("data")).getPath()).length());
    }
}
