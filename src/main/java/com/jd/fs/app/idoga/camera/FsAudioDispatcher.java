/*
 * Shares one 16 kHz mono capture stream between speech recognition and recording. Consumers call
 * acquireAsr or acquireRecorder with a listener; this raises a reference count and starts capture
 * if it is not running. The matching release lowers the count and stops capture once both counts
 * are zero. A background thread reads 800-sample blocks and hands them to raw listeners as shorts
 * and to float listeners as scaled floats. Start, stop, acquire and release are synchronized on
 * the singleton, and the listener lists are copy-on-write so the read thread can iterate them
 * while they change.
 */
package com.jd.fs.app.idoga.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单例：打开麦克风（MIC 不可用时回退 VOICE_RECOGNITION），将采集数据分发给 ASR(float) 与录制(short)，
 * 并按引用计数启停采集。
 */
public class FsAudioDispatcher {
    public interface FloatSamplesListener {
        /**
         * The array is newly allocated for each block, but the same array is shared by every float
         * listener.
         */
        void onFloatSamples(float[] samples);
    }

    public interface RawPcmListener {
        /**
         * Receives the dispatcher's reused read buffer, in which only the first len entries are
         * fresh. The buffer is overwritten by the next read, so copy it if the data must outlive
         * the call.
         */
        void onRawPcm(short[] buffer, int len);
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile FsAudioDispatcher instance;

    /**
     * True from a successful startRecording until stopCapture; readLoop polls it to know when to
     * exit.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public Thread recordThread;
    public AudioRecord audioRecord;
    /**
     * Size in bytes passed to AudioRecord; startCapture sets it before any record is created.
     */
    public int bufferSize;

    public final CopyOnWriteArrayList<FloatSamplesListener> floatListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<RawPcmListener> rawListeners = new CopyOnWriteArrayList<>();
    /**
     * The counts are kept apart from the listener lists. Releases clamp them at zero, and capture
     * stops only when both are zero.
     */
    public final AtomicInteger asrRefCount = new AtomicInteger(0);
    public final AtomicInteger recorderRefCount = new AtomicInteger(0);

    public static FsAudioDispatcher getInstance() {
        if (instance == null) {
            synchronized (FsAudioDispatcher.class) {
                if (instance == null) {
                    instance = new FsAudioDispatcher();
                }
            }
        }
        return instance;
    }

    public void addFloatListener(FloatSamplesListener listener) {
        // Duplicates are ignored here, unlike addRawListener, which accepts the same listener more
        // than once.
        if (listener != null && !floatListeners.contains(listener)) {
            floatListeners.add(listener);
        }
    }

    public void removeFloatListener(FloatSamplesListener listener) {
        if (listener == null) {
            return;
        }
        while (floatListeners.remove(listener)) {
            // Remove duplicate references defensively.
        }
    }

    public void addRawListener(RawPcmListener listener) {
        if (listener != null) {
            rawListeners.add(listener);
        }
    }

    public void removeRawListener(RawPcmListener listener) {
        // Removes a single occurrence; a raw listener added twice stays registered once.
        rawListeners.remove(listener);
    }

    public synchronized boolean acquireAsr(FloatSamplesListener listener) {
        // A listener that is already registered does not raise the count again, so one release
        // balances it. This path only makes sure capture is running.
        if (listener != null && floatListeners.contains(listener)) {
            FsCameraLog.logDebug("FsAudioDispatcher",
                    "acquireAsr duplicate listener asr=" + asrRefCount.get()
                            + " recorder=" + recorderRefCount.get());
            return startCapture();
        }
        addFloatListener(listener);
        // The count is raised before starting and stays raised if the start fails, so each acquire
        // still needs a matching release.
        int ref = asrRefCount.incrementAndGet();
        FsCameraLog.logInfo("FsAudioDispatcher",
                "acquireAsr asr=" + ref + " recorder=" + recorderRefCount.get());
        boolean ok = startCapture();
        if (!ok) {
            FsCameraLog.logWarn("FsAudioDispatcher",
                    "acquireAsr start failed asr=" + ref + " recorder=" + recorderRefCount.get());
        }
        return ok;
    }

    public synchronized boolean acquireRecorder(RawPcmListener listener) {
        // There is no duplicate check: each call adds the listener and one count, so two acquires
        // need two releases.
        addRawListener(listener);
        int ref = recorderRefCount.incrementAndGet();
        FsCameraLog.logInfo("FsAudioDispatcher",
                "acquireRecorder asr=" + asrRefCount.get() + " recorder=" + ref);
        boolean ok = startCapture();
        if (!ok) {
            FsCameraLog.logWarn("FsAudioDispatcher",
                    "acquireRecorder start failed asr=" + asrRefCount.get() + " recorder=" + ref);
        }
        return ok;
    }

    public synchronized void releaseAsr(FloatSamplesListener listener) {
        if (listener != null) {
            removeFloatListener(listener);
        }
        // Clamped so that an extra release leaves 0 instead of going negative.
        int ref = asrRefCount.updateAndGet(x -> clampDecrementAsr(x));
        FsCameraLog.logInfo("FsAudioDispatcher",
                "releaseAsr asr=" + ref + " recorder=" + recorderRefCount.get());
        // Capture stays on while the recorder side still holds a reference.
        if (ref == 0 && recorderRefCount.get() == 0) {
            stopCapture();
        }
    }

