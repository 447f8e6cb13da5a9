/*
 * Plays a base64-encoded 16-bit PCM clip for JavaScript through one AudioTrack at a time.
 * playPcmBase64 checks its arguments on the calling thread, stops any current playback, then
 * decodes and writes on a single worker thread and settles the promise there. A generation counter
 * and the current track are shared under mLock, so a failing older task leaves a newer one alone.
 * stop, release and invalidate all go through stopInternal, which cancels the task and releases
 * the track.
 */
package com.jd.fs.app.idoga.audio;

import android.media.AudioTrack;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.weltetia.sdk.talos.LogX;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@ReactModule(name = RNFsPcmPlayerModule.MODULE_NAME)
public class RNFsPcmPlayerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "RNFsPcmPlayerModule";
    private static final String TAG = MODULE_NAME;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Object mLock = new Object();

    private volatile AudioTrack mAudioTrack;
    private volatile Future<?> mPlayingTask;
    /**
     * Counts playPcmBase64 calls; read and written only under mLock.
     */
    private int mPlayGeneration;

    public RNFsPcmPlayerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void invalidate() {
        // The executor is not recreated after shutdownNow, so a later submit would throw
        // RejectedExecutionException.
        super.invalidate();
        stopInternal();
        mExecutor.shutdownNow();
    }

    @ReactMethod
    public void playPcmBase64(
            final String pcmBase64,
            final int sampleRate,
            final int channelCount,
            final int bitsPerSample,
            final Promise promise
    ) {
        if (pcmBase64 == null || pcmBase64.trim().isEmpty()) {
            promise.reject("PCM_EMPTY", "PCM 数据为空");
            return;
        }

        if (bitsPerSample != 16) {
            promise.reject("PCM_UNSUPPORTED", "仅支持 16bit PCM");
            return;
        }

        // A non-positive rate defaults to 16000 Hz and any channel count above one becomes two.
        final int safeSampleRate = sampleRate > 0 ? sampleRate : 16000;
        final int safeChannelCount = channelCount > 1 ? 2 : 1;

        final int generation;
        synchronized (mLock) {
            // Captured per call so the task can later tell whether it is still the newest
            // playback.
            generation = ++mPlayGeneration;
        }
        // Cancels the previous task and releases its track before the new task is queued on the
        // single worker.
        stopInternal();
        mPlayingTask = mExecutor.submit(() -> {
            AudioTrack audioTrack = null;
            Throwable error = null;
            try {
                // Malformed base64 makes decode throw IllegalArgumentException, which the catch
                // turns into PCM_PLAY_ERROR.
                byte[] pcmBytes = Base64.decode(pcmBase64, Base64.DEFAULT);
                if (pcmBytes == null || pcmBytes.length == 0) {
                    promise.reject("PCM_EMPTY", "PCM 数据为空");
                    return;
                }

                final int channelMask = FsPcmAudioTrackUtil.channelMaskFor(safeChannelCount);
                final int bufferSize = FsPcmAudioTrackUtil.computeBufferSize(safeSampleRate, channelMask);

                audioTrack = FsPcmAudioTrackUtil.createAudioTrack(safeSampleRate, channelMask, bufferSize);

                synchronized (mLock) {
                    // Published so that stopInternal, running on another thread, can release this
                    // track during playback.
                    mAudioTrack = audioTrack;
                }

                audioTrack.play();

                int offset = 0;
                while (offset < pcmBytes.length) {
                    // At most one buffer goes in per call: 10000 bytes with a 2048-byte buffer
                    // take five writes, the last of 1808 bytes, and a short write only advances
                    // offset by what was accepted.
                    int writeLen = Math.min(bufferSize, pcmBytes.length - offset);
                    int written = audioTrack.write(pcmBytes, offset, writeLen);
                    // A non-positive result, such as after stopInternal has released the track,
                    // ends playback through the catch.
                    if (written <= 0) {
                        throw new IllegalStateException("AudioTrack write failed: " + written);
                    }
                    offset += written;
                }

                synchronized (mLock) {
                    // Clears the shared field only if it still points at this track, because a
                    // newer playback may have replaced it.
                    if (mAudioTrack == audioTrack) {
                        mAudioTrack = null;
                    }
                }
                FsPcmAudioTrackUtil.releaseTrack(audioTrack);
                // Already released; a failure while resolving must not release it again.
                audioTrack = null;
                promise.resolve(true);
            } catch (Throwable t) {
                error = t;
                LogX.error(TAG, "play pcm error: " + t.getMessage());
                if (audioTrack != null) {
                    synchronized (mLock) {
                        if (mAudioTrack == audioTrack) {
                            mAudioTrack = null;
                        }
                    }
                    FsPcmAudioTrackUtil.releaseTrack(audioTrack);
                }
                synchronized (mLock) {
                    // A newer playback owns the shared state; leave it running.
                    if (generation == mPlayGeneration) {
                        // Java monitors are reentrant, so calling stopInternal while holding mLock
                        // does not deadlock.
                        stopInternal();
                    }
                }
                promise.reject("PCM_PLAY_ERROR", error);
            }
        });
    }

    @ReactMethod
    public void stop(final Promise promise) {
        stopInternal();
        promise.resolve(true);
    }

    @ReactMethod
    public void release(final Promise promise) {
        // Same as stop; the executor stays usable for later playbacks.
        stopInternal();
        promise.resolve(true);
    }

    private void stopInternal() {
        try {
            Future<?> task = mPlayingTask;
            // cancel(true) interrupts the worker thread, and a task that has already finished is
            // left alone.
            if (task != null && !task.isDone()) {
                task.cancel(true);
            }
            mPlayingTask = null;

            synchronized (mLock) {
                // Reading and clearing the field under the lock stops two concurrent stopInternal
                // calls from both releasing the same track.
                AudioTrack audioTrack = mAudioTrack;
                mAudioTrack = null;
                FsPcmAudioTrackUtil.releaseTrack(audioTrack);
            }
        } catch (Throwable t) {
            LogX.warn(TAG, "stopInternal error: " + t.getMessage());
        }
    }
}
