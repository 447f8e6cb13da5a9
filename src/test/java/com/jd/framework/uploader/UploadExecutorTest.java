/*
 * Sends a JDUploaderRequest through UploadExecutor.upload to a MockWebServer and reads the
 * listener's answers from a blocking queue. The first upload carries a Cookie header and must
 * reach /upload/1/shop-app with a multipart body holding the file part and the uuid. Its JSON
 * reply comes back as a JDResponse. The second, without the header, reaches /upload/0/shop-app,
 * and its 500 reply comes back as a JDError. A missing file returns null and sends nothing, so the
 * server sees exactly two requests.
 */
package com.jd.framework.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.request.JDUploaderRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadExecutorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds at most four answers; add throws IllegalStateException if it is full. The test polls
     * each answer off in order.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);

    /**
     * Each request posts to the server's /upload URL with the fixed app key and uuid. Its listener
     * pushes either the JDResponse or the JDError into the answers queue.
     */
    private JDUploaderRequest request(MockWebServer server, File file) {
        JDUploaderRequest request = new JDUploaderRequest(server.url("/upload").toString(), null,
                new JDResponseListener<JSONObject>() {
                    public void onStart() {
                    }

                    public void onEnd(JDResponse<JSONObject> response) {
                        answers.add(response);
                    }

                    public void onError(JDError error) {
                        answers.add(error);
                    }

                    public void onCancel() {
                    }
                });
        request.setAppKey("shop-app");
        request.setUuid("u-1");
        request.setFilePath(file.getPath());
        return request;
    }

    @Test
    public void uploadPostsTheFileAndAnswersThroughTheListener() throws Exception {
        File picture = folder.newFile("p.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"jfs/t1/p.jpg\"}"));
            server.enqueue(new MockResponse().setResponseCode(500));

            JDUploaderRequest signedIn = request(server, picture);
            signedIn.setHeader(Collections.singletonMap("Cookie", "pin=a"));
            assertNotNull(UploadExecutor.upload(signedIn));
            RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
            // With the Cookie header the path segment is 1, followed by the app key; the request
            // without it gets 0, as checked below.
            assertEquals("/upload/1/shop-app", recorded.getPath());
            String body = recorded.getBody().readUtf8();
            // The multipart file part uses the fixed file name img_file, not the file's own name
            // p.jpg.
            assertTrue(body.contains("name=\"file\"; filename=\"img_file\""));
            assertTrue(body.contains("u-1"));
            // poll returns null after five seconds, so a missing answer fails on the cast or the
            // getData call.
            JDResponse<?> response = (JDResponse<?>) answers.poll(5, TimeUnit.SECONDS);
            assertEquals("jfs/t1/p.jpg", ((JSONObject) response.getData()).getString("msg"));

            // A failed reply answers an error; a missing file sends nothing.
            assertNotNull(UploadExecutor.upload(request(server, picture)));
            assertEquals("/upload/0/shop-app", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertTrue(answers.poll(5, TimeUnit.SECONDS) instanceof JDError);
            // The file does not exist, so upload returns null before any request is made.
            assertNull(UploadExecutor.upload(request(server, new File(folder.getRoot(), "none.jpg"))));
            // A count of two proves the missing file sent nothing.
            assertEquals(2, server.getRequestCount());
        }
    }
}