    public synchronized void releaseRecorder(RawPcmListener listener) {
        if (listener != null) {
            removeRawListener(listener);
        }
        int ref = recorderRefCount.updateAndGet(x -> clampDecrementRecorder(x));
        FsCameraLog.logInfo("FsAudioDispatcher",
                "releaseRecorder asr=" + asrRefCount.get() + " recorder=" + ref);
        // Capture stays on while the ASR side still holds a reference.
        if (ref == 0 && asrRefCount.get() == 0) {
            stopCapture();
        }
    }

    /** 清空引用计数与监听，并停止采集。 */
    public synchronized void forceReleaseAll() {
        asrRefCount.set(0);
        recorderRefCount.set(0);
        floatListeners.clear();
        rawListeners.clear();
        FsCameraLog.logDebug("FsAudioDispatcher", "forceReleaseAll");
        stopCapture();
    }

    public int getAsrCount() {
        return asrRefCount.get();
    }

    public int getRecorderCount() {
        return recorderRefCount.get();
    }

    public static int clampDecrementAsr(int i) {
        return Math.max(i - 1, 0);
    }

    public static int clampDecrementRecorder(int i) {
        return Math.max(i - 1, 0);
    }

    public synchronized boolean startCapture() {
        // When capture is already running, the existing stream and read thread are reused as they
        // are.
        if (running.get()) {
            FsCameraLog.logTrace("FsAudioDispatcher",
                    "AudioDispatcher 已在运行，复用当前录音 asr="
                            + asrRefCount.get() + " recorder=" + recorderRefCount.get());
            return true;
        }
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The buffer is at least 1600 bytes, which is one 800-sample read of 16-bit audio. A
        // larger platform minimum wins, and a negative error result from getMinBufferSize also
        // falls back to 1600.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat), 800 * 2);

        int[] sources = new int[]{MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_RECOGNITION};
        AudioRecord ar = null;
        int source = -1;
        try {
            // Sources are tried in order, and the first one that initialises is kept.
            for (int src : sources) {
                ar = createAudioRecord(src);
                source = src;
                if (ar != null) {
                    break;
                }
                if (src == MediaRecorder.AudioSource.MIC) {
                    FsCameraLog.logDebug("FsAudioDispatcher", "MIC 不可用，回退 VOICE_RECOGNITION");
                }
            }
            // Stored before the null check, so after a failure the field is null.
            audioRecord = ar;
            if (ar == null) {
                FsCameraLog.logWarn("FsAudioDispatcher", "AudioRecord 初始化失败");
                return false;
            }

            // running is set only after recording has started and before the thread launches,
            // because readLoop exits as soon as it sees false.
            ar.startRecording();
            running.set(true);
            recordThread = new Thread(this::readLoop, "FsAudioDispatcher");
            recordThread.start();
            FsCameraLog.logInfo("FsAudioDispatcher",
                    "AudioDispatcher 启动成功 audio_source=" + source
                            + " asr=" + asrRefCount.get() + " recorder=" + recorderRefCount.get());
            return true;
        } catch (SecurityException ex) {
            FsCameraLog.logWarn("FsAudioDispatcher", "AudioRecord 权限不足: " + ex.getMessage());
            return false;
        }
    }

    public final AudioRecord createAudioRecord(int source) {
        try {
            AudioRecord ar = new AudioRecord(source, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A constructed AudioRecord can still be uninitialised. It is released at once so that
            // its native resources are not held.
            if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
                return ar;
            } else {
                ar.release();
                return null;
            }
        } catch (Exception e) {
            FsCameraLog.logTrace("FsAudioDispatcher", "createAudioRecord failed source=" + source);
            return null;
        }
    }

    public synchronized void stopCapture() {
        // getAndSet makes stop idempotent: only the call that flips running from true does the
        // teardown.
        if (!running.getAndSet(false)) {
            return;
        }
        FsCameraLog.logInfo("FsAudioDispatcher",
                "AudioDispatcher stop begin asr=" + asrRefCount.get() + " recorder=" + recorderRefCount.get());
        try {
            if (recordThread != null) {
                // Clearing running first lets readLoop leave its loop. The join waits up to 2
                // seconds before stop and release, and an interrupt just cuts the wait short.
                recordThread.join(2000);
                recordThread = null;
            }
        } catch (InterruptedException ignored) {
        }
        if (audioRecord != null) {
            try {
                // A failing stop is ignored so that release still runs.
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        FsCameraLog.logInfo("FsAudioDispatcher",
                "AudioDispatcher 已停止 asr=" + asrRefCount.get() + " recorder=" + recorderRefCount.get());
    }

    public final void readLoop() {
        // Each block is 800 samples, which is 50 ms at 16 kHz.
        short[] shortBuf = new short[800];
        while (running.get()) {
            int len = audioRecord.read(shortBuf, 0, shortBuf.length);
            // Zero or negative results, which are AudioRecord error codes, are skipped and the
            // read is retried.
            if (len <= 0) {
                continue;
            }

            // Raw listeners receive the shared buffer itself, before the float copy is made. An
            // exception from one listener is swallowed so the others still receive the block.
            if (!rawListeners.isEmpty()) {
                for (RawPcmListener listener : rawListeners) {
                    try {
                        listener.onRawPcm(shortBuf, len);
                    } catch (Exception ignored) {
                    }
                }
            }

            if (!floatListeners.isEmpty()) {
                // Floats are built only when a float listener is registered. Dividing by 32768
                // maps 16-bit values into [-1, 1): 16384 becomes 0.5 and -32768 becomes -1.
                float[] floatBuf = new float[len];
                for (int i = 0; i < len; i++) {
                    floatBuf[i] = shortBuf[i] / 32768.0f;
                }
                for (FloatSamplesListener listener : floatListeners) {
                    try {
                        listener.onFloatSamples(floatBuf);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
