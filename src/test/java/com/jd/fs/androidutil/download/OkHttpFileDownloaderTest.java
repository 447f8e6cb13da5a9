/*
 * Runs OkHttpFileDownloader against a loopback MockWebServer and records each DownloadListener
 * callback as a string, in the order it arrives. Transfers run off the test thread and the
 * callbacks are only seen after the main looper is idled, so Recorder.await sleeps and idles the
 * looper in turns until a completion or failure is recorded. The tests cover a plain download
 * followed by a 404, a cancel while the body is delayed, and a pause and resume. For the resume,
 * the server either ignores Range and resends the whole file, or answers 206 from the offset into
 * a public-downloads media entry that opens for appending.
 */
package com.jd.fs.androidutil.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpFileDownloaderTest {

    /** Records the callbacks by their declared names, as the app's listeners receive them. */
    private static class Recorder implements DownloadListener {
        /**
         * Each entry is one callback, for example "progress 100", "completed" or "failed", so the
         * tests can check both the order and the number of callbacks.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onCompleted; await and the assertions use it to detect success.
         */
        Uri uri;
        /**
         * Set only by onFailed; await stops once it is non-null.
         */
        Exception error;

        @Override public void onProgress(int progress, long downloadedBytes, long totalBytes) { calls.add("progress " + progress); }
        @Override public void onCompleted(Uri uri) { this.uri = uri; calls.add("completed"); }
        @Override public void onFailed(Exception e) { error = e; calls.add("failed"); }
        @Override public void onPermissionDenied() { calls.add("permissionDenied"); }
        @Override public void onCanceled() { calls.add("canceled"); }

        /**
         * Waits at most about 5 s (500 turns of 10 ms) and idles the main looper on each turn so
         * that posted callbacks can run. It does not fail on timeout; the assertions that follow
         * do, for example when uri is still null.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && uri == null && error == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void downloadsIntoAppFilesFromLoopbackServer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("hello download"));
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start();
            OkHttpFileDownloader downloader = new OkHttpFileDownloader(RuntimeEnvironment.getApplication());

            Recorder ok = new Recorder();
            // The task id is "t1"; the saved file takes its name from the last URL segment,
            // "a.txt", and is placed in the app's files directory.
            downloader.download(server.url("/a.txt").toString(), null, "t1", DownloadLocation.APP_INTERNAL_FILES, ok);
            ok.await();
            File file = new File(ok.uri.getPath());
            assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt"), file);
            assertEquals("hello download", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // At least one progress callback must report 100.
            assertTrue(ok.calls.contains("progress 100"));

            // An HTTP error fails, without retry.
            Recorder missing = new Recorder();
            // This takes the second queued response, the 404, and uses no task id. The list must
            // hold exactly one "failed": no progress and no second attempt.
            downloader.download(server.url("/a.txt").toString(), null, null, DownloadLocation.APP_INTERNAL_FILES, missing);
            missing.await();
            assertEquals("[failed]", missing.calls.toString());
            assertTrue(missing.error.getMessage().contains("404"));
        }
    }

    @Test
    public void cancelReportsCanceled() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The body is held back for 2 s, so the cancel arrives while the call is still waiting
            // for data.
            server.enqueue(new MockResponse().setBody("x").setBodyDelay(2, java.util.concurrent.TimeUnit.SECONDS));
            server.start();
            OkHttpFileDownloader downloader = new OkHttpFileDownloader(RuntimeEnvironment.getApplication());
            Recorder rec = new Recorder();
            downloader.download(server.url("/b.bin").toString(), null, "t2", DownloadLocation.APP_INTERNAL_CACHE, rec);
            // Cancel returns true for a known task id. After the looper is idled, "canceled" must
            // be the only callback, with no failure reported.
            assertTrue(downloader.cancel("t2"));
            ShadowLooper.idleMainLooper();
            assertEquals("[canceled]", rec.calls.toString());
        }
    }

    @Test
    public void resumeAnsweredWithTheWholeFileWritesItOnce() throws Exception {
        // 64 KiB of 'a'; throttled at 4096 bytes every 100 ms, the first response takes about 16
        // steps (around 1.6 s), which leaves time to pause after the first bytes are written.
        byte[] body = new byte[64 * 1024];
        java.util.Arrays.fill(body, (byte) 'a');
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new okio.Buffer().write(body))
                    .throttleBody(4096, 100, java.util.concurrent.TimeUnit.MILLISECONDS));
            // a server that ignores Range answers the resume with the whole file
            server.enqueue(new MockResponse().setBody(new okio.Buffer().write(body)));
            server.start();
            OkHttpFileDownloader downloader = new OkHttpFileDownloader(RuntimeEnvironment.getApplication());
            Recorder rec = new Recorder();
            downloader.download(server.url("/c.bin").toString(), null, "t3", DownloadLocation.APP_INTERNAL_FILES, rec);
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.bin");
            pauseOnceWrittenThenResume(downloader, "t3", file, rec);
            // The file must hold exactly 65536 bytes: the resumed whole body replaces the partial
            // bytes instead of being appended to them.
            assertEquals(body.length, Files.readAllBytes(file.toPath()).length);
        }
    }

    @Test
    public void resumeOfAPublicDownloadAppendsToItsMediaEntry() throws Exception {
        byte[] body = new byte[64 * 1024];
        java.util.Arrays.fill(body, (byte) 'a');
        File entry = new File(RuntimeEnvironment.getApplication().getCacheDir(), "entry.bin");
        Uri uri = Uri.withAppendedPath(DownloadLocation.PUBLIC_DOWNLOADS.getContentUri(), "1");
        // the media entry's stream appends, as the resumed write ("wa") must
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStreamSupplier(uri, () -> {
                    try {
                        // Opens entry.bin in append mode, so the bytes from the first request and
                        // from the resume build up in the one file.
                        return new java.io.FileOutputStream(entry, true);
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                });
        // Collects every Range header the server receives, so the test can count the resume
        // requests.
        List<String> ranges = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
                @Override
                public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                    String range = request.getHeader("Range");
                    // The first request has no Range and gets the full body, throttled so that the
                    // pause can interrupt it.
                    if (range == null) {
                        return new MockResponse().setBody(new okio.Buffer().write(body))
                                .throttleBody(4096, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    }
                    ranges.add(range);
                    // Cuts "bytes=" (6 characters) and the trailing "-", so "bytes=8192-" gives
                    // 8192; the 206 body is then the remaining 65536 - 8192 bytes.
                    int from = Integer.parseInt(range.substring(6, range.length() - 1));
                    return new MockResponse().setResponseCode(206)
                            .setBody(new okio.Buffer().write(body, from, body.length - from));
                }
            });
            server.start();
            OkHttpFileDownloader downloader = new OkHttpFileDownloader(RuntimeEnvironment.getApplication());
            Recorder rec = new Recorder();
            downloader.download(server.url("/p.bin").toString(), null, "t4", DownloadLocation.PUBLIC_DOWNLOADS, rec);
            pauseOnceWrittenThenResume(downloader, "t4", entry, rec);
            assertEquals(uri, rec.uri);
            // Exactly one request must have asked for a range, namely the resume.
            assertEquals(1, ranges.size());
            // Prefix plus remainder must make exactly the body's length, with no byte repeated or
            // lost.
            assertEquals(body.length, entry.length());
            // The entry must be reported completed exactly once, even though two requests were
            // made.
            assertEquals(1, java.util.Collections.frequency(rec.calls, "completed"));
        }
    }

    /** Pauses the task once its first bytes are written, resumes it and waits for its answer. */
    private static void pauseOnceWrittenThenResume(OkHttpFileDownloader downloader, String taskId, File written,
            Recorder rec) throws Exception {
        // Polls for up to about 5 s until the first bytes reach the file, so the pause hits a task
        // that is in the middle of its transfer.
        for (int i = 0; i < 500 && written.length() == 0; i++) {
            Thread.sleep(10);
        }
        // Pause and resume both return true for a task that is known and still running.
        assertTrue(downloader.pause(taskId));
        // the paused call's reader stops before the resume starts
        Thread.sleep(300);
        assertTrue(downloader.resume(taskId));
        rec.await();
    }
}
