/*
 * Foreground service that records the screen to an MP4 file through a media projection, a virtual
 * display and a MediaRecorder. A START intent carries the projection grant and the option codes.
 * onStartCommand then reads the screen size and picks resolution, frame rate and bit rate. It
 * prepares the recorder, mirrors the display onto the recorder's input surface and starts
 * recording, reporting each outcome through ScreenRecordBridge. A STOP intent or the projection's
 * own stop callback schedules a single stop on a background thread, which finalizes the file,
 * releases resources and posts back to the main thread to leave the foreground and end the
 * service.
 */
package com.jd.fs.app.idoga.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.jd.fs.app.idoga.MainActivity;
import com.jd.fs.app.idoga.R;
import com.weltetia.sdk.talos.LogX;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FsScreenRecordService extends Service {

    private static final String CHANNEL_ID = "fs_idoga_screen_record";
    private static final int NOTIFICATION_ID = 71001;

    /**
     * These recording resources exist only between a successful start and a stop, and each is
     * nulled after release so the stop path and releaseResources can run in either order.
     */
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    public String outputPath;

    public int screenWidth;
    public int screenHeight;
    public int screenDensity;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int bitRate;
    public String sessionKey;
    /**
     * Raw option codes from the START intent; configureResolution maps them to pixel and
     * frame-rate values, and unknown codes fall back to the same values as code 0.
     */
    public int videoQuality = 0;
    public int frameRateOption = 0;

    /**
     * The single thread runs stop work off the main thread, and mainHandler brings the final
     * service calls back to the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by the first stop request of this service instance; any later request returns at once.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after START_STICKY, and with
        // no projection grant there is nothing to resume, so the service ends.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if ("com.jd.fs.app.idoga.screenrecord.STOP".equals(action)) {
            requestStopRecording(true);
            return START_NOT_STICKY;
        }
        // Any other action is ignored and the service keeps running.
        if (!"com.jd.fs.app.idoga.screenrecord.START".equals(action)) {
            return START_NOT_STICKY;
        }

        // 0 is both the missing-extra default and the value of Activity.RESULT_CANCELED, so the
        // check below treats it as no grant.
        int resultCode = intent.getIntExtra("resultCode", 0);
        sessionKey = sanitizeSessionKey(intent.getStringExtra("sessionKey"));
        videoQuality = intent.getIntExtra(
                "videoQuality",
                0
        );
        frameRateOption = intent.getIntExtra(
                "frameRate",
                0
        );
        Intent resultData = null;
        // API 33 added the typed getParcelableExtra overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resultData = intent.getParcelableExtra("resultData", Intent.class);
        } else {
            //noinspection deprecation -- legacy 重载用于 API < 33
            resultData = intent.getParcelableExtra("resultData");
        }

        if (resultData == null || resultCode == 0) {
            LogX.error("FsScreenRecord", "start: missing projection data");
            ScreenRecordBridge.emitError("INVALID_PROJECTION", "缺少录屏授权数据");
            stopSelf();
            return START_NOT_STICKY;
        }

        try {
            // The service enters the foreground before asking for the projection, because recent
            // Android versions require a running foreground service before screen capture.
            startForeground(NOTIFICATION_ID, buildNotification());
            // Metrics must be read before configureResolution, and outputPath must be set before
            // prepareRecorder passes it to the recorder.
            readScreenMetrics();
            configureResolution();
            outputPath = createOutputPath();

            MediaProjectionManager mpm = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mediaProjection = mpm.getMediaProjection(resultCode, resultData);
            if (mediaProjection == null) {
                throw new IllegalStateException("MediaProjection 为空");
            }
            // If the projection is revoked, this callback runs on the main thread and takes the
            // same stop path as a STOP intent.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    requestStopFromCallback(FsScreenRecordService.this, true);
                }
            }, mainHandler);

            // The recorder must be prepared before getSurface returns a usable surface; the
            // virtual display then renders into it at the encoded size, not the screen size.
            prepareRecorder();
            Surface surface = mediaRecorder.getSurface();
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "fs_idoga_vd",
                    videoWidth,
                    videoHeight,
                    screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surface,
                    null,
                    null
            );
            mediaRecorder.start();
            ScreenRecordBridge.emitStarted(outputPath);
        } catch (Exception e) {
            // Any failure during start undoes the partial setup and ends the service.
            LogX.error("FsScreenRecord", "startRecording error: " + e.getMessage());
            ScreenRecordBridge.emitError(
                    "START_FAILED",
                    e.getMessage() != null ? e.getMessage() : "录屏启动失败"
            );
            releaseResources();
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    public static void requestStopFromCallback(FsScreenRecordService service, boolean fromService) {
        service.requestStopRecording(fromService);
    }

    /**
     * Called from the STOP intent and the projection callback; the compare-and-set lets only one
     * caller schedule runStopRecording.
     */
    public final void requestStopRecording(boolean fromService) {
        if (!stopRequested.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> runStopRecording(fromService));
    }

    private void runStopRecording(boolean fromService) {
        stopRecordingInternal(fromService);
    }

    public final void stopRecordingInternal(boolean fromService) {
        // outputPath is taken and cleared first so this stop reports the path at most once.
        String capturedPath = outputPath;
        outputPath = null;
        try {
            if (mediaRecorder != null) {
                try {
                    // MediaRecorder.stop throws when no valid data was recorded, for example right
                    // after start; the path is then dropped so no stopped event is sent for an
                    // unusable file.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    LogX.warn("FsScreenRecord", "mediaRecorder.stop: " + e.getMessage());
                    capturedPath = null;
                    ScreenRecordBridge.emitError(
                            "STOP_FAILED",
                            e.getMessage() != null ? e.getMessage() : "停止录屏失败"
                    );
                }
                // The recorder is reset and released even after a failed stop.
                try {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                } catch (Exception ignored) {
                }
                mediaRecorder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                try {
                    mediaProjection.stop();
                } catch (Exception ignored) {
                }
                mediaProjection = null;
            }
            // The probe and emitStopped run only after stop has finalized the file.
            if (capturedPath != null) {
                probeOutputVideo(capturedPath);
                ScreenRecordBridge.emitStopped(capturedPath);
            }
        } catch (Exception e) {
            LogX.error("FsScreenRecord", "stopRecordingInternal: " + e.getMessage());
            ScreenRecordBridge.emitError(
                    "STOP_FAILED",
                    e.getMessage() != null ? e.getMessage() : "停止录屏失败"
            );
        } finally {
            // Runs in every outcome; stopForeground and stopSelf are posted to the main thread
            // instead of being called from the executor thread.
            mainHandler.post(() -> finishService(fromService));
        }
    }

    private void finishService(boolean fromService) {
        stopForeground(true);
        // Both callers in this class pass true, so the service ends after each stop.
        if (fromService) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Releases anything still held, for example when the service is destroyed without a stop,
        // and interrupts any pending stop task.
        releaseResources();
        executor.shutdownNow();
        super.onDestroy();
    }

    public final void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "屏幕录制",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("屏幕录制前台服务");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public final Notification buildNotification() {
        Intent launchIntent = new Intent(this, MainActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, flags);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("屏幕录制中")
                .setContentText("爱导购正在录制屏幕")
                .setSmallIcon(R.mipmap.ic_launcher_fs)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    public final void readScreenMetrics() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including the areas under the system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        // Round the frame size down to even numbers.
        screenWidth = toEven(metrics.widthPixels);
        screenHeight = toEven(metrics.heightPixels);
        screenDensity = metrics.densityDpi;
    }

    /**
     * 按画质档位限定长边；档位不小于屏幕长边时按屏幕尺寸录制，否则按比例缩小。
     */
    public final void configureResolution() {
        int targetFrameRate = frameRateFromOption(frameRateOption);
        int requestedLongSide = qualityToWidth(videoQuality);
        int srcLongSide = Math.max(screenWidth, screenHeight);

        // A tier at least as long as the screen never upscales; for example, quality 4 (3840) on a
        // 2400-pixel-tall screen records at the full screen size.
        if (requestedLongSide >= srcLongSide) {
            videoWidth = screenWidth;
            videoHeight = screenHeight;
        } else {
            // Both sides scale by the same ratio, which keeps the aspect ratio; for example, a
            // 1080x2400 screen at quality 2 (1280) gives ratio 0.5333 and a 576x1280 video.
            double ratio = requestedLongSide / (double) srcLongSide;
            videoWidth = toEven((int) Math.round(screenWidth * ratio));
            videoHeight = toEven((int) Math.round(screenHeight * ratio));
        }
        frameRate = targetFrameRate;
        bitRate = calculateBitrate(videoWidth, videoHeight, frameRate);
        int[] ref = mapQualityToResolution(videoQuality);
    }

    /**
     * Nominal frame size per tier; unknown codes give 640x480, the same as tier 0.
     */
    public final int[] mapQualityToResolution(int quality) {
        switch (quality) {
            case -2:
                return new int[] { 192, 144 };
            case -1:
                return new int[] { 352, 288 };
            case 0:
                return new int[] { 640, 480 };
            case 1:
                return new int[] { 960, 540 };
            case 2:
                return new int[] { 1280, 720 };
            case 3:
                return new int[] { 1920, 1080 };
            case 4:
                return new int[] { 3840, 2160 };
            default:
                return new int[] { 640, 480 };
        }
    }

    /**
     * Long-side limit per tier; tier 0 and unknown codes both give 640.
     */
    public final int qualityToWidth(int quality) {
        switch (quality) {
            case 4:
                return 3840;
            case 3:
                return 1920;
            case 2:
                return 1280;
            case 1:
                return 960;
            case -1:
                return 352;
            case -2:
                return 192;
            default:
                return 640;
        }
    }

    public static int toEven(int value) {
        // Odd values lose one pixel, so 1081 becomes 1080, and even values are unchanged.
        return (value % 2 != 0) ? value - 1 : value;
    }

    /**
     * Option 0 and unknown codes both give 15 fps.
     */
    public final int frameRateFromOption(int option) {
        switch (option) {
            case 1:
                return 24;
            case 2:
                return 30;
            case 3:
                return 60;
            default:
                return 15;
        }
    }

    /**
     * 按像素数取经验系数，再按帧率调整，并限制上下界。
     */
    public final int calculateBitrate(int width, int height, int fps) {
        // Worked example: 576x1280 at 30 fps is 737,280 pixels, which is above 960x540, so factor
        // 0.12 gives a target of 737,280 × 30 × 0.12 ≈ 2,654,208 bit/s, under the 12,000,000 cap.
        int pixels = width * height;
        double factor;
        if (pixels <= 192 * 144) {
            factor = 0.07;
        } else if (pixels <= 352 * 288) {
            factor = 0.09;
        } else if (pixels <= 640 * 480) {
            factor = 0.10;
        } else if (pixels <= 960 * 540) {
            factor = 0.11;
        } else {
            factor = 0.12;
        }
        // An fps below 1 counts as 1, and 15 fps halves the target.
        double fpsFactor = Math.max(1, fps) / 30.0;
        int target = (int) Math.round(pixels * 30.0 * factor * fpsFactor);
        int upper = pixels <= 960 * 540 ? 6_000_000 : 12_000_000;
        // Small frames hit the floor; for example, 192x144 at 15 fps computes about 29,030 and is
        // raised to 400,000.
        if (target < 400_000) {
            return 400_000;
        }
        if (target > upper) {
            return upper;
        }
        return target;
    }

    /**
     * MediaRecorder requires the source, then the output format, then the file, encoder and size
     * settings before prepare; in another order the setters throw.
     */
    public final void prepareRecorder() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);
        mediaRecorder.prepare();
    }

    public final String createOutputPath() {
        // App-specific external storage comes first, with the internal files directory as the
        // fallback when it is unavailable.
        File baseDir = getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = getFilesDir();
        }
        // Files are grouped by local date, so two sessions with the same key on the same day get
        // the same path.
        String dateDir = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File dir = new File(new File(baseDir, "screen_record"), dateDir);
        if (!dir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        String baseName;
        if (sessionKey != null && !sessionKey.isEmpty()) {
            baseName = sessionKey;
        } else {
            baseName = "screen_" + System.currentTimeMillis();
        }
        return new File(dir, baseName + ".mp4").getAbsolutePath();
    }

    public final String sanitizeSessionKey(String raw) {
        if (raw == null) {
            return "";
        }
        // For example, " a b/c " becomes "a_b_c"; null or blank keys give "", so createOutputPath
        // falls back to a timestamp name.
        String s = raw.trim();
        if (s.isEmpty()) {
            return "";
        }
        return s.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /**
     * 读取输出视频的时长与画面尺寸。
     */
    public final void probeOutputVideo(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        // A failed probe only logs a warning and never blocks the stopped event, and the retriever
        // is released in every case.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String durMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String vw = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String vh = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            long size = new File(path).exists() ? new File(path).length() : -1L;
        } catch (Exception e) {
            LogX.warn("FsScreenRecord", "VIDEO_OUT_PROBE failed: " + e.getMessage());
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Releases the display, projection and recorder in that order without calling stop on the
     * recorder, and emits no event; it runs on start failure and in onDestroy.
     */
    public final void releaseResources() {
        if (virtualDisplay != null) {
            try {
                virtualDisplay.release();
            } catch (Exception ignored) {
            }
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            try {
                mediaProjection.stop();
            } catch (Exception ignored) {
            }
            mediaProjection = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception ignored) {
            }
            mediaRecorder = null;
        }
    }
}
