/*
 * Checks the pre-download path of JCache against a local MockWebServer. The download helper builds
 * a "TN" TaskEntry and hands it to the downloader's executor. Its callback puts each
 * ResourceResponse on a blocking queue, and the helper waits up to ten seconds for it. The test
 * expects a first fetch to be stored and return its file path, a repeat to come from the cache
 * without a second request, and a body whose MD5 differs to fail and be left out of the TN disk
 * cache.
 */
package com.weltetia.jdsdk.xdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.xdownloader.impl.DiskLruCacheUtil;
import com.weltetia.jdsdk.xdownloader.impl.Md5Checker;
import com.weltetia.jdsdk.xdownloader.impl.StorageKey;
import com.weltetia.jdsdk.xdownloader.protocol.RequestType;
import com.weltetia.jdsdk.xdownloader.protocol.ResourceResponse;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Responses arrive on the downloader's thread, so a blocking queue hands them to the test
     * thread; it holds four at most.
     */
    private final BlockingQueue<ResourceResponse> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        JDHttpTookit.initialize(RuntimeEnvironment.getApplication());
        // Cache handles are kept in a static map, so it is cleared to make each test open its
        // caches afresh.
        DiskLruCacheUtil.diskCaches.clear();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ResourceResponse download(String path, String md5) throws Exception {
        TaskEntry entry = new TaskEntry();
        entry.bizCode = "TN";
        entry.taskKey = "k-" + path;
        entry.url = server.url(path).toString();
        entry.md5 = md5;
        JCache.getInstance().downloader.executor.downloadEntry(entry, answers::add);
        // poll returns null if no answer arrives within ten seconds, which the assertNotNull below
        // catches.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesIntoTheCacheAndChecksTheMd5() throws Exception {
        String body = "pre-downloaded resource";
        // The expected MD5 is computed from the same bytes the server will send, so the first
        // download must pass the check.
        String md5 = Md5Checker.md5Hex(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        server.enqueue(new MockResponse().setBody(body));
        ResourceResponse ok = download("/a.json", md5);
        assertNotNull(ok);
        assertTrue(ok.success);
        // On success, data is the path of the stored file, and its contents must equal the served
        // body.
        assertEquals(body, new String(Files.readAllBytes(new File((String) ok.data).toPath()), StandardCharsets.UTF_8));
        // A second request finds it in the cache and does not fetch again.
        ResourceResponse cached = download("/a.json", md5);
        assertTrue(cached.success && cached.fromCache);
        // Only one request reached the server, so the repeat came from the cache.
        assertEquals(1, server.getRequestCount());

        // A file whose MD5 does not match is answered as a failure and not kept.
        server.enqueue(new MockResponse().setBody("tampered"));
        // "tampered" is checked against the MD5 of the other body, so the check fails.
        ResourceResponse bad = download("/b.json", md5);
        assertFalse(bad.success);
        assertNull(bad.data);
        // The key is built from the task key and URL, as the downloader is expected to, to look up
        // the TN cache directly.
        String key = StorageKey.generate("k-/b.json", server.url("/b.json").toString());
        assertFalse(DiskLruCacheUtil.isKeyExist(DiskLruCacheUtil.openCache(RequestType.TN), key));
    }
}
