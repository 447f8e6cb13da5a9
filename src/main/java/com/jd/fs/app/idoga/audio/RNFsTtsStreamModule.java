/*
 * Streams 16-bit PCM speech from an HTTP POST straight into an Android AudioTrack for React
 * Native, reporting progress to JavaScript as events on one channel rather than through the
 * promise. startStreamAndPlay validates its arguments, stops any earlier stream, records the new
 * request id and hands the download-and-play work to a single background thread, resolving its
 * promise at once. The worker writes each received chunk to the track, waits for playback to
 * drain, then emits a complete or error event. stopStream and invalidate share stopInternal, which
 * clears the current request id, cancels the HTTP call and releases the track; workers compare
 * their own id with the current one to end silently once replaced.
 */
package com.jd.fs.app.idoga.audio;

import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;
import com.weltetia.sdk.talos.LogX;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One instance holds at most one current stream, tracked together by mCurrentRequestId,
 * mCurrentCall and mAudioTrack.
 */
@ReactModule(name = RNFsTtsStreamModule.MODULE_NAME)
public class RNFsTtsStreamModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "RNFsTtsStreamModule";

    /**
     * Every event carries a "type" of playback_started, complete or error plus the requestId, so
     * JavaScript listeners must filter by requestId.
     */
    public static final String EVENT_TTS_STREAM = "FsTtsStreamEvent";

    private static final String TAG = "RNFsTtsStreamModule";

    /**
     * With one worker thread, a new stream's task starts only after the previous task returns;
     * stopInternal cancels the old call first so that wait stays short.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final OkHttpClient mClient = ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder()).build();

    /**
     * Guards hand-over of mAudioTrack between the worker, which installs and releases its own
     * track, and stopInternal on the calling thread, which releases whatever track is current.
     */
    private final Object mAudioLock = new Object();

    private volatile Call mCurrentCall;

    /**
     * Written from both the calling thread and the worker, hence volatile; this id alone decides
     * whether a running worker is still wanted.
     */
    private volatile String mCurrentRequestId;

    private volatile AudioTrack mAudioTrack;

    /**
     * The drain wait is the expected playback time plus EXTRA and SLACK, clamped between FLOOR (5
     * s) and CAP (5 min); waitForAudioDrain shows a worked case.
     */
    private static final long DRAIN_TIMEOUT_CAP_MS = 300000L;

    private static final long DRAIN_TIMEOUT_FLOOR_MS = 5000L;

    private static final long DRAIN_TIMEOUT_EXTRA_MS = 1500L;

    private static final long DRAIN_PLAYBACK_SLACK_MS = 8000L;

    private static final long DRAIN_POLL_INTERVAL_MS = 20L;

    /**
     * A zero-byte write is retried up to 8 times 12 ms apart, roughly 96 ms, before the stream
     * fails as stalled.
     */
    private static final long WRITE_ZERO_RETRY_SLEEP_MS = 12L;

    private static final int WRITE_ZERO_MAX_RETRIES = 8;

    /**
     * A head position within 240 frames of the written total counts as drained, which is 15 ms at
     * 16 kHz.
     */
    private static final int DRAIN_FRAME_TOLERANCE = 240;

    public RNFsTtsStreamModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Stops the stream before shutting the executor down, so the running worker sees its
        // request cleared and ends without emitting an error.
        stopInternal();
        mExecutor.shutdownNow();
    }

    @ReactMethod
    public void startStreamAndPlay(
        String requestId,
        String url,
        ReadableMap headers,
        String bodyJson,
        int sampleRate,
        int channelCount,
        int bitsPerSample,
        Promise promise
    ) {
        // Validation failures reject the promise; every later failure is reported only as an error
        // event because the promise has already resolved true.
        if (requestId == null || requestId.trim().isEmpty()) {
            promise.reject("TTS_STREAM_INVALID", "requestId 不能为空");
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            promise.reject("TTS_STREAM_INVALID", "url 不能为空");
            return;
        }

        // Stopping first clears the old id and cancels its call so the previous worker exits
        // quietly; the new id is set only afterwards so the stop does not wipe it.
        stopInternal();
        mCurrentRequestId = requestId;
        LogX.info(TAG, "startStreamAndPlay requestId=" + requestId + ", sampleRate=" + sampleRate + ", channels=" + channelCount + ", bitsPerSample=" + bitsPerSample + ", url=" + url);
        mExecutor.submit(() -> {
            AudioTrack audioTrack = null;
            try {
                // The check runs on the worker, so an unsupported sample size arrives as a
                // PCM_UNSUPPORTED event rather than a rejection.
                if (bitsPerSample != 16) {
                    emitError(requestId, "PCM_UNSUPPORTED", "仅支持 16bit PCM");
                    return;
                }
                Request request = buildPostRequest(url, headers, bodyJson);
                // Stored so stopInternal can cancel it; cancelling makes execute or the body read
                // throw, which lands in the catch below.
                mCurrentCall = ShooterOkhttp3Instrumentation.newCall(mClient, request);
                try (Response response = mCurrentCall.execute()) {
                    String responseContentType = response.header("Content-Type");
                    String responseContentLength = response.header("Content-Length");
                    LogX.info(TAG, "tts response requestId=" + requestId + ", code=" + response.code() + ", contentType=" + responseContentType + ", contentLength=" + responseContentLength);
                    if (!response.isSuccessful()) {
                        emitError(requestId, "HTTP_" + response.code(), "TTS流请求失败");
                        return;
                    }
                    if (response.body() != null) {
                        response.body().contentLength();
                    }
                    // 仅允许 PCM 播放
                    boolean isPcm = responseContentType != null && responseContentType.toLowerCase().contains("audio/pcm");
                    if (!isPcm) {
                        String bodyPreview = "";
                        // The whole non-PCM body is read to build a preview of at most 200
                        // characters for the log and the error message.
                        byte[] body = response.body() != null ? response.body().bytes() : null;
                        if (body != null && body.length > 0) {
                            bodyPreview = new String(body, StandardCharsets.UTF_8);
                        }
                        if (bodyPreview.length() > 200) {
                            bodyPreview = bodyPreview.substring(0, 200);
                        }
                        LogX.warn(TAG, "tts non-pcm response requestId=" + requestId + ", contentType=" + responseContentType + ", bodyPreview=" + bodyPreview);
                        emitError(requestId, "NON_PCM_RESPONSE", "TTS接口返回非PCM数据: " + bodyPreview);
                        return;
                    }
                    InputStream inputStream = response.body() != null ? response.body().byteStream() : null;
                    if (inputStream == null) {
                        emitError(requestId, "EMPTY_BODY", "TTS响应为空");
                        return;
                    }
                    // A non-positive sample rate falls back to 16000, and any channel count above
                    // 1 is treated as stereo.
                    int resolvedSampleRate = sampleRate > 0 ? sampleRate : 16000;
                    int channelConfig = FsPcmAudioTrackUtil.channelMaskFor(channelCount > 1 ? 2 : 1);
                    int bufferSize = FsPcmAudioTrackUtil.computeBufferSize(resolvedSampleRate, channelConfig);
                    audioTrack = FsPcmAudioTrackUtil.createAudioTrack(resolvedSampleRate, channelConfig, bufferSize);
                    // Published under the lock so stopInternal can release this track from another
                    // thread; the local reference stays with the worker for writing.
                    synchronized (mAudioLock) {
                        mAudioTrack = audioTrack;
                    }
                    // Wall-clock start used by ensurePlaybackWallDuration when the head position
                    // cannot confirm playback finished.
                    long playbackWallClockStartMs = System.currentTimeMillis();
                    audioTrack.play();

                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    int totalBytesWritten = 0;
                    int totalBytesDownloaded = 0;
                    boolean playbackStarted = false;
                    // Frame size in bytes; 16-bit stereo gives 2 * 2 = 4, so 8000 written bytes
                    // become 2000 frames for the drain target.
                    int bytesPerFrame = Math.max(1, (bitsPerSample / 8) * (channelCount > 1 ? 2 : 1));
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // A stop or newer request changes mCurrentRequestId; the loop then breaks
                        // at the next chunk, and the id check after draining skips the complete
                        // event.
                        if (!requestId.equals(mCurrentRequestId)) {
                            break;
                        }
                        if (bytesRead <= 0) {
                            continue;
                        }
                        totalBytesDownloaded += bytesRead;
                        int offset = 0;
                        // AudioTrack.write may accept fewer bytes than offered, so the inner loop
                        // keeps writing from the advancing offset until the whole chunk is queued.
                        while (offset < bytesRead) {
                            int remaining = bytesRead - offset;
                            int written = audioTrack.write(buffer, offset, remaining);
                            if (written < 0) {
                                throw new IllegalStateException("AudioTrack write failed: " + written);
                            }
                            // Zero means the track accepted nothing; retry with short sleeps
                            // instead of spinning, and fail as stalled if it is still zero.
                            if (written == 0) {
                                int retry = 0;
                                while (written == 0 && retry < WRITE_ZERO_MAX_RETRIES) {
                                    retry++;
                                    try {
                                        Thread.sleep(WRITE_ZERO_RETRY_SLEEP_MS);
                                    } catch (InterruptedException ex) {
                                        Thread.currentThread().interrupt();
                                        throw new IllegalStateException("AudioTrack write interrupted");
                                    }
                                    written = audioTrack.write(buffer, offset, remaining);
                                }
                                if (written == 0) {
                                    throw new IllegalStateException("AudioTrack write stalled after retries");
                                }
                                if (written < 0) {
                                    throw new IllegalStateException("AudioTrack write failed after retries: " + written);
                                }
                            }
                            offset += written;
                            totalBytesWritten += written;
                        }
                        // playback_started is emitted once, after the first chunk has been fully
                        // written, not when play() is called.
                        if (!playbackStarted) {
                            playbackStarted = true;
                            emitPlaybackStarted(requestId);
                        }
                    }
                    // Blocks until the queued audio has been heard, so complete is not emitted
                    // while the tail is still playing.
                    waitForAudioDrain(audioTrack, totalBytesWritten / bytesPerFrame, resolvedSampleRate, playbackWallClockStartMs);
                    releaseAudioTrack(audioTrack);
                    // Cleared so the finally block does not release the track a second time.
                    audioTrack = null;
                    if (!requestId.equals(mCurrentRequestId)) {
                        return;
                    }
                    // A successful PCM response with an empty body yields NO_AUDIO instead of
                    // complete.
                    if (totalBytesDownloaded <= 0) {
                        emitError(requestId, "NO_AUDIO", "TTS响应无音频数据");
                        return;
                    }
                    LogX.info(TAG, "tts complete requestId=" + requestId + ", totalBytes=" + totalBytesDownloaded);
                    WritableMap completeEvent = Arguments.createMap();
                    completeEvent.putString("type", "complete");
                    completeEvent.putString("requestId", requestId);
                    completeEvent.putInt("totalByteLength", totalBytesDownloaded);
                    emit(completeEvent);
                }
            } catch (Throwable error) {
                LogX.error(TAG, "startStreamAndPlay error: " + error.getMessage());
                // A stopped or replaced request ends silently, with no error event.
                if (requestId.equals(mCurrentRequestId)) {
                    emitError(requestId, "STREAM_ERROR", error.getMessage());
                }
            } finally {
                if (audioTrack != null) {
                    releaseAudioTrack(audioTrack);
                }
                // Only the owner of the current request clears mCurrentCall, so a finishing old
                // worker cannot erase the call of a newer request.
                if (requestId.equals(mCurrentRequestId)) {
                    mCurrentCall = null;
                }
            }
        });
        // Resolves as soon as the work is queued; success or failure of the stream arrives later
        // through events.
        promise.resolve(true);
    }

    @ReactMethod
    public void stopStream(String requestId, Promise promise) {
        // A stale or null id is ignored, so stopping an old request cannot cancel a newer one.
        if (requestId != null && requestId.equals(mCurrentRequestId)) {
            LogX.info(TAG, "stopStream requestId=" + requestId + " matched current");
            stopInternal();
        } else {
            LogX.info(TAG, "stopStream requestId=" + requestId + " skipped");
        }
        promise.resolve(true);
    }

    /**
     * Events are pushed through the device event emitter regardless of listener count; these empty
     * methods only exist so the JavaScript event emitter can call them.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(int count) {
    }

    /**
     * Each header value is turned into a string with String.valueOf, and a Content-Type header,
     * matched case-insensitively, also sets the body media type; otherwise application/json is
     * used, and a null body becomes an empty string.
     */
    private Request buildPostRequest(String url, ReadableMap headers, String bodyJson) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        String contentType = null;
        if (headers != null) {
            Map<String, Object> headerMap = headers.toHashMap();
            for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                if ("Content-Type".equalsIgnoreCase(key)) {
                    contentType = value;
                }
                requestBuilder.addHeader(key, value);
            }
        }
        MediaType mediaType = MediaType.parse(contentType == null || contentType.trim().isEmpty() ? "application/json" : contentType);
        RequestBody requestBody = RequestBody.create(mediaType, bodyJson != null ? bodyJson : "");
        return requestBuilder.post(requestBody).build();
    }

    private void emit(WritableMap event) {
        ReactContext reactContext = getReactApplicationContext();
        // Events are dropped silently when no React instance is active.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(EVENT_TTS_STREAM, event);
    }

    private void emitError(String requestId, String code, String message) {
        WritableMap event = Arguments.createMap();
        event.putString("type", "error");
        event.putString("requestId", requestId);
        event.putString("code", code);
        event.putString("message", message != null ? message : "TTS流播放失败");
        emit(event);
    }

    private void emitPlaybackStarted(String requestId) {
        WritableMap event = Arguments.createMap();
        event.putString("type", "playback_started");
        event.putString("requestId", requestId);
        emit(event);
    }

    /**
     * 流已写满 AudioTrack 后，仍可能在扬声器播放尾音，需等待 head 追到写入帧数附近。
     */
    private void waitForAudioDrain(AudioTrack audioTrack, int totalFramesWritten, int sampleRate, long playbackWallClockStartMs) {
        // Worked case: 32000 frames at 16000 Hz give ceil(2000) + 1500 = 3500 ms of expected
        // playback; the limit is min(300000, 3500 + 8000) = 11500 ms, above the 5000 ms floor, and
        // the target head is 32000 - 240 = 31760 frames. Nothing written means nothing to wait
        // for.
        if (audioTrack == null || totalFramesWritten <= 0) {
            return;
        }
        int effectiveSampleRate = sampleRate > 0 ? sampleRate : 16000;
        int safeTotalFrames = Math.max(1, totalFramesWritten);
        long playbackDurationMs = (long) Math.ceil(safeTotalFrames * 1000.0 / effectiveSampleRate) + DRAIN_TIMEOUT_EXTRA_MS;
        long maxWaitMs = Math.min(DRAIN_TIMEOUT_CAP_MS, playbackDurationMs + DRAIN_PLAYBACK_SLACK_MS);
        maxWaitMs = Math.max(DRAIN_TIMEOUT_FLOOR_MS, maxWaitMs);
        int targetHeadFrames = Math.max(1, safeTotalFrames - DRAIN_FRAME_TOLERANCE);
        long drainStartTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - drainStartTime < maxWaitMs) {
            // The wait ends early once the track is no longer in the playing state.
            if (!isTrackPlaying(audioTrack)) {
                return;
            }
            int playbackHeadFrames = audioTrack.getPlaybackHeadPosition();
            if (playbackHeadFrames >= targetHeadFrames) {
                return;
            }
            try {
                Thread.sleep(DRAIN_POLL_INTERVAL_MS);
            } catch (InterruptedException error) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // On timeout the head still lags, so fall back to waiting out the expected playback time
        // measured from the play() call.
        int finalHeadFrames = audioTrack.getPlaybackHeadPosition();
        if (finalHeadFrames < targetHeadFrames) {
            LogX.warn(TAG, "waitForAudioDrain head lag, totalFramesWritten=" + totalFramesWritten
                + ", sampleRate=" + effectiveSampleRate
                + ", maxWaitMs=" + maxWaitMs
                + ", playedFrames=" + finalHeadFrames);
            ensurePlaybackWallDuration(playbackWallClockStartMs, playbackDurationMs);
        }
    }

    private static void ensurePlaybackWallDuration(long playbackWallClockStartMs, long playbackDurationMs) {
        long elapsedMs = System.currentTimeMillis() - playbackWallClockStartMs;
        // Time already spent streaming and draining is subtracted, so this sleeps only for the
        // remainder; an interrupt cuts it short and restores the interrupt flag.
        long remainMs = playbackDurationMs - elapsedMs;
        if (remainMs <= 0) {
            return;
        }
        try {
            Thread.sleep(remainMs);
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Any exception from getPlayState counts as not playing, which ends the drain loop.
     */
    private static boolean isTrackPlaying(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        try {
            return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void releaseAudioTrack(AudioTrack audioTrack) {
        // The shared field is cleared only if it still points at this track, so a newer stream's
        // track stays registered; this track is released either way.
        synchronized (mAudioLock) {
            if (mAudioTrack == audioTrack) {
                mAudioTrack = null;
            }
        }
        FsPcmAudioTrackUtil.releaseTrack(audioTrack);
    }

    private void stopInternal() {
        // Every Throwable is swallowed, so stopStream and invalidate carry on to their next step.
        try {
            // The id is cleared before cancelling so a worker that fails from the cancel sees it
            // is no longer current and emits no error.
            Call currentCall = mCurrentCall;
            mCurrentCall = null;
            mCurrentRequestId = null;
            LogX.info(TAG, "stopInternal cancelCall=" + (currentCall != null));
            if (currentCall != null && !currentCall.isCanceled()) {
                currentCall.cancel();
            }
            synchronized (mAudioLock) {
                AudioTrack audioTrack = mAudioTrack;
                mAudioTrack = null;
                FsPcmAudioTrackUtil.releaseTrack(audioTrack);
            }
        } catch (Throwable ignored) {
        }
    }

}
