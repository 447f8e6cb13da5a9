/*
 * Shows a front-camera preview in a TextureView and records it, with microphone audio, to an MP4
 * file, reporting progress to React Native as "topChange" events. Camera work runs on a
 * HandlerThread, and buffer sizing runs on the UI thread through post, so startRecord hops camera
 * thread → UI → camera thread before it builds one capture session that feeds both the preview and
 * the video encoder's input surface. Two drain threads copy encoder output into a MediaMuxer under
 * muxerLock. The audio encoder gets PCM through a listener registered with FsAudioDispatcher. A
 * session id kept under stateLock marks one start attempt, and each setup step checks it again, so
 * callbacks that arrive after stopRecord or an abort do nothing.
 */
package com.jd.fs.app.idoga.camera;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields are public and shared by the UI thread, the camera handler thread, the two drain threads
 * and the PCM callback. Coordination uses the AtomicBooleans, the volatile previewSurface, and
 * synchronized blocks on stateLock and muxerLock.
 */
public class RNFsCameraRecorderView extends FrameLayout {
    private static final String KEY_RECORD_STOPPED = "onRecordingStopped";
    private static final String TAG = "RNFsCameraRecorderView";
    /**
     * Handler on backgroundThread that runs camera opening, capture-session creation and camera
     * callbacks. It is null until ensureBackgroundThread and again after stopBackgroundThread;
     * callers treat null or a failed post as "camera thread unavailable".
     */
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;
    /**
     * These threads exist only from startDrainThreads until joinDrainThreads, which sets them back
     * to null.
     */
    public Thread videoDrainThread;
    public Thread audioDrainThread;
    /**
     * Audio counters are reset at each record start and are only used for logging in
     * releaseEncoders. The input counts come from feedAudioEncoder and the output counts from
     * drainEncoder.
     */
    public long audioInputBytes;
    public int audioInputFrames;
    public long audioOutputBytes;
    public int audioOutputFrames;
    /**
     * Last video timestamp written after rebasing, or -1 when none has been written yet;
     * adjustPresentationTime uses it to keep timestamps strictly increasing.
     */
    public long lastVideoPts;
    /**
     * Set in onOpened and set to null on disconnect, error or close. Preview and record steps
     * treat null as "camera not ready".
     */
    public CameraDevice cameraDevice;
    /**
     * The one live session: preview-only, or preview plus encoder surface. It is replaced whenever
     * the set of outputs changes.
     */
    public CameraCaptureSession captureSession;
    /**
     * Set by openCameraDevice and kept afterwards. reconfigurePreview and the encode-size lookup
     * query the camera service with it.
     */
    public String frontCameraId;
    /**
     * Preview buffer size from chooseLargestSize. It sets the SurfaceTexture buffer size, drives
     * the preview transform, and is the preview stream size in the record session.
     */
    public Size previewSize;
    /**
     * Used to locate the file directories, to look up the native module and to send events to JS.
     */
    public final ReactContext reactContext;

    /**
     * Sensor rotation in degrees. It stays 90 until openCameraDevice reads SENSOR_ORIENTATION, and
     * it feeds both the preview transform and the muxer orientation hint.
     */
    public int sensorOrientation;
    /**
     * Created by configureVideoEncoder. The record capture session targets it, so camera frames go
     * straight into the encoder without hand-queued buffers. releaseEncoders releases it and sets
     * it to null.
     */
    public Surface encoderInputSurface;
    public TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture and is volatile because the UI thread replaces it
     * while the camera thread reads it. Steps compare it by identity with the surface they
     * captured, so work posted for an old surface stops.
     */
    public volatile Surface previewSurface;
    public MediaCodec videoEncoder;
    public MediaCodec audioEncoder;
    /**
     * Created once per recording in startRecordInternal. Only the drain threads add tracks and
     * write samples, always while holding muxerLock.
     */
    public MediaMuxer muxer;
    /**
     * Muxer track indices. Each stays -1 until drainEncoder adds the track on an output-format
     * change.
     */
    public int videoTrackIndex;
    public int audioTrackIndex;
    // Audio format that arrived before the video track was added to the muxer
    public MediaFormat pendingAudioFormat;
    /**
     * Set once both tracks are added and MediaMuxer.start succeeded. Until then drainEncoder
     * discards samples, and stopRecord calls muxer.stop only when this is set.
     */
    public final AtomicBoolean muxerStarted;
    /**
     * recording and configuring together form the session state. configuring runs from
     * nextSessionId until the record session is up, then recording runs until endRecordingSession
     * clears both. nextSessionId refuses a new start while either one is set.
     */
    public final AtomicBoolean recording;
    /**
     * Microsecond baselines kept by computeElapsedMicros; -1 means the next call sets the
     * baseline.
     */
    public long audioStartNanos;
    public long videoStartNanos;
    /**
     * First encoder output timestamps. adjustPresentationTime subtracts them so each track starts
     * at 0.
     */
    public long videoFirstPts;
    public long audioFirstPts;
    public long lastAudioPts;
    /**
     * Set by startDrainThreads. Clearing it tells each drain loop to exit once the encoder keeps
     * returning nothing.
     */
    public final AtomicBoolean drainRunning;
    /**
     * Guards the muxer, both track indices and pendingAudioFormat, since the video and audio drain
     * threads both add tracks and write samples.
     */
    public final Object muxerLock;
    /**
     * Path of the current or most recent recording. It is not cleared after stop, so later log
     * lines still name it.
     */
    public String outputPath;
    /**
     * Wall-clock time when startRecord dispatched the start; it is only used for the cost logged
     * on success.
     */
    public long recordStartTimeMs;
    /**
     * Settings for the current or last recording, with the size already resolved to a camera
     * output size. drainEncoder falls back to this size when the output format has no width or
     * height.
     */
    public RNFsCameraRecorderView.VideoRecordConfig recordConfig;
    public final AtomicBoolean configuring;
    /**
     * True while pcmListener is registered with FsAudioDispatcher for recording, so
     * stopAudioCapture releases the listener exactly once.
     */
    public final AtomicBoolean audioCaptureActive;
    /**
     * Guards activeSessionId and sessionCounter together with the recording/configuring
     * transitions.
     */
    public final Object stateLock;
    /**
     * Id of the start attempt in progress or of the recording, or -1 when idle. Work posted across
     * threads carries its id and stops when the id no longer matches.
     */
    public long activeSessionId;
    /**
     * Only ever incremented, on each new id and on each session end, so an id is not handed out
     * twice.
     */
    public long sessionCounter;
    /**
     * Kept in a final field so the same listener instance goes to both acquireRecorder and
     * releaseRecorder.
     */
    public final FsAudioDispatcher.RawPcmListener pcmListener;
    /**
     * Callbacks arrive on backgroundHandler. An opened camera starts the preview; a disconnect or
     * error closes the device and sets cameraDevice to null.
     */
    public final CameraDevice.StateCallback cameraStateCallback;

