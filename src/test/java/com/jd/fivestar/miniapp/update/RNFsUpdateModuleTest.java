/*
 * Checks that downloading into the cold-update cache checks an MD5 digest. A loopback server
 * serves the same nine bytes twice. The first call passes the digest of those bytes and must
 * resolve with a local path. The second passes a digest that does not match and must reject with
 * CHECKSUM_MISMATCH and leave no file behind. Each answer reaches the shared answer field through
 * promise(), and await polls that field.
 */
package com.jd.fivestar.miniapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RNFsUpdateModuleTest {
    private Object answer;

    /**
     * Polls for up to 10 seconds and idles the main looper 50 ms each round, so callbacks posted
     * there can run. It clears the field afterwards so the next call starts from null, and it
     * returns null on timeout.
     */
    private Object await() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Object result = answer;
        answer = null;
        return result;
    }

    private PromiseImpl promise() {
        // Resolve and reject both store their first argument, so a test tells them apart by the
        // map's keys: localPath on success, code on failure.
        return new PromiseImpl(args -> answer = args[0], args -> answer = args[0]);
    }

    @Test
    public void downloadFileToCacheChecksTheMd5() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.start();
        RNFsUpdateModule module = new RNFsUpdateModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // The test expects this digest not to match the served body, so it drives the failure
        // branch.
        String md5 = "1e5ef4d1ce76d1f5b6e6b3f2f0d7ed0f";
        // The digest of exactly the bytes the server returns, so the first download passes the
        // check.
        String real = okio.ByteString.encodeUtf8("apk-bytes").md5().hex();

        module.downloadFileToCache(server.url("/a.apk").toString(), "a.apk", real, null, "u1", true, promise());
        String path = ((ReadableMap) await()).getString("localPath");
        assertTrue(path.endsWith("bifang/cold-update/a.apk"));
        // "apk-bytes" is nine UTF-8 bytes, so the whole body was written.
        assertEquals(9, new File(path).length());

        module.downloadFileToCache(server.url("/b.apk").toString(), "b.apk", md5, null, "u2", true, promise());
        assertEquals("CHECKSUM_MISMATCH", ((ReadableMap) await()).getString("code"));
        // The rejected download must not stay beside a.apk in the same cache folder.
        assertFalse(new File(new File(path).getParentFile(), "b.apk").exists());
        server.shutdown();
    }
}
