/*
 * Exercises LogX day uploads against a MockWebServer. setUp points the upload URL preference at
 * the server, clears the cached LogX and LogCore instances and initialises logging again. One test
 * uploads today's log and checks the success callback, the request path, and that the body holds
 * the file name, every line of the file and the user id. The other asks for a day with no file and
 * checks the no-file answer, that nothing is sent and that no callback is left.
 */
package com.weltetia.sdk.talos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.fs.JDIDoga.FsLogUtil.FsLogManager;
import com.weltetia.sdk.talos.inner.LogCore;
import com.weltetia.sdk.talos.inner.strategy.LogStrategy;
import com.weltetia.sdk.talos.inner.utils.DateFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LogXTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Receives one line per callback outcome, so the test thread can block on it with a timeout.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final UploadCallback callback = new UploadCallback() {
        public void onStart(String day) {}
        public void onProgress(String day, File file, long current, long total) {}
        public void onSuccess(String day, File file) { answers.add("success " + day); }
        // Records whether the file exists, which the no-file test expects to be false.
        public void onFailure(String day, File file) { answers.add("no file " + day + " " + file.exists()); }
        public void onError(String day, File file, String stage, Throwable t) { answers.add("error " + stage); }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Written before the re-init below, so that the rebuilt core's strategy can read this URL.
        app.getSharedPreferences(LogStrategy.PREFS, Context.MODE_PRIVATE).edit()
                .putString("uploadUrl", server.url("/log/upload").toString()).commit();
        // the start already made a core on the default strategy: build it again on this one
        LogX.core = null;
        LogCore.instance = null;
        FsLogManager.initLogging(app, "test-key", "device-1", () -> "user-1", false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void todaysFileIsUploaded() throws Exception {
        // The single queued answer for the upload, which the test expects to count as success.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        String today = DateFormats.day(System.currentTimeMillis());
        LogX.uploadDateWithCallback(today, callback);

        // poll returns null after ten seconds with no outcome, and that null fails this equality.
        assertEquals("success " + today, answers.poll(10, TimeUnit.SECONDS));
        List<String> lines = Files.readAllLines(LogX.core.getLogFile(today).toPath());
        assertFalse(lines.isEmpty()); // the process marker written by init
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/log/upload", request.getPath());
        String body = request.getBody().readUtf8();
        // The file travels as a multipart part named after the day with a .log suffix.
        assertTrue(body.contains("filename=\"" + today + ".log\""));
        for (String line : lines) {
            assertTrue(body.contains(line));
        }
        assertTrue(body.contains("user-1"));
    }

    @Test
    public void aDayWithNoFileAnswersNoFileAndSendsNothing() throws Exception {
        LogX.uploadDateWithCallback("2001-01-01", callback);
        assertEquals("no file 2001-01-01 false", answers.poll(10, TimeUnit.SECONDS));
        assertEquals(0, server.getRequestCount());
        // No callback stays registered for the day once the no-file answer has been given.
        assertFalse(LogX.uploadCallbacks.containsKey("2001-01-01"));
    }
}