    /**
     * Sets the -1 sentinels that later code tests with < 0, then builds the TextureView, whose
     * listener starts the camera once its surface exists.
     */
    public RNFsCameraRecorderView(@NonNull ReactContext reactContext) {
        super(reactContext);
        this.sensorOrientation = 90;
        this.videoTrackIndex = -1;
        this.audioTrackIndex = -1;
        this.muxerStarted = new AtomicBoolean(false);
        this.recording = new AtomicBoolean(false);
        this.audioStartNanos = -1L;
        this.videoStartNanos = -1L;
        this.videoFirstPts = -1L;
        this.audioFirstPts = -1L;
        this.lastVideoPts = -1L;
        this.lastAudioPts = -1L;
        this.audioInputBytes = 0L;
        this.audioOutputBytes = 0L;
        this.audioInputFrames = 0;
        this.audioOutputFrames = 0;
        this.drainRunning = new AtomicBoolean(false);
        this.muxerLock = new Object();
        this.recordConfig = RNFsCameraRecorderView.VideoRecordConfig.defaultConfig();
        this.configuring = new AtomicBoolean(false);
        this.audioCaptureActive = new AtomicBoolean(false);
        this.stateLock = new Object();
        this.activeSessionId = -1L;
        this.cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(@NonNull CameraDevice camera) {
                RNFsCameraRecorderView.this.cameraDevice = camera;
                // startPreview needs previewSize, which openCameraDevice set before it called
                // openCamera.
                RNFsCameraRecorderView.this.startPreview();
            }

            @Override
            public void onDisconnected(@NonNull CameraDevice camera) {
                FsCameraLog.logDebug(RNFsCameraRecorderView.TAG, "camera onDisconnected isRecording=" + RNFsCameraRecorderView.this.recording.get() + " path=" + RNFsCameraRecorderView.describePath(RNFsCameraRecorderView.this.outputPath));
                camera.close();
                RNFsCameraRecorderView.this.cameraDevice = null;
            }

            @Override
            public void onError(@NonNull CameraDevice camera, int error) {
                FsCameraLog.logWarn(RNFsCameraRecorderView.TAG, "camera onError code=" + error + " isRecording=" + RNFsCameraRecorderView.this.recording.get() + " path=" + RNFsCameraRecorderView.describePath(RNFsCameraRecorderView.this.outputPath));
                camera.close();
                RNFsCameraRecorderView.this.cameraDevice = null;
                // Only the error path reports to JS; a disconnect is only logged.
                RNFsCameraRecorderView.this.emitError("CAMERA_ERROR", "code=" + error);
            }
        };
        this.pcmListener = RNFsCameraRecorderView.this::feedAudioEncoder;
        this.reactContext = reactContext;
        setupTextureView();
    }

    /**
     * Reduces a path to its last segment and its total length for logging, splitting on whichever
     * separator comes last. Example: "/a/b/clip.mp4" gives "name=clip.mp4 len=13". Null or empty
     * gives "empty".
     */
    public static String describePathDetails(String path) {
        if (path != null && !path.isEmpty()) {
            int slash = path.lastIndexOf(47);
            int backSlash = path.lastIndexOf(92);
            int sep = Math.max(slash, backSlash);
            // When the path ends in a separator, there is nothing after it, so the whole path
            // becomes the name.
            String name = (sep >= 0 && sep < path.length() - 1) ? path.substring(sep + 1) : path;
            return "name=" + name + " len=" + path.length();
        }
        return "empty";
    }

    public static String describePath(String path) {
        return describePathDetails(path);
    }

    /**
     * Adds existence and byte size to the path summary; size is -1 when the file is missing, so
     * stop logs show whether the muxer wrote a file.
     */
    public static String describeFile(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            boolean exists = file.exists();
            long size = exists ? file.length() : -1L;
            return describePathDetails(path) + " exists=" + exists + " size=" + size;
        }
        return "pathEmpty=true exists=false size=-1";
    }

    /**
     * Immutable encode settings: size, frame rate, bitrate in bits per second, and whether the
     * encode-size search must stay near the requested aspect ratio.
     */
    public static final class VideoRecordConfig {
        public final int width;
        public final int height;
        public final int frameRate;
        public final int bitrate;
        public final boolean strictAspect;

        public VideoRecordConfig(int width, int height, int frameRate, int bitrate) {
            this(width, height, frameRate, bitrate, false);
        }

        public VideoRecordConfig(int width, int height, int frameRate, int bitrate, boolean strictAspect) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.strictAspect = strictAspect;
        }

        /**
         * Used before any recording starts and when fromReadableMap gets null options. Its bitrate
         * is a fixed value and is not produced by computeBitrate.
         */
        public static VideoRecordConfig defaultConfig() {
            return new VideoRecordConfig(1280, 720, 30, 1000000, false);
        }

        /**
         * Reads videoQuality and frameRate as integer enums, each defaulting to 2 when missing or
         * null, and strictEncodeAspect as a boolean defaulting to false. Example: an empty map
         * gives quality 2 and 30 fps, so 1280x720 at a bitrate of 2,211,840 with strictAspect
         * false. Unknown enum values fall back to the same 1280x720 and 30 fps.
         */
        public static VideoRecordConfig fromReadableMap(ReadableMap config) {
            if (config == null) {
                return defaultConfig();
            }
            int rawQuality = config.hasKey("videoQuality") && !config.isNull("videoQuality") ? config.getInt("videoQuality") : 2;
            int rawFrameRateEnum = config.hasKey("frameRate") && !config.isNull("frameRate") ? config.getInt("frameRate") : 2;
            boolean strictAspect = config.hasKey("strictEncodeAspect") && !config.isNull("strictEncodeAspect") && config.getBoolean("strictEncodeAspect");
            VideoRecordConfig mapped = forQuality(rawQuality, frameRateFromEnum(rawFrameRateEnum));
            VideoRecordConfig resolved = new VideoRecordConfig(mapped.width, mapped.height, mapped.frameRate, mapped.bitrate, strictAspect);
            StringBuilder finalLog = new StringBuilder().append("REC_CFG_INPUT").append(" rawQuality=").append(rawQuality).append(" rawFrameRateEnum=").append(rawFrameRateEnum).append(" strictAspect=").append(strictAspect).append(" mapped=").append(resolved.width).append("x").append(resolved.height).append("@").append(resolved.frameRate).append(" bitrate=").append(resolved.bitrate);
            return resolved;
        }

        /**
         * Rebuilds a config for the size actually chosen and recomputes the bitrate to match it. A
         * null base gives 30 fps and non-strict.
         */
        public static VideoRecordConfig withSize(VideoRecordConfig base, int width, int height) {
            int frameRate = base != null ? base.frameRate : 30;
            boolean strict = base != null && base.strictAspect;
            return new VideoRecordConfig(width, height, frameRate, computeBitrate(width, height, frameRate), strict);
        }

        /**
         * Enum values 0 to 3 give 15, 24, 30 and 60 fps; any other value gives 30.
         */
        public static int frameRateFromEnum(int enumValue) {
            switch (enumValue) {
                case 0:
                    return 15;
                case 1:
                    return 24;
                case 2:
                    return 30;
                case 3:
                    return 60;
                default:
                    return 30;
            }
        }

        /**
         * Bitrate = width × height × frame rate × bits per pixel, where bits per pixel rises by
         * resolution tier. Example, 1280x720 at 30 fps: 0.08 bpp gives 921600 × 30 × 0.08 =
         * 2,211,840. 3840x2160 at 30 fps: 0.1 bpp gives 24,883,200, capped to 16,000,000. 192x144
         * at 15 fps: 20,736, raised to the 300,000 floor.
         */
        public static int computeBitrate(int width, int height, int frameRate) {
            double bitsPerPixel;
            // Both sides must fit a tier's limits. For example, 1280x960 misses the 1280x720 tier
            // on height and gets 0.09 from the 1920x1080 tier.
            if (width <= 192 && height <= 144) {
                bitsPerPixel = 0.05d;
            } else if (width <= 352 && height <= 288) {
                bitsPerPixel = 0.055d;
            } else if (width <= 640 && height <= 480) {
                bitsPerPixel = 0.06d;
            } else if (width <= 960 && height <= 540) {
                bitsPerPixel = 0.075d;
            } else if (width <= 1280 && height <= 720) {
                bitsPerPixel = 0.08d;
            } else if (width <= 1920 && height <= 1080) {
                bitsPerPixel = 0.09d;
            } else {
                bitsPerPixel = 0.1d;
            }
            // A frame rate below 1 counts as 1. The formula multiplies by 30 and then by rate/30,
            // which comes down to the rate itself.
            double effectiveFrameRate = Math.max(1, frameRate);
            double baseFrameRate = 30.0d;
            int bitrate = (int) Math.round(width * height * baseFrameRate * bitsPerPixel * (effectiveFrameRate / baseFrameRate));
            // The cap is 16,000,000 when either side is at least 1920, and 8,000,000 otherwise.
            // Results under 300,000 are raised to 300,000 before the cap is checked.
            int max = (width >= 1920 || height >= 1920) ? 16000000 : 8000000;
            return bitrate < 300000 ? 300000 : Math.min(bitrate, max);
        }

        /**
         * Maps quality -2 to 4 onto fixed landscape sizes from 192x144 up to 3840x2160, with the
         * bitrate from computeBitrate; unknown values behave like 2.
         */
        public static VideoRecordConfig forQuality(int videoQuality, int frameRate) {
            switch (videoQuality) {
                case -2:
                    return new VideoRecordConfig(192, 144, frameRate, computeBitrate(192, 144, frameRate));
                case -1:
                    return new VideoRecordConfig(352, 288, frameRate, computeBitrate(352, 288, frameRate));
                case 0:
                    return new VideoRecordConfig(640, 480, frameRate, computeBitrate(640, 480, frameRate));
                case 1:
                    return new VideoRecordConfig(960, 540, frameRate, computeBitrate(960, 540, frameRate));
                case 2:
                    return new VideoRecordConfig(1280, 720, frameRate, computeBitrate(1280, 720, frameRate));
                case 3:
                    return new VideoRecordConfig(1920, 1080, frameRate, computeBitrate(1920, 1080, frameRate));
                case 4:
                    return new VideoRecordConfig(3840, 2160, frameRate, computeBitrate(3840, 2160, frameRate));
                default:
                    return new VideoRecordConfig(1280, 720, frameRate, computeBitrate(1280, 720, frameRate));
            }
        }
    }

    /**
     * Invoked through pcmListener with 16-bit samples and copies them into one audio encoder input
     * buffer. Samples are dropped when not recording, when the encoder is gone, or when no input
     * buffer frees up within 10 ms. The buffer must hold 2 × length bytes; for example, 320
     * samples need 640 bytes.
     */
    private void feedAudioEncoder(short[] samples, int length) {
        if (!this.recording.get() || this.audioEncoder == null) {
            return;
        }
        int byteLen = length * 2;
        int index = this.audioEncoder.dequeueInputBuffer(10000L);
        if (index >= 0) {
            ByteBuffer buffer = this.audioEncoder.getInputBuffer(index);
            if (buffer != null) {
                buffer.clear();
                // 16-bit PCM, little endian
                for (int i = 0; i < length; i++) {
                    buffer.put((byte) (samples[i] & 255));
                    // The cast keeps the low 8 bits and the shift supplies the high byte, so -2 is
                    // written as FE then FF.
                    buffer.put((byte) (samples[i] >> 8));
                }
                // Microseconds since the baseline that computeElapsedMicros stores on its first
                // call with this argument; drainEncoder rebases the output timestamps to 0 in any
                // case.
                long pts = computeElapsedMicros(true);
                this.audioEncoder.queueInputBuffer(index, 0, byteLen, pts, 0);
                // These counters are only used for the audio stats logged in releaseEncoders.
                this.audioInputBytes += byteLen;
                this.audioInputFrames++;
            }
        }
    }

    /**
     * Runs on the camera thread after applyPreviewBuffer posts it there.
     */
    private void createPreviewSessionOnHandler(final Surface surface) {
        createPreviewSession(surface);
    }

    /**
     * Runs on the camera thread after configurePreviewForRecord posts it there.
     */
    private void createRecordSessionOnHandler(final long sessionId, final Size previewSizeValue, final Size encodeSize, final Surface previewSurfaceRef) {
        createRecordSession(sessionId, previewSizeValue, encodeSize, previewSurfaceRef);
    }

    /**
     * Final step of a start, called from the record session's onConfigured on the camera thread.
     * Under stateLock it confirms this id is still configuring, starts both drain threads and
     * registers pcmListener. Only when the dispatcher accepts the listener does the state switch
     * from configuring to recording. On refusal or an exception it returns false and aborts, and
     * the abort's release stops the drain threads and audio capture that had already started.
     */
    public final boolean finishRecordStartAfterSessionConfigured(final long sessionId) {
        String errorMessage;
        synchronized (this.stateLock) {
            if (!isConfiguringSession(sessionId)) {
                return false;
            }
            try {
                startDrainThreads();
                // Set first, so that any later stopAudioCapture, including the abort path, calls
                // releaseRecorder for this listener.
                this.audioCaptureActive.set(true);
                if (FsAudioDispatcher.getInstance().acquireRecorder(this.pcmListener)) {
                    // From here on feedAudioEncoder accepts samples, because it checks recording.
                    this.recording.set(true);
                    this.configuring.set(false);
                    FsCameraLog.logInfo(TAG, "startRecord ok path=" + describePathDetails(this.outputPath) + " costMs=" + (System.currentTimeMillis() - this.recordStartTimeMs) + " asrConsumers=" + FsAudioDispatcher.getInstance().getAsrCount() + " recordConsumers=" + FsAudioDispatcher.getInstance().getRecorderCount());
                    return true;
                }
                errorMessage = "共享麦克风启动失败";
            } catch (Exception e) {
                FsCameraLog.logException(TAG, "finishRecordStartAfterSessionConfigured", e);
                errorMessage = e.getMessage();
            }
        }
        // abortRecordStart ends the session only if this id is still the active one.
        abortRecordStart(sessionId, "RECORD_START_ERROR", errorMessage);
        return false;
    }

    private void releaseOnHandler(String reason) {
        releaseRecordingSession(reason);
    }

    private void reconfigurePreviewOnHandler(int width, int height) {
        reconfigurePreview(width, height);
    }

    private void drainVideoLoop() {
        drainEncoder(this.videoEncoder, true);
    }

    private void drainAudioLoop() {
        drainEncoder(this.audioEncoder, false);
    }

    private void applyPreviewBufferOnHandler(Surface surface, Size previewSize) {
        applyPreviewBuffer(surface, previewSize);
    }

    /**
     * Runs on the camera thread after startRecord posts it there.
     */
    private void startRecordOnHandler(final long sessionId, final VideoRecordConfig config, final String sessionKey) {
        startRecordInternal(sessionId, config, sessionKey);
    }

    /**
     * Runs on the UI thread after startRecordSurfaces posts it there.
     */
    private void configurePreviewForRecordOnHandler(final long sessionId, final Size previewSize, final Size encodeSize, final Surface previewSurfaceRef) {
        configurePreviewForRecord(sessionId, previewSize, encodeSize, previewSurfaceRef);
    }

    /**
     * Runs releaseRecordingSession on the camera thread when possible, and otherwise on the
     * caller's thread right away. After a successful post this method returns before the release
     * has run.
     */
    public final void releaseOnHandlerOrDirect(final String reason) {
        Runnable release = () -> releaseOnHandler(reason);
        if (this.backgroundHandler == null || !this.backgroundHandler.post(release)) {
            releaseRecordingSession(reason);
        }
    }

    /**
     * compareAndSet means only one caller releases the listener even when stop and abort both get
     * here; exceptions from the dispatcher are swallowed.
     */
    public final void stopAudioCapture() {
        if (this.audioCaptureActive.compareAndSet(true, false)) {
            try {
                FsAudioDispatcher.getInstance().releaseRecorder(this.pcmListener);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Requires both permissions, creates the camera thread if needed, and posts camera opening to
     * it. A failed post is reported as CAMERA_OPEN_ERROR.
     */
    public final void startCamera() {
        if (!hasPermissions()) {
            emitError("NO_PERMISSION", "缺少相机或录音权限");
            return;
        }
        ensureBackgroundThread();
        if (this.backgroundHandler == null || !this.backgroundHandler.post(this::openCameraDevice)) {
            emitError("CAMERA_OPEN_ERROR", "摄像头线程不可用");
        }
    }

    /**
     * Asks the module to run preloadAsrModel when it is registered. Any Throwable is caught, so a
     * failure here does not reach the camera view.
     */
    public final void preloadAsrModelIfAvailable() {
        try {
            RNFsCameraRecorderModule module = this.reactContext.getNativeModule(RNFsCameraRecorderModule.class);
            if (module != null) {
                module.preloadAsrModel();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs on the camera thread. Picks the first camera whose LENS_FACING is 0, stores its id,
     * sensor orientation and a preview size for the current container, then opens it with
     * cameraStateCallback delivered on backgroundHandler.
     */
    public final void openCameraDevice() {
        CameraManager manager = (CameraManager) getContext().getSystemService("camera");
        if (manager == null) {
            emitError("CAMERA_OPEN_ERROR", "摄像头服务不可用");
            return;
        }
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing.intValue() == 0) {
                    this.frontCameraId = cameraId;
                    this.previewSize = chooseDefaultPreviewSize(characteristics, getContainerWidth(), getContainerHeight());
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (orientation != null) {
                        this.sensorOrientation = orientation;
                    }
                    break;
                }
            }
            // SecurityException and CameraAccessException from the lookup or openCamera both
            // become CAMERA_OPEN_ERROR.
            if (this.frontCameraId == null) {
                emitError("NO_FRONT_CAMERA", "未找到前置摄像头");
            } else {
                manager.openCamera(this.frontCameraId, this.cameraStateCallback, this.backgroundHandler);
            }
        } catch (CameraAccessException | SecurityException e) {
            emitError("CAMERA_OPEN_ERROR", e.getMessage());
        }
    }

    /**
     * Runs on the UI thread, posted by startPreview. The SurfaceTexture's default buffer size is
     * set before the session is created so the camera delivers previewSize frames. The identity
     * check skips a surface that has since been replaced. The transform is updated only when
     * session creation was queued.
     */
    public final void applyPreviewBuffer(Surface surface, Size previewSize) {
        SurfaceTexture preparedTexture = this.textureView.getSurfaceTexture();
        if (this.previewSurface != surface || preparedTexture == null) {
            return;
        }
        preparedTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        if (this.backgroundHandler != null && this.backgroundHandler.post(() -> createPreviewSessionOnHandler(surface))) {
            updatePreviewTransform();
        }
    }

    /**
     * Can be called from any thread: it captures the surface and size and posts to the UI thread.
     * It returns quietly while the camera, size or surface is not ready; onOpened and
     * onSurfaceTextureAvailable each lead back here later.
     */
    public final void startPreview() {
        if (this.cameraDevice == null || this.previewSize == null) {
            return;
        }
        final Surface surface = this.previewSurface;
        if (surface == null) {
            return;
        }
        final Size previewSizeValue = this.previewSize;
        post(() -> applyPreviewBufferOnHandler(surface, previewSizeValue));
    }


    /**
     * Camera-thread step that creates a session on the preview surface alone, with a repeating
     * request from template 1 and CONTROL_MODE 1, then emits onCameraReady. It checks surface
     * identity and previewSize again because they may have changed since the post.
     */
    public final void createPreviewSession(Surface surface) {
        if (this.cameraDevice == null) {
            return;
        }
        if (this.previewSurface != surface || this.previewSize == null) {
            return;
        }
        try {
            final CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(1);
            builder.addTarget(surface);
            this.cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    RNFsCameraRecorderView.this.captureSession = session;
                    try {
                        builder.set(CaptureRequest.CONTROL_MODE, 1);
                        RNFsCameraRecorderView.this.captureSession.setRepeatingRequest(builder.build(), null, RNFsCameraRecorderView.this.backgroundHandler);
                        // Sent after each successful preview session, including rebuilds after a
                        // recording ends and after size changes.
                        RNFsCameraRecorderView.this.emitEvent("onCameraReady", null);
                    } catch (CameraAccessException e) {
                        RNFsCameraRecorderView.this.emitError("PREVIEW_FAILED", e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    RNFsCameraRecorderView.this.emitError("PREVIEW_FAILED", "预览配置失败");
                }
            }, this.backgroundHandler);
        } catch (CameraAccessException e) {
            emitError("PREVIEW_FAILED", e.getMessage());
        }
    }

    /**
     * Camera-thread step that builds one session targeting both the preview surface and
     * encoderInputSurface, so each frame reaches both the display and the video encoder. Each
     * callback checks the session id again: a session configured after stopRecord or an abort is
     * closed at once rather than kept.
     */
    public final void createRecordSession(final long sessionId, Size previewSize, Size encodeSize, final Surface targetPreviewSurface) {
        if (!isSessionCurrent(sessionId)) {
            return;
        }
        if (this.cameraDevice == null) {
            return;
        }
        if (this.previewSurface != targetPreviewSurface || this.encoderInputSurface == null) {
            return;
        }
        try {
            final CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(3);
            builder.addTarget(targetPreviewSurface);
            builder.addTarget(this.encoderInputSurface);
            FsCameraLog.logInfo(TAG, "createRecordSession preview=" + previewSize.getWidth() + "x" + previewSize.getHeight() + " encode=" + encodeSize.getWidth() + "x" + encodeSize.getHeight());
            this.cameraDevice.createCaptureSession(Arrays.asList(targetPreviewSurface, this.encoderInputSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    if (!RNFsCameraRecorderView.this.isSessionCurrent(sessionId)) {
                        try {
                            session.close();
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    RNFsCameraRecorderView.this.captureSession = session;
                    try {
                        // Second check right after storing the session, in case stopRecord ended
                        // the id in between.
                        if (!RNFsCameraRecorderView.this.isSessionCurrent(sessionId)) {
                            RNFsCameraRecorderView.this.captureSession.close();
                            return;
                        }
                        builder.set(CaptureRequest.CONTROL_MODE, 1);
                        RNFsCameraRecorderView.this.captureSession.setRepeatingRequest(builder.build(), null, RNFsCameraRecorderView.this.backgroundHandler);
                        // The transform is posted to the UI thread because it changes the
                        // TextureView.
                        RNFsCameraRecorderView.this.post(() -> RNFsCameraRecorderView.this.updatePreviewTransform());
                        // On failure, finishRecordStartAfterSessionConfigured has already aborted
                        // and emitted the error.
                        if (!RNFsCameraRecorderView.this.finishRecordStartAfterSessionConfigured(sessionId)) {
                            return;
                        }
                        // Checked under stateLock, because stopRecord may end the session between
                        // the finish step and here; in that case no started event is sent.
                        if (RNFsCameraRecorderView.this.isRecordingSession(sessionId)) {
                            RNFsCameraRecorderView.this.emitEvent("onRecordingStarted", RNFsCameraRecorderView.this.outputPath);
                        }
                    } catch (CameraAccessException e) {
                        FsCameraLog.logException(RNFsCameraRecorderView.TAG, "record session setRepeatingRequest error", e);
                        RNFsCameraRecorderView.this.abortRecordStart(sessionId, "RECORD_SESSION_FAILED", "录制 Session setRepeatingRequest 失败");
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    if (!RNFsCameraRecorderView.this.isSessionCurrent(sessionId)) {
                        try {
                            session.close();
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    // The rejected session is closed and the start aborted. The abort releases
                    // encoders and muxer and schedules showPreview to restore the preview-only
                    // session.
                    FsCameraLog.logWarn(RNFsCameraRecorderView.TAG, "RECORD_SESSION_FAILED path=" + RNFsCameraRecorderView.describePath(RNFsCameraRecorderView.this.outputPath) + " preview=" + previewSize.getWidth() + "x" + previewSize.getHeight() + " encode=" + encodeSize.getWidth() + "x" + encodeSize.getHeight());
                    try {
                        session.close();
                    } catch (Exception ignored) {
                    }
                    RNFsCameraRecorderView.this.abortRecordStart(sessionId, "RECORD_SESSION_FAILED", "录制 Session 配置失败");
                }
            }, this.backgroundHandler);
        } catch (CameraAccessException e) {
            FsCameraLog.logException(TAG, "record session createCaptureSession error", e);
            abortRecordStart(sessionId, "RECORD_SESSION_FAILED", "录制 Session 创建失败");
        }
    }

    /**
     * One plain thread per encoder, each running drainEncoder until end of stream or until
     * drainRunning is cleared. They start only once the record session is running.
     */
    public final void startDrainThreads() {
        this.drainRunning.set(true);
        this.videoDrainThread = new Thread(this::drainVideoLoop, "VideoDrain");
        this.audioDrainThread = new Thread(this::drainAudioLoop, "AudioDrain");
        this.videoDrainThread.start();
        this.audioDrainThread.start();
    }

    /**
     * quitSafely lets messages that are already due run, and join waits for the thread to end.
     * Handler and thread are then set to null, so later posts take their "thread unavailable"
     * branches. Calling this from the camera thread itself would make join wait on its own thread.
     */
    public final void stopBackgroundThread() {
        if (this.backgroundThread != null) {
            this.backgroundThread.quitSafely();
            try {
                this.backgroundThread.join();
            } catch (InterruptedException ignored) {
            }
            this.backgroundThread = null;
            this.backgroundHandler = null;
        }
    }

    /**
     * Same as startRecord without options, so quality 2 and 30 fps apply.
     */
    public String startRecordWithDefaults() {
        return startRecord(null);
    }

    /**
     * Entry point from the UI side. It claims a session id, which sets configuring, or returns
     * quietly if a start or recording is active. It then parses options and posts
     * startRecordInternal to the camera thread. Every path returns null: the file path arrives
     * later in onRecordingStarted, and failures arrive as onError after the session has ended.
     */
    public String startRecord(ReadableMap options) {
        synchronized (this.stateLock) {
            long sessionId = nextSessionId();
            if (sessionId < 0) {
                FsCameraLog.logDebug(TAG, "startRecord ignored, already recording or session configuring path=" + describePathDetails(this.outputPath));
                return null;
            }
            if (this.cameraDevice == null) {
                // Ends the id just claimed so that a later call can start again.
                endSessionIfCurrent(sessionId);
                emitError("CAMERA_NOT_READY", "摄像头未就绪");
                return null;
            }
            try {
                final VideoRecordConfig config = VideoRecordConfig.fromReadableMap(options);
                // A missing or null sessionKey gives "", which createOutputFile replaces with a
                // timestamp name.
                final String sessionKey = (options != null && options.hasKey("sessionKey") && !options.isNull("sessionKey")) ? sanitizeSessionKey(options.getString("sessionKey")) : "";
                this.recordStartTimeMs = System.currentTimeMillis();
                if (this.backgroundHandler == null || !this.backgroundHandler.post(() -> startRecordOnHandler(sessionId, config, sessionKey))) {
                    abortRecordStart(sessionId, "RECORD_START_ERROR", "摄像头线程不可用");
                }
            } catch (Exception e) {
                FsCameraLog.logException(TAG, "startRecord dispatch error", e);
                abortRecordStart(sessionId, "RECORD_START_ERROR", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Camera-thread step. It resolves a size the camera can output, recomputes the bitrate for it,
     * and resets all per-recording timestamp and track state. It then starts both encoders, opens
     * the muxer at a new path and hands over to startRecordSurfaces. Any exception, such as a
     * codec creation failure, aborts with RECORD_START_ERROR and releases whatever was already
     * created.
     */
    public final void startRecordInternal(final long sessionId, VideoRecordConfig requestedConfig, String sessionKey) {
        if (!isSessionCurrent(sessionId)) {
            return;
        }
        try {
            Size encodeSize = resolveEncodeSize(requestedConfig.width, requestedConfig.height, requestedConfig.strictAspect);
            // Example: a 1920x1080 request may resolve to 1600x1200 (see resolveEncodeSize). Since
            // 1200 exceeds 1080, the top tier applies: 1600 × 1200 × 30 × 0.1 = 5,760,000.
            VideoRecordConfig config = VideoRecordConfig.withSize(requestedConfig, encodeSize.getWidth(), encodeSize.getHeight());
            this.recordConfig = config;
            FsCameraLog.logInfo(TAG, "startRecord begin sessionKey=" + sessionKey + " video=" + config.width + "x" + config.height + "@" + config.frameRate + "fps bitrate=" + config.bitrate + " requested=" + requestedConfig.width + "x" + requestedConfig.height + " strictAspect=" + requestedConfig.strictAspect + " cameraReady=" + (this.cameraDevice != null) + " previewSize=" + (this.previewSize != null ? this.previewSize.getWidth() + "x" + this.previewSize.getHeight() : "null"));
            // The path is fixed before the muxer opens, and both onRecordingStarted and
            // onRecordingStopped report it.
            this.outputPath = createOutputFile(sessionKey);
            // Values left from the previous recording are cleared, because drainEncoder and
            // adjustPresentationTime read -1 and null as "not yet seen".
            this.videoTrackIndex = -1;
            this.audioTrackIndex = -1;
            this.muxerStarted.set(false);
            this.audioStartNanos = -1L;
            this.videoStartNanos = -1L;
            this.videoFirstPts = -1L;
            this.audioFirstPts = -1L;
            this.lastVideoPts = -1L;
            this.lastAudioPts = -1L;
            this.pendingAudioFormat = null;
            this.audioInputBytes = 0L;
            this.audioOutputBytes = 0L;
            this.audioInputFrames = 0;
            this.audioOutputFrames = 0;
            // The video encoder goes first because it creates encoderInputSurface, which
            // startRecordSurfaces requires.
            configureVideoEncoder();
            configureAudioEncoder();
            // The muxer only gets tracks later, from the drain threads, and starts once both are
            // added.
            this.muxer = new MediaMuxer(this.outputPath, 0);
            startRecordSurfaces(sessionId);
        } catch (Exception e) {
            FsCameraLog.logException(TAG, "startRecord error", e);
            abortRecordStart(sessionId, "RECORD_START_ERROR", e.getMessage());
        }
    }

    /**
     * Checks the camera, encoder surface, preview size and preview surface, closes the
     * preview-only session, then posts to the UI thread to resize the preview buffer. The surface
     * and sizes are captured here so later steps can detect a replaced surface.
     */
    public final void startRecordSurfaces(long sessionId) throws CameraAccessException {
        if (!isSessionCurrent(sessionId)) {
            return;
        }
        if (this.cameraDevice == null) {
            abortRecordStart(sessionId, "CAMERA_NOT_READY", "摄像头未就绪");
            return;
        }
        if (this.encoderInputSurface == null || this.recordConfig == null) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "编码器 Surface 未就绪");
            return;
        }
        if (this.previewSize == null) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "预览尺寸不可用");
            return;
        }
        final Surface recordPreviewSurface = this.previewSurface;
        if (recordPreviewSurface == null) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "预览 SurfaceTexture 不可用");
            return;
        }
        final Size encodeSize = new Size(this.recordConfig.width, this.recordConfig.height);
        final Size previewSizeValue = this.previewSize;
        // A capture session's outputs are fixed when it is created, so adding the encoder surface
        // needs a new session.
        closeCaptureSession("close session before record");
        if (!isSessionCurrent(sessionId)) {
            return;
        }
        // If post returns false, the start is aborted.
        if (!post(() -> configurePreviewForRecordOnHandler(sessionId, previewSizeValue, encodeSize, recordPreviewSurface))) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "预览 Surface 不可用");
        }
    }

    /**
     * UI-thread step, the recording counterpart of applyPreviewBuffer. It resizes the
     * SurfaceTexture buffer, refreshes the transform and posts createRecordSession to the camera
     * thread. A replaced or missing preview surface aborts here instead of returning quietly,
     * because a session id is now held.
     */
    public final void configurePreviewForRecord(long sessionId, Size previewSize, Size encodeSize, Surface targetPreviewSurface) {
        if (!isSessionCurrent(sessionId)) {
            return;
        }
        SurfaceTexture preparedTexture = this.textureView.getSurfaceTexture();
        if (this.previewSurface != targetPreviewSurface || preparedTexture == null) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "预览 SurfaceTexture 不可用");
            return;
        }
        preparedTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        updatePreviewTransform();
        if (this.backgroundHandler == null || !this.backgroundHandler.post(() -> createRecordSessionOnHandler(sessionId, previewSize, encodeSize, targetPreviewSurface))) {
            abortRecordStart(sessionId, "RECORD_START_ERROR", "摄像头线程不可用");
        }
    }

    /**
     * Common failure exit for a start attempt. Only a caller whose id is still current proceeds,
     * so several failing steps for one id produce one error. It releases drain threads, audio, the
     * capture session and encoders, reports the code (RECORD_START_ERROR when null), and rebuilds
     * the preview on the UI thread.
     */
    public final void abortRecordStart(long sessionId, String code, String message) {
        if (!endSessionIfCurrent(sessionId)) {
            return;
        }
        releaseRecordingSession("close session in abortRecordStart");
        emitError(code != null ? code : "RECORD_START_ERROR", message);
        post(() -> RNFsCameraRecorderView.this.showPreview());
    }

    /**
     * Resets the view's visibility to 0 and rebuilds the preview-only session if the camera is
     * open. Each recording end and each abort runs it, because recording replaced the preview
     * session.
     */
    public final void showPreview() {
        this.textureView.setVisibility(0);
        if (this.cameraDevice != null) {
            startPreview();
        }
    }

    /**
     * Ends the active session under stateLock, then acts on what was happening. Configuring only:
     * release resources, restore the preview and return null. Idle: log and return null.
     * Recording: finish the file on the calling thread and return its path. That last branch can
     * block for up to about 0.3 s waiting for an audio input buffer, plus 3 s per drain-thread
     * join.
     */
    public String stopRecord() {
        boolean wasRecording;
        boolean wasConfiguring;
        synchronized (this.stateLock) {
            wasRecording = this.recording.get();
            wasConfiguring = this.configuring.get();
            if (wasRecording || wasConfiguring) {
                endRecordingSession();
            }
        }
        if (wasConfiguring && !wasRecording) {
            FsCameraLog.logDebug(TAG, "stopRecord while session configuring, abort start path=" + describePathDetails(this.outputPath));
            releaseOnHandlerOrDirect("close session in stopRecord(configuring)");
            post(() -> RNFsCameraRecorderView.this.showPreview());
            return null;
        } else if (!wasRecording) {
            FsCameraLog.logDebug(TAG, "stopRecord ignored, not recording path=" + describePathDetails(this.outputPath) + " muxerStarted=" + this.muxerStarted.get());
            return null;
        } else {
            long stopBeginMs = System.currentTimeMillis();
            FsCameraLog.logInfo(TAG, "stopRecord begin path=" + describePathDetails(this.outputPath) + " muxerStarted=" + this.muxerStarted.get() + " audioInFrames=" + this.audioInputFrames + " audioOutFrames=" + this.audioOutputFrames);
            // Closing the capture session first stops new camera frames reaching the encoder
            // surface before its end of stream is signalled.
            closeCaptureSession("close session in stopRecord");
            // feedAudioEncoder already drops samples, since endRecordingSession cleared recording;
            // this also unregisters the listener.
            stopAudioCapture();
            // End of stream on both encoders lets each drain loop reach its flag-4 buffer and
            // return by itself.
            signalAudioEncoderEos();
            if (this.videoEncoder != null) {
                try {
                    this.videoEncoder.signalEndOfInputStream();
                } catch (Exception ignored) {
                }
            }
            // Cleared after the end-of-stream signals. Video then returns on its next empty poll,
            // and audio after 20 more empty polls, unless the end-of-stream buffer ended them
            // first.
            this.drainRunning.set(false);
            joinDrainThreads();
            String savedPath = this.outputPath;
            // MediaMuxer.stop is only valid after start. If both tracks never appeared, this is
            // skipped, and releaseEncoders releases the muxer anyway.
            if (this.muxerStarted.get()) {
                try {
                    this.muxer.stop();
                } catch (Exception e) {
                    FsCameraLog.logException(TAG, "muxer stop error", e);
                }
            }
            releaseEncoders();
            post(() -> RNFsCameraRecorderView.this.showPreview());
            FsCameraLog.logInfo(TAG, "stopRecord ready to emit costMs=" + (System.currentTimeMillis() - stopBeginMs) + " " + describeFile(savedPath));
            // The event carries the same path that is returned to the caller.
            emitEvent(KEY_RECORD_STOPPED, savedPath);
            return savedPath;
        }
    }

    /**
     * Queues an empty input buffer with flag 4, the flag drainEncoder stops on. It waits up to 30
     * × 10 ms for a free input buffer; on timeout it only logs, and the audio drain loop then ends
     * through its empty-poll count.
     */
    public final void signalAudioEncoderEos() {
        if (this.audioEncoder == null) {
            return;
        }
        try {
            boolean queued = false;
            for (int attempt = 0; attempt < 30; attempt++) {
                int index = this.audioEncoder.dequeueInputBuffer(10000L);
                if (index >= 0) {
                    this.audioEncoder.queueInputBuffer(index, 0, 0, computeElapsedMicros(true), 4);
                    queued = true;
                    break;
                }
            }
            if (!queued) {
                FsCameraLog.logDebug(TAG, "signalAudioEncoderEos timeout, no input buffer");
            }
        } catch (Exception e) {
            FsCameraLog.logException(TAG, "signalAudioEncoderEos failed", e);
        }
    }

    /**
     * Waits at most 3 s for each thread. A thread still running afterwards is dropped from the
     * fields without being interrupted.
     */
    public final void joinDrainThreads() {
        try {
            if (this.videoDrainThread != null) {
                this.videoDrainThread.join(3000L);
            }
        } catch (InterruptedException ignored) {
        }
        try {
            if (this.audioDrainThread != null) {
                this.audioDrainThread.join(3000L);
            }
        } catch (InterruptedException ignored) {
        }
        this.videoDrainThread = null;
        this.audioDrainThread = null;
    }

    /**
     * Close errors are swallowed so the stop and abort paths carry on.
     */
    public final void closeCaptureSession(String reason) {
        try {
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Used when the surface is destroyed and when the view detaches. The session is closed before
     * the device, and both fields are set to null even when close throws.
     */
    public final void closeCameraAndSession() {
        if (this.captureSession != null) {
            try {
                this.captureSession.close();
            } catch (Exception ignored) {
            }
            this.captureSession = null;
        }
        if (this.cameraDevice != null) {
            try {
                this.cameraDevice.close();
            } catch (Exception ignored) {
            }
            this.cameraDevice = null;
        }
    }

    /**
     * Stops and releases both codecs and the muxer, then the encoder input surface. Each field is
     * checked for null and then set to null, so a second call does nothing.
     */
    public final void releaseEncoders() {
        // Stats are logged only when some audio was fed in or written out.
        if (this.audioInputBytes > 0 || this.audioInputFrames > 0 || this.audioOutputBytes > 0 || this.audioOutputFrames > 0) {
            FsCameraLog.logTrace(TAG, "audio stats inputFrames=" + this.audioInputFrames + " inputBytes=" + this.audioInputBytes + " outputFrames=" + this.audioOutputFrames + " outputBytes=" + this.audioOutputBytes);
        }
        this.pendingAudioFormat = null;
        if (this.videoEncoder != null) {
            try {
                this.videoEncoder.stop();
                this.videoEncoder.release();
            } catch (Exception ignored) {
            }
            this.videoEncoder = null;
        }
        if (this.audioEncoder != null) {
            try {
                this.audioEncoder.stop();
                this.audioEncoder.release();
            } catch (Exception ignored) {
            }
            this.audioEncoder = null;
        }
        if (this.muxer != null) {
            try {
                this.muxer.release();
            } catch (Exception ignored) {
            }
            this.muxer = null;
        }
        if (this.encoderInputSurface != null) {
            this.encoderInputSurface.release();
            this.encoderInputSurface = null;
        }
    }

    /**
     * Teardown for aborts and for a stop while configuring. The drain flag and audio capture are
     * stopped first, then the drain threads are joined, and only then are the session and encoders
     * released, so the threads are not using the codecs or muxer when they go.
     */
    public final void releaseRecordingSession(String ignoredReason) {
        this.drainRunning.set(false);
        stopAudioCapture();
        joinDrainThreads();
        closeCaptureSession(ignoredReason);
        releaseEncoders();
    }

    /**
     * Picks an encode size the front camera lists for MediaCodec, or for MediaRecorder when that
     * list is empty. An exact match with both sides divisible by 16 wins. Otherwise, with
     * strictAspect, it first tries sizes within 0.08 of the requested ratio. After that come the
     * nearest 16-aligned size by area and ratio, then the nearest size of any alignment, and
     * finally the request itself. Example: a 1920x1080 request with 1600x1200 and 1280x720 listed
     * gives 1600x1200 non-strict and 1280x720 strict.
     */
    public final Size resolveEncodeSize(int requestedWidth, int requestedHeight, boolean strictAspect) {
        Size bestSize;
        String strategy;
        Size[] sizes = getCameraOutputSizesForEncode();
        // Before a front camera has been found there are no sizes, so the request is used
        // unchanged.
        if (sizes == null || sizes.length == 0) {
            FsCameraLog.logDebug(TAG, "encode size list empty, using requested " + requestedWidth + "x" + requestedHeight);
            return new Size(requestedWidth, requestedHeight);
        }
        for (Size size : sizes) {
            if (size.getWidth() == requestedWidth && size.getHeight() == requestedHeight && isMultipleOf16(size.getWidth(), size.getHeight())) {
                return size;
            }
        }
        if (strictAspect) {
            // Searches skip sizes whose long side is above 1920 or that are smaller than 160x120.
            bestSize = chooseStrictAspectSize(sizes, requestedWidth, requestedHeight, 1920, 0.08F, true);
            if (bestSize == null) {
                FsCameraLog.logDebug(TAG, "strictAspect no aligned candidate for " + requestedWidth + "x" + requestedHeight + ", fallback nearest");
                strategy = "strictAspectFallbackNearest";
            } else {
                strategy = "strictAspect";
            }
        } else {
            bestSize = null;
            strategy = "nearest";
        }
        if (bestSize == null) {
            bestSize = chooseClosestSize(sizes, requestedWidth, requestedHeight, 1920, true);
        }
        // Runs only when no 16-aligned size qualified; the strategy label gets an "Unaligned"
        // suffix for the log.
        if (bestSize == null && (bestSize = chooseClosestSize(sizes, requestedWidth, requestedHeight, 1920, false)) != null) {
            strategy = strategy + "Unaligned";
            FsCameraLog.logDebug(TAG, "encode size not 16-aligned " + bestSize.getWidth() + "x" + bestSize.getHeight());
        }
        Size resolved = bestSize != null ? bestSize : new Size(requestedWidth, requestedHeight);
        if (resolved.getWidth() != requestedWidth || resolved.getHeight() != requestedHeight) {
            FsCameraLog.logDebug(TAG, "encode size clamped from " + requestedWidth + "x" + requestedHeight + " to " + resolved.getWidth() + "x" + resolved.getHeight() + " strategy=" + strategy);
        }
        return resolved;
    }

    /**
     * Returns null when the camera or its stream configuration map is unavailable.
     */
    private Size[] getCameraOutputSizesForEncode() {
        CameraCharacteristics characteristics = getFrontCameraCharacteristics();
        if (characteristics == null) {
            return null;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return null;
        }
        Size[] mediaCodecSizes = map.getOutputSizes(MediaCodec.class);
        if (mediaCodecSizes != null && mediaCodecSizes.length > 0) {
            return mediaCodecSizes;
        }
        return map.getOutputSizes(MediaRecorder.class);
    }

    /**
     * Scores each eligible size as 2 × relative area difference + absolute width/height ratio
     * difference; the lowest score wins and ties keep the earlier entry. Example, target 1920x1080
     * (ratio 1.778): 1600x1200 has area delta 0.074 and ratio delta 0.444, score 0.59; 1280x720
     * has area delta 0.556 and ratio delta 0, score 1.11. Returns null when nothing qualifies or
     * the target is not positive. A maxLongSide of 0 or less disables that limit.
     */
    public static Size chooseClosestSize(Size[] sizes, int targetWidth, int targetHeight, int maxLongSide, boolean requireMultipleOf16) {
        if (sizes == null || sizes.length == 0 || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Size bestSize = null;
        double bestScore = Double.MAX_VALUE;
        long targetArea = (long) targetWidth * (long) targetHeight;
        float targetRatio = targetWidth / (float) targetHeight;
        for (Size size : sizes) {
            int w = size.getWidth();
            int h = size.getHeight();
            if (w > 0 && h > 0 && (!requireMultipleOf16 || isMultipleOf16(w, h))) {
                int longSide = Math.max(w, h);
                if ((maxLongSide <= 0 || longSide <= maxLongSide) && w >= 160 && h >= 120) {
                    long sizeArea = (long) w * (long) h;
                    double areaDelta = (double) Math.abs(sizeArea - targetArea) / Math.max(1L, targetArea);
                    double ratioDelta = Math.abs((float) w / (float) h - targetRatio);
                    double score = areaDelta * 2.0d + ratioDelta;
                    if (score < bestScore) {
                        bestScore = score;
                        bestSize = size;
                    }
                }
            }
        }
        return bestSize;
    }

    /**
     * Applies the same filters as chooseClosestSize, but first rejects any size whose ratio
     * differs from the target by more than maxRatioDeviation, then ranks by relative area
     * difference alone. With 0.08 and a 1.778 target, 1600x1200 (ratio 1.333) is rejected, so
     * 1280x720 wins despite its larger area gap.
     */
    public static Size chooseStrictAspectSize(Size[] sizes, int targetWidth, int targetHeight, int maxLongSide, float maxRatioDeviation, boolean requireMultipleOf16) {
        if (sizes == null || sizes.length == 0 || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Size bestSize = null;
        double bestScore = Double.MAX_VALUE;
        long targetArea = (long) targetWidth * (long) targetHeight;
        float targetRatio = targetWidth / (float) targetHeight;
        for (Size size : sizes) {
            int w = size.getWidth();
            int h = size.getHeight();
            if (w > 0 && h > 0 && (!requireMultipleOf16 || isMultipleOf16(w, h))) {
                int longSide = Math.max(w, h);
                if ((maxLongSide <= 0 || longSide <= maxLongSide) && w >= 160 && h >= 120) {
                    float ratio = w / (float) h;
                    if (Math.abs(ratio - targetRatio) > maxRatioDeviation) {
                        continue;
                    } else {
                        long sizeArea = (long) w * (long) h;
                        double areaDelta = (double) Math.abs(sizeArea - targetArea) / Math.max(1L, targetArea);
                        if (areaDelta < bestScore) {
                            bestScore = areaDelta;
                            bestSize = size;
                        }
                    }
                }
            }
        }
        return bestSize;
    }

    /**
     * Non-positive sides count as unaligned. 1920x1080 fails because 1080 / 16 = 67.5, while
     * 1280x720 passes.
     */
    public static boolean isMultipleOf16(int width, int height) {
        return width > 0 && height > 0 && width % 16 == 0 && height % 16 == 0;
    }

    /**
     * Makes a key usable as a file name: it trims, then replaces each character other than
     * letters, digits, underscore and hyphen with an underscore. Example: " my key.1 " becomes
     * "my_key_1". Null or blank gives "". Different keys can collide: "a.b" and "a b" both become
     * "a_b".
     */
    public final String sanitizeSessionKey(String raw) {
        if (raw == null) {
            return "";
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        return trimmed.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /**
     * AVC encoder set up from recordConfig, or the default when that is null, with a keyframe
     * interval of 2 seconds. Input comes through createInputSurface, which MediaCodec allows only
     * between configure and start, so the camera renders into the encoder directly.
     */
    public final void configureVideoEncoder() throws IOException {
        VideoRecordConfig cfg = this.recordConfig != null ? this.recordConfig : VideoRecordConfig.defaultConfig();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", cfg.width, cfg.height);
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", cfg.bitrate);
        format.setInteger("frame-rate", cfg.frameRate);
        format.setInteger("i-frame-interval", 2);
        try {
            format.setInteger("bitrate-mode", 1);
        } catch (Exception ignored) {
        }
        this.videoEncoder = MediaCodec.createEncoderByType("video/avc");
        this.videoEncoder.configure(format, null, null, 1);
        this.encoderInputSurface = this.videoEncoder.createInputSurface();
        this.videoEncoder.start();
    }

    /**
     * AAC encoder for mono 16,000 Hz input at 64,000 bit/s. max-input-size 6400 bytes means up to
     * 3200 16-bit samples per feedAudioEncoder call.
     */
    public final void configureAudioEncoder() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        format.setInteger("aac-profile", 2);
        format.setInteger("bitrate", 64000);
        format.setInteger("max-input-size", 6400);
        this.audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        this.audioEncoder.configure(format, null, null, 1);
        this.audioEncoder.start();
    }

    /**
     * Claims a new id and marks the view as configuring, or returns -1 while a start or recording
     * is active, so only one start attempt can be in flight. Example: the first start gets id 1;
     * its end moves the counter to 2; the next start gets 3.
     */
    public final long nextSessionId() {
        synchronized (this.stateLock) {
            if (this.recording.get() || this.configuring.get()) {
                return -1L;
            }
            this.configuring.set(true);
            this.sessionCounter++;
            this.activeSessionId = this.sessionCounter;
            return this.activeSessionId;
        }
    }

    /**
     * Ends the session only if the id matches and the view is configuring or recording. The true
     * return lets exactly one caller run the teardown and error report for that id.
     */
    public final boolean endSessionIfCurrent(long sessionId) {
        synchronized (this.stateLock) {
            if (this.activeSessionId != sessionId) {
                return false;
            }
            if (this.configuring.get() || this.recording.get()) {
                endRecordingSession();
                return true;
            }
            return false;
        }
    }

    /**
     * Used after setup, when the state has moved from configuring to recording.
     */
    public final boolean isRecordingSession(long sessionId) {
        synchronized (this.stateLock) {
            return this.recording.get() && this.activeSessionId == sessionId;
        }
    }

    /**
     * Reads without the lock: finishRecordStartAfterSessionConfigured calls it while already
     * holding stateLock, and isSessionCurrent wraps it for other callers.
     */
    public final boolean isConfiguringSession(long sessionId) {
        return this.configuring.get() && this.activeSessionId == sessionId;
    }

    /**
     * "Current" means still configuring, so once recording starts, setup steps holding this id see
     * false.
     */
    public final boolean isSessionCurrent(long sessionId) {
        synchronized (this.stateLock) {
            return isConfiguringSession(sessionId);
        }
    }

    // Bumping the counter invalidates callbacks still holding the old session id
    public final void endRecordingSession() {
        // Callers hold stateLock: stopRecord and endSessionIfCurrent both call this inside it.
        this.configuring.set(false);
        this.recording.set(false);
        this.activeSessionId = -1L;
        this.sessionCounter++;
    }

    /**
     * Queries the camera service on every call. Returns null before a front camera is found and on
     * access errors.
     */
    private CameraCharacteristics getFrontCameraCharacteristics() {
        if (this.frontCameraId == null) {
            return null;
        }
        CameraManager manager = (CameraManager) getContext().getSystemService("camera");
        if (manager == null) {
            return null;
        }
        try {
            return manager.getCameraCharacteristics(this.frontCameraId);
        } catch (CameraAccessException e) {
            FsCameraLog.logException(TAG, "getFrontCameraCharacteristics", e);
            return null;
        }
    }

    /**
     * Falls back to 720x1280 when the stream map or its SurfaceTexture size list is missing, or
     * when no size is chosen.
     */
    public final Size chooseDefaultPreviewSize(CameraCharacteristics characteristics, int containerWidth, int containerHeight) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return new Size(720, 1280);
        }
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0) {
            return new Size(720, 1280);
        }
        Size choosed = chooseLargestSize(sizes, containerWidth, containerHeight);
        return choosed != null ? choosed : new Size(720, 1280);
    }

    /**
     * Picks the largest preview size whose short/long side ratio best matches the container's. It
     * first finds the smallest ratio difference among sizes with the container's orientation, or
     * among all sizes if none match. It then takes the largest-area size within 0.0008 of that
     * difference and within 2560x1440. If no size qualifies, it takes the largest size overall.
     * Example: a 1080x2340 container with 1920x1080, 1280x720 and 1440x1080 gives 1920x1080.
     */
    public final Size chooseLargestSize(Size[] sizes, int containerWidth, int containerHeight) {
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        int containerWidthSafe = Math.max(1, containerWidth);
        int containerHeightSafe = Math.max(1, containerHeight);
        // A ratio that ignores orientation and is at most 1; for example, 1080x2340 gives 0.4615.
        float containerDs = Math.min(containerWidthSafe, containerHeightSafe) / (float) Math.max(containerWidthSafe, containerHeightSafe);
        boolean portraitContainer = containerHeightSafe >= containerWidthSafe;

        float bestDsDiffSame = Float.MAX_VALUE;
        float bestDsDiffAny = Float.MAX_VALUE;

        for (Size s : sizes) {
            int w = s.getWidth();
            int h = s.getHeight();
            if (w <= 0 || h <= 0) continue;
            boolean portrait = h >= w;
            // Only sizes with the container's portrait or landscape shape set the target
            // difference; square sizes count as portrait because h >= w.
            if (portraitContainer != portrait) continue;
            float ds = (float) Math.min(w, h) / (float) Math.max(w, h);
            float diff = Math.abs(ds - containerDs);
            if (diff < bestDsDiffSame) bestDsDiffSame = diff;
        }
        // No size with the container's orientation: compare all sizes
        if (bestDsDiffSame >= Float.MAX_VALUE / 2) {
            for (Size s : sizes) {
                int w = s.getWidth();
                int h = s.getHeight();
                float ds = (float) Math.min(w, h) / (float) Math.max(w, h);
                float diff = Math.abs(ds - containerDs);
                if (diff < bestDsDiffAny) bestDsDiffAny = diff;
            }
            bestDsDiffSame = bestDsDiffAny;
        }

        // The slack lets sizes whose ratios differ only by float rounding compete on area. This
        // pass checks the ratio alone, whatever the orientation.
        float dsThreshold = bestDsDiffSame + 0.0008F;
        Size best = null;
        long bestArea = -1L;
        for (Size s : sizes) {
            int w = s.getWidth();
            int h = s.getHeight();
            if (w <= 0 || h <= 0) continue;
            float ds = (float) Math.min(w, h) / (float) Math.max(w, h);
            if (Math.abs(ds - containerDs) > dsThreshold) continue;
            // Sizes with a long side above 2560 or a short side above 1440 are skipped even when
            // their ratio fits.
            if (Math.max(w, h) > 2560.0F || Math.min(w, h) > 1440.0F) continue;
            long area = (long) w * (long) h;
            if (area > bestArea) {
                bestArea = area;
                best = s;
            }
        }
        if (best != null) return best;

        // Last resort: the largest area, whatever its ratio or size.
        for (Size s : sizes) {
            long area = (long) s.getWidth() * (long) s.getHeight();
            if (best == null || area > bestArea) {
                best = s;
                bestArea = area;
            }
        }
        return best;
    }

    /**
     * Creates a full-size TextureView and ties the camera's lifetime to its surface. A new surface
     * replaces and releases the old one and then opens the camera; destruction closes the camera,
     * stops the camera thread and releases the surface.
     */
    public final void setupTextureView() {
        this.textureView = new TextureView(getContext());
        this.textureView.setLayoutParams(new LayoutParams(-1, -1));
        addView(this.textureView);
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                Surface oldSurface = RNFsCameraRecorderView.this.previewSurface;
                if (oldSurface != null) {
                    oldSurface.release();
                }
                // Replaced before startCamera, so steps posted afterwards capture the new
                // instance.
                RNFsCameraRecorderView.this.previewSurface = new Surface(texture);
                RNFsCameraRecorderView.this.updatePreviewTransform();
                RNFsCameraRecorderView.this.startCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                RNFsCameraRecorderView.this.updatePreviewTransform();
            }

            // Returning true tells TextureView the SurfaceTexture may be released at once, so no
            // code here touches it afterwards.
            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                RNFsCameraRecorderView.this.closeCameraAndSession();
                RNFsCameraRecorderView.this.stopBackgroundThread();
                Surface oldSurface = RNFsCameraRecorderView.this.previewSurface;
                RNFsCameraRecorderView.this.previewSurface = null;
                if (oldSurface != null) {
                    oldSurface.release();
                    return true;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    /**
     * Creates the thread and handler only when none exists. onAttachedToWindow and startCamera
     * both call it, and stopBackgroundThread undoes it.
     */
    public final void ensureBackgroundThread() {
        if (this.backgroundThread == null) {
            this.backgroundThread = new HandlerThread("CameraBackground");
            this.backgroundThread.start();
            this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        }
    }

    /**
     * Both the CAMERA and RECORD_AUDIO checks must return 0. Audio is required even for the
     * preview, because startCamera checks this before opening the camera.
     */
    public final boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(getContext(), "android.permission.RECORD_AUDIO") == 0;
    }

    /**
     * Builds a center-crop matrix so the preview fills the view without distortion. Buffer sides
     * are swapped when sensor and display rotation differ by 90 or 270 degrees. The matrix maps
     * the view onto the buffer-sized rect and then scales by the larger view/source ratio.
     * Example: buffer 1920x1080, sensor 270, display 0, view 1080x2340. The swap gives a 1080x1920
     * source and scales 1.0 and 1.21875, so the net matrix scales x by 1.21875 and y by 1.0,
     * cropping the sides.
     */
    public final void updatePreviewTransform() {
        int viewW;
        int viewH;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the view can report 0. The TextureView's size is tried next; with neither,
        // the transform is left as it is.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewW = this.textureView != null ? this.textureView.getWidth() : 0;
            viewH = this.textureView != null ? this.textureView.getHeight() : 0;
        } else {
            viewW = viewWidth;
            viewH = viewHeight;
        }
        if (viewW <= 0 || viewH <= 0 || this.textureView == null || this.previewSize == null) {
            return;
        }
        float viewWF = viewW;
        float viewHF = viewH;
        float centerX = viewWF / 2.0f;
        float centerY = viewHF / 2.0f;
        Matrix matrix = new Matrix();
        int bufferW = this.previewSize.getWidth();
        int bufferH = this.previewSize.getHeight();
        int deviceRotation = getDeviceRotationDegrees();
        int relativeRotation = computeRelativeRotation(deviceRotation);
        boolean swap = isSidewaysRotation(relativeRotation);
        float sourceW = swap ? bufferH : bufferW;
        float sourceH = swap ? bufferW : bufferH;
        float scaleX = viewWF / sourceW;
        float scaleY = viewHF / sourceH;
        float scale = Math.max(scaleX, scaleY);
        RectF viewRect = new RectF(0.0f, 0.0f, viewWF, viewHF);
        RectF bufferRect = swap ? new RectF(0.0f, 0.0f, bufferH, bufferW) : new RectF(0.0f, 0.0f, bufferW, bufferH);
        float dx = centerX - bufferRect.centerX();
        float dy = centerY - bufferRect.centerY();
        bufferRect.offset(dx, dy);
        // Center-crop the buffer into the view
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        matrix.postScale(scale, scale, centerX, centerY);
        FsCameraLog.logTrace(TAG, "PREVIEW_TRANSFORM sensor=" + this.sensorOrientation + " device=" + deviceRotation + " relative=" + relativeRotation + " raw=" + bufferW + "x" + bufferH + " view=" + viewW + "x" + viewH + " swap=" + swap + " src=" + ((int) sourceW) + "x" + ((int) sourceH) + " scaleX=" + scaleX + " scaleY=" + scaleY + " scale=" + scale);
        this.textureView.setTransform(matrix);
    }

    /**
     * Sensor angle minus display rotation, wrapped into 0 to 359. Example: sensor 90 and display
     * 270 give (90 − 270 + 360) % 360 = 180.
     */
    public final int computeRelativeRotation(int deviceRotationDegrees) {
        return ((this.sensorOrientation - deviceRotationDegrees) + 360) % 360;
    }

    public final boolean isSidewaysRotation(int relativeRotation) {
        return relativeRotation == 90 || relativeRotation == 270;
    }

    /**
     * Display rotations 1, 2 and 3 map to 90, 180 and 270 degrees. No display, or any other value,
     * gives 0.
     */
    private int getDeviceRotationDegrees() {
        Display display = getDisplay();
        if (display == null) {
            return 0;
        }
        switch (display.getRotation()) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Tries the view width, then the TextureView width, then the screen width in pixels, so a
     * preview size can be chosen before layout.
     */
    private int getContainerWidth() {
        int w = getWidth();
        if (w <= 0 && this.textureView != null) {
            w = this.textureView.getWidth();
        }
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Same fallback order as getContainerWidth, for height.
     */
    private int getContainerHeight() {
        int h = getHeight();
        if (h <= 0 && this.textureView != null) {
            h = this.textureView.getHeight();
        }
        return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the container size on the UI thread and recomputes the preview size on the camera
     * thread. Nothing happens before the camera thread exists.
     */
    public final void reconfigurePreviewSize() {
        int containerW = getContainerWidth();
        int containerH = getContainerHeight();
        if (this.backgroundHandler != null) {
            this.backgroundHandler.post(() -> reconfigurePreviewOnHandler(containerW, containerH));
        }
    }

    /**
     * Skipped during a start or recording so the record session keeps its buffer size. An
     * unchanged size does nothing. A new size closes the session and rebuilds the preview through
     * startPreview, which resizes the SurfaceTexture before creating the session.
     */
    public final void reconfigurePreview(int containerWidth, int containerHeight) {
        if (this.recording.get() || this.configuring.get() || this.cameraDevice == null || this.frontCameraId == null) {
            return;
        }
        CameraManager manager = (CameraManager) getContext().getSystemService("camera");
        if (manager == null) {
            return;
        }
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(this.frontCameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return;
            }
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            if (sizes == null || sizes.length == 0) {
                return;
            }
            Size newSize = chooseLargestSize(sizes, containerWidth, containerHeight);
            if (newSize == null) {
                return;
            }
            if (this.previewSize != null && this.previewSize.getWidth() == newSize.getWidth() && this.previewSize.getHeight() == newSize.getHeight()) {
                return;
            }
            this.previewSize = newSize;
            if (this.captureSession != null) {
                try {
                    this.captureSession.close();
                } catch (Exception ignored) {
                }
                this.captureSession = null;
            }
            startPreview();
        } catch (CameraAccessException ignored) {
        }
    }

    /**
     * startCamera runs here when the surface already exists; otherwise onSurfaceTextureAvailable
     * calls it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureBackgroundThread();
        if (this.textureView.isAvailable()) {
            startCamera();
        }
        preloadAsrModelIfAvailable();
    }

    /**
     * An active start or recording is stopped first, synchronously on the UI thread, so the file
     * is finished before the camera and its thread are shut down.
     */
    @Override
    public void onDetachedFromWindow() {
        if (this.recording.get() || this.configuring.get()) {
            FsCameraLog.logDebug(TAG, "onDetachedFromWindow while recording or starting, force stopRecord");
            stopRecord();
        }
        closeCameraAndSession();
        stopBackgroundThread();
        super.onDetachedFromWindow();
    }

    /**
     * Updates the transform at once for the current buffer, then asks the camera thread for a
     * preview size that fits the new container.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePreviewTransform();
        reconfigurePreviewSize();
    }

    /**
     * Microseconds since the first call for the given stream; that first call stores the baseline
     * and returns 0. Example: a call 20 ms after the first returns 20,000.
     */
    public final long computeElapsedMicros(boolean isVideo) {
        long nowUs = System.nanoTime() / 1000L;
        if (isVideo) {
            if (this.videoStartNanos < 0) {
                this.videoStartNanos = nowUs;
            }
            return nowUs - this.videoStartNanos;
        }
        if (this.audioStartNanos < 0) {
            this.audioStartNanos = nowUs;
        }
        return nowUs - this.audioStartNanos;
    }

    // Rebase timestamps to zero and keep them strictly increasing
    public final void adjustPresentationTime(MediaCodec.BufferInfo info, boolean isVideo) {
        // Example: video outputs at 5,000,000, 5,033,333 and 5,033,333 become 0, 33,333 and
        // 33,334. An output earlier than the first is clamped to 0 and then raised above the
        // previous value.
        long pts = info.presentationTimeUs;
        if (isVideo) {
            if (this.videoFirstPts < 0) {
                this.videoFirstPts = pts;
            }
            long videoPts = Math.max(0L, pts - this.videoFirstPts);
            if (this.lastVideoPts >= 0 && videoPts <= this.lastVideoPts) {
                videoPts = this.lastVideoPts + 1;
            }
            this.lastVideoPts = videoPts;
            info.presentationTimeUs = videoPts;
        } else {
            if (this.audioFirstPts < 0) {
                this.audioFirstPts = pts;
            }
            long audioPts = Math.max(0L, pts - this.audioFirstPts);
            if (this.lastAudioPts >= 0 && audioPts <= this.lastAudioPts) {
                audioPts = this.lastAudioPts + 1;
            }
            this.lastAudioPts = audioPts;
            info.presentationTimeUs = audioPts;
        }
    }

    /**
     * Same formula as computeRelativeRotation, read when the video track is added.
     * setOrientationHint accepts only 0, 90, 180 or 270, and drainEncoder ignores a rejection.
     */
    public final int computeOrientationHint() {
        int deviceRotation = getDeviceRotationDegrees();
        return ((this.sensorOrientation - deviceRotation) + 360) % 360;
    }

    /**
     * Loop run by each drain thread. It polls the encoder every 10 ms, adds the track when the
     * output format arrives, and writes samples once the muxer has started. The muxer starts only
     * after both tracks exist. If audio reports its format first, that format waits in
     * pendingAudioFormat and is added right after video. The loop ends on a flag-4 buffer, a write
     * failure, or empty polls after drainRunning is cleared.
     */
    public final void drainEncoder(MediaCodec encoder, boolean isVideo) {
        if (encoder == null) {
            return;
        }
        RNFsCameraRecorderView.VideoRecordConfig cfg = this.recordConfig != null ? this.recordConfig : RNFsCameraRecorderView.VideoRecordConfig.defaultConfig();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int audioEmptyRounds = 0;
        while (true) {
            int outputIndex = encoder.dequeueOutputBuffer(info, 10000L);
            // A return of -1 counts as an empty poll; each other branch resets the audio
            // empty-poll count.
            if (outputIndex == -1) {
                // Once stopped, video exits at once; audio waits a few more empty rounds
                if (!this.drainRunning.get() && (isVideo || ++audioEmptyRounds > 20)) {
                    return;
                }
            } else if (outputIndex == -2) {
                audioEmptyRounds = 0;
                MediaFormat outputFormat = encoder.getOutputFormat();
                int actualBitrate = outputFormat.containsKey("bitrate") ? outputFormat.getInteger("bitrate") : -1;
                int actualMaxBitrate = outputFormat.containsKey("max-bitrate") ? outputFormat.getInteger("max-bitrate") : -1;
                if (isVideo) {
                    StringBuilder videoFormatLine = new StringBuilder().append("VIDEO_OUT_FMT").append(" mime=").append(outputFormat.getString("mime")).append(" size=").append(outputFormat.containsKey("width") ? outputFormat.getInteger("width") : cfg.width).append("x").append(outputFormat.containsKey("height") ? outputFormat.getInteger("height") : cfg.height).append(" fps=").append(outputFormat.containsKey("frame-rate") ? outputFormat.getInteger("frame-rate") : -1).append(" bitrate=").append(actualBitrate).append(" maxBitrate=").append(actualMaxBitrate);
                    FsCameraLog.logTrace(TAG, videoFormatLine.toString());
                } else {
                    StringBuilder audioFormatLine = new StringBuilder().append("AUDIO_OUT_FMT").append(" mime=").append(outputFormat.getString("mime")).append(" sampleRate=").append(outputFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : -1).append(" channels=").append(outputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : -1).append(" bitrate=").append(actualBitrate).append(" maxBitrate=").append(actualMaxBitrate);
                    FsCameraLog.logTrace(TAG, audioFormatLine.toString());
                }
                synchronized (this.muxerLock) {
                    if (this.muxer == null) {
                        // When the muxer is already released, the format is dropped and polling
                        // continues.
                        continue;
                    }
                    if (isVideo) {
                        int w = outputFormat.containsKey("width") ? outputFormat.getInteger("width") : cfg.width;
                        int h = outputFormat.containsKey("height") ? outputFormat.getInteger("height") : cfg.height;
                        int orientation = computeOrientationHint();
                        try {
                            this.muxer.setOrientationHint(orientation);
                            FsCameraLog.logTrace(TAG, "video track rotation=" + orientation + " size=" + w + "x" + h);
                        } catch (Exception ignored) {
                        }
                        this.videoTrackIndex = this.muxer.addTrack(outputFormat);
                        if (this.pendingAudioFormat != null) {
                            this.audioTrackIndex = this.muxer.addTrack(this.pendingAudioFormat);
                            this.pendingAudioFormat = null;
                        }
                    } else if (this.videoTrackIndex < 0) {
                        this.pendingAudioFormat = outputFormat;
                    } else {
                        this.audioTrackIndex = this.muxer.addTrack(outputFormat);
                    }
                    // Whichever track is added second starts the muxer. A failed start leaves
                    // muxerStarted false, so later samples are released unwritten.
                    if (this.videoTrackIndex >= 0 && this.audioTrackIndex >= 0 && !this.muxerStarted.get()) {
                        try {
                            this.muxer.start();
                            this.muxerStarted.set(true);
                            FsCameraLog.logInfo(TAG, "Muxer started " + describePathDetails(this.outputPath));
                        } catch (Exception e) {
                            this.muxerStarted.set(false);
                            FsCameraLog.logException(TAG, "Muxer 启动失败", e);
                        }
                    }
                }
            } else if (outputIndex >= 0) {
                audioEmptyRounds = 0;
                ByteBuffer buffer = encoder.getOutputBuffer(outputIndex);
                // Buffers with flag 2 are released without being written.
                if (buffer != null && (info.flags & 2) == 0) {
                    synchronized (this.muxerLock) {
                        if (this.muxer != null && this.muxerStarted.get()) {
                            try {
                                // Position and limit select this sample's bytes. Timestamps are
                                // rebased only here, so samples discarded before the muxer started
                                // never set the first-timestamp baseline.
                                buffer.position(info.offset);
                                buffer.limit(info.offset + info.size);
                                adjustPresentationTime(info, isVideo);
                                this.muxer.writeSampleData(isVideo ? this.videoTrackIndex : this.audioTrackIndex, buffer, info);
                                if (!isVideo && info.size > 0) {
                                    this.audioOutputBytes += info.size;
                                    this.audioOutputFrames++;
                                }
                            } catch (IllegalStateException e) {
                                // A write failure ends only this drain thread; the other thread
                                // keeps running.
                                FsCameraLog.logException(TAG, "writeSampleData failed, stop drain", e);
                                encoder.releaseOutputBuffer(outputIndex, false);
                                return;
                            }
                        } else {
                            // Samples produced before the muxer starts are discarded.
                            encoder.releaseOutputBuffer(outputIndex, false);
                            continue;
                        }
                    }
                }
                encoder.releaseOutputBuffer(outputIndex, false);
                // Flag 4 marks the encoder's last output; the thread ends after releasing it.
                if ((info.flags & 4) != 0) {
                    return;
                }
            } else {
                // Other negative returns only reset the audio empty-poll count.
                audioEmptyRounds = 0;
            }
        }
    }

    /**
     * Builds <external files dir, or internal files dir when
     * absent>/camera_record/<yyyy-MM-dd>/<name>.mp4 and creates the day folder. The name is the
     * sanitized sessionKey, or "VID_" plus a yyyyMMdd_HHmmss timestamp, formatted in the default
     * locale. Reusing a key on the same day gives the same path.
     */
    public final String createOutputFile(String sessionKey) {
        File baseDir = this.reactContext.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = this.reactContext.getFilesDir();
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File dayDir = new File(new File(baseDir, "camera_record"), day);
        if (!dayDir.exists()) {
            dayDir.mkdirs();
        }
        String fileName = (sessionKey == null || sessionKey.isEmpty()) ? "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) : sessionKey;
        return new File(dayDir, fileName + ".mp4").getAbsolutePath();
    }

    /**
     * Sends a topChange event with type onError, the code and the message (empty when null) to
     * this view's id. It is called from both the UI thread and the camera thread.
     */
    public final void emitError(String code, String message) {
        FsCameraLog.logWarn(TAG, "emit onError code=" + code + " message=" + (message != null ? message : "") + " isRecording=" + this.recording.get() + " " + describePathDetails(this.outputPath));
        WritableMap event = Arguments.createMap();
        event.putString("type", "onError");
        event.putString("code", code);
        event.putString("message", message != null ? message : "");
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
    }

    /**
     * Uses the same channel as emitError, with the type and an optional filePath. Start and stop
     * events log the file's existence and size; other types log only whether a path was given.
     */
    public final void emitEvent(String type, String filePath) {
        if ("onRecordingStarted".equals(type) || KEY_RECORD_STOPPED.equals(type)) {
            FsCameraLog.logInfo(TAG, "emit " + type + " " + describeFile(filePath));
        } else {
            FsCameraLog.logTrace(TAG, "emit " + type + " pathEmpty=" + (filePath == null || filePath.isEmpty()));
        }
        WritableMap event = Arguments.createMap();
        event.putString("type", type);
        if (filePath != null) {
            event.putString("filePath", filePath);
        }
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
    }
}
