/*
 * Tests the PCM player and TTS stream modules with a ReactApplicationContext whose bridge receiver
 * puts every event payload into one blocking queue. Promise answers go into the same queue. Bytes
 * written to Robolectric's shadow AudioTrack are counted by an audio data listener, so each test
 * can compare the played byte total with its input. Answers are taken in arrival order with timed
 * polls, and that order is part of what each test checks.
 */
package com.jd.fs.app.idoga.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.util.concurrent.Uninterruptibles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AudioModulesTest {
    /**
     * Holds at most 20 items. add throws IllegalStateException once the queue is full, a limit
     * these tests stay well below.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(20);
    /**
     * The running total of bytes seen by the shadow AudioTrack.
     */
    private final AtomicInteger played = new AtomicInteger();

    private ReactApplicationContext context() {
        // Registers the byte counter with the shadow AudioTrack, so every buffer written to any
        // track adds its length to played.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.addAndGet(audioData.length));
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // A bridge with an empty module registry gives the context an instance to emit events
        // through, without starting JS.
        CatalystInstance instance = new CatalystInstance(new NativeModuleRegistry());
        context.initializeWithInstance(instance);
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                // Keeps only args[1], the event payload, and drops the event name in args[0].
                answers.add(args[1]);
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
            }
        });
        return context;
    }

    @Test
    public void pcmBase64PlaysToTheTrackAndOtherWidthsAreRefused() throws Exception {
        RNFsPcmPlayerModule module = new RNFsPcmPlayerModule(context());
        // 6400 zero bytes are 200 ms of 16 kHz mono 16-bit audio (16000 samples × 2 bytes = 32000
        // bytes per second), and all of them must reach the track.
        String pcm = Base64.encodeToString(new byte[6400], Base64.NO_WRAP);
        module.playPcmBase64(pcm, 16000, 1, 16, new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        assertEquals(true, answers.poll(10, TimeUnit.SECONDS));
        assertEquals(6400, played.get());

        // The same data declared as 8-bit must be rejected with PCM_UNSUPPORTED, and the 1-second
        // poll keeps this check short.
        module.playPcmBase64(pcm, 16000, 1, 8, new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        assertEquals("PCM_UNSUPPORTED", ((ReadableMap) answers.poll(1, TimeUnit.SECONDS)).getString("code"));
    }

    @Test
    public void aPlaybackStartedWhileAnotherIsWritingPlaysAndAnswers() throws Exception {
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch replaced = new CountDownLatch(1);
        // Blocks the writing thread on its first buffer until the second call has been made, so
        // the first playback is still writing when it is replaced.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> {
            writing.countDown();
            Uninterruptibles.awaitUninterruptibly(replaced);
        });
        RNFsPcmPlayerModule module = new RNFsPcmPlayerModule(context());
        // 64000 bytes is two seconds at this format, long enough that writing spans more than one
        // buffer.
        String pcm = Base64.encodeToString(new byte[64000], Base64.NO_WRAP);
        module.playPcmBase64(pcm, 16000, 1, 16, new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        assertTrue(writing.await(10, TimeUnit.SECONDS));
        module.playPcmBase64(pcm, 16000, 1, 16, new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        replaced.countDown();

        // The replaced playback is expected to answer first, with PCM_PLAY_ERROR, and the new
        // playback then resolves true.
        assertEquals("PCM_PLAY_ERROR", ((ReadableMap) answers.poll(10, TimeUnit.SECONDS)).getString("code"));
        assertEquals(true, answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void ttsStreamsPcmFromTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // 8000 zero bytes sent as audio/pcm, which is 250 ms at 16 kHz mono 16-bit (8000 / 32000).
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/pcm").setBody(new Buffer().write(new byte[8000])));
        server.start();
        RNFsTtsStreamModule module = new RNFsTtsStreamModule(context());
        // The promise is expected to resolve true first. Two events follow: playback_started, then
        // complete with totalByteLength equal to the 8000-byte body.
        module.startStreamAndPlay("r1", server.url("/tts").toString(), null, "{\"text\":\"hi\"}", 16000, 1, 16,
                new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        assertEquals(true, answers.poll(5, TimeUnit.SECONDS));
        assertEquals("playback_started", ((ReadableMap) answers.poll(10, TimeUnit.SECONDS)).getString("type"));
        ReadableMap done = (ReadableMap) answers.poll(10, TimeUnit.SECONDS);
        assertEquals("complete", done.getString("type"));
        assertEquals(8000, done.getInt("totalByteLength"));
        assertEquals(8000, played.get());
        // The request body is checked only after playback, to confirm the JSON text was sent.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("hi"));
        server.shutdown();
    }
}
