/*
 * Compresses one video by scaling its resolution, dropping frames and setting a target bitrate
 * with Media3 Transformer, and reports the output path and size to React Native through a
 * callback. A call moves across threads: the caller takes the process-wide mutex and parses
 * options, the single-thread executor resolves the output file and source dimensions, the main
 * thread builds and starts the Transformer, and the executor then checks the output file before
 * the result is posted back to the main thread. The mutex is held from the start of compress until
 * the wrapped callback runs.
 */
package com.jd.fs.app.idoga.base.util.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.Effect;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.effect.FrameDropEffect;
import androidx.media3.effect.Presentation;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.VideoEncoderSettings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 压缩视频（分辨率 / 码率 / 帧率），并返回输出文件路径。
 * <p>
 * 调用 {@link Transformer#start} 必须在主线程，先在工作线程解析尺寸与输出路径。
 * <p>
 * 通过 {@link #compress} 异步执行。
 */
@UnstableApi
public final class FsVideoCompressUtils {

    /**
     * One worker thread shared by every job, so preparation and result building for different
     * calls run in order and never at the same time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts work to the main looper; the Transformer start and every result after the first
     * hand-off go through it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives a map whose "success" flag tells which shape it has: "error" on failure, or
     * "outputPath" and "outputSize" on success.
     */
    public interface CompressCallback {
        void onResult(@Nullable WritableMap result);
    }

    /** 启动异步压缩任务。 */
    public static void compress(Context context, ReadableMap options, CompressCallback callback) {
        // Only one video job may run at a time; a refused call gets its error at once on the
        // caller's thread and releases nothing, because it holds nothing.
        if (!FsVideoTransformMutex.tryAcquire()) {
            callback.onResult(createErrorMap("已有视频处理任务进行中"));
            return;
        }
        // Every later path reports through this wrapper, so the mutex is freed just before the
        // caller's callback runs.
        CompressCallback releasingCallback = result -> finishWithResult(callback, result);
        // Only the application context is carried across the thread hops, not the caller's
        // context.
        Context appContext = context.getApplicationContext();
        CompressParams params;
        try {
            // Parsing runs on the caller's thread and throws when "uri" is missing or blank.
            params = CompressParams.fromMap(options);
        } catch (Exception e) {
            FsVideoTransformMutex.release();
            String message = e.getMessage();
            releasingCallback.onResult(createErrorMap(message != null ? message : "uri is required"));
            return;
        }
        executor.execute(() -> prepareAndTransform(appContext, params, releasingCallback));
    }

    /**
     * Releases the mutex before calling back, so the callback can start the next job at once.
     */
    public static void finishWithResult(CompressCallback callback, @Nullable WritableMap result) {
        FsVideoTransformMutex.release();
        callback.onResult(result);
    }

    public static void startTransform(
            Context context,
            PreparedCompressJob job,
            CompressParams params,
            CompressCallback callback) {
        runTransformer(context, job, params, callback);
    }

    /**
     * Runs on the executor because resolving paths, deleting old files and reading metadata do
     * disk I/O; on success the job moves to the main thread, where the Transformer is started.
     */
    public static void prepareAndTransform(
            Context context,
            CompressParams params,
            CompressCallback callback) {
        PreparedCompressJob job;
        try {
            job = PreparedCompressJob.prepare(context, params);
        } catch (Exception e) {
            String message = e.getMessage();
            postResult(callback, createErrorMap(message != null ? message : "Unknown export error"));
            return;
        }
        mainHandler.post(() -> startTransform(context, job, params, callback));
    }

    public static void postResult(CompressCallback callback, @Nullable WritableMap result) {
        mainHandler.post(() -> invokeCallback(callback, result));
    }

    public static void invokeCallback(CompressCallback callback, @Nullable WritableMap result) {
        callback.onResult(result);
    }

    /**
     * Runs on the main thread, which the Transformer start needs.
     */
    public static void runTransformer(
            Context context,
            PreparedCompressJob job,
            CompressParams params,
            CompressCallback callback
    ) {
        try {
            MediaItem mediaItem = MediaItem.fromUri(job.uri);
            EditedMediaItem.Builder editedItemBuilder = new EditedMediaItem.Builder(mediaItem);

            List<Effect> videoEffects = new ArrayList<>();
            // Resizing needs both sides: a job of 720 by 0 adds no Presentation, so the source
            // resolution is kept.
            if (job.width > 0 && job.height > 0) {
                // Scale-to-fit keeps the aspect ratio and fits the frame inside the width by
                // height box.
                videoEffects.add(Presentation.createForWidthAndHeight(
                        job.width,
                        job.height,
                        Presentation.LAYOUT_SCALE_TO_FIT
                ));
            }
            // A target of, for example, 24 drops frames from a higher-rate source to get close to
            // 24 fps; 0 keeps every frame.
            if (params.frameRate > 0) {
                videoEffects.add(FrameDropEffect.createDefaultFrameDropEffect(params.frameRate));
            }
            // Effects are set only when there is at least one video effect; the audio effect list
            // stays empty.
            if (!videoEffects.isEmpty()) {
                editedItemBuilder.setEffects(new Effects(
                        Collections.emptyList(),
                        videoEffects
                ));
            }

            DefaultEncoderFactory.Builder encoderFactoryBuilder = new DefaultEncoderFactory.Builder(context);
            // The bitrate is in bits per second; 0 leaves the choice to the encoder.
            if (params.bitrate > 0) {
                encoderFactoryBuilder.setRequestedVideoEncoderSettings(
                        new VideoEncoderSettings.Builder()
                                .setBitrate(params.bitrate)
                                .build()
                );
            }

            // The output is always H.264 video with AAC audio, whatever the source codecs are.
            Transformer transformer = new Transformer.Builder(context)
                    .setVideoMimeType(MimeTypes.VIDEO_H264)
                    .setAudioMimeType(MimeTypes.AUDIO_AAC)
                    .setEncoderFactory(encoderFactoryBuilder.build())
                    .build();

            transformer.addListener(new Transformer.Listener() {
                @Override
                public void onCompleted(
                        @NonNull Composition composition,
                        @NonNull ExportResult exportResult
                ) {
                    // The output file is checked and cached files are deleted on the worker
                    // thread, not on the thread that called the listener.
                    getExecutor().execute(() -> sendBuiltResult(callback, context, job, params));
                }

                private static void sendBuiltResult(
                        CompressCallback callback,
                        Context context,
                        PreparedCompressJob job,
                        CompressParams params
                ) {
                    sendResult(callback, buildResultMap(context.getApplicationContext(), job, params));
                }

                @Override
                public void onError(
                        @NonNull Composition composition,
                        @NonNull ExportResult exportResult,
                        @NonNull ExportException exportException
                ) {
                    // A failed export can leave a partial file, so it is removed before the error
                    // is posted.
                    deleteOutput(job.outputPath);
                    String message = exportException.getMessage();
                    sendResult(
                            callback,
                            createErrorResult(message != null ? message : "Unknown export error")
                    );
                }
            });

            // Writes to the path resolved in prepare; that path was already cleared of any old
            // file.
            transformer.start(editedItemBuilder.build(), job.outputPath);
        } catch (Exception e) {
            // Covers errors thrown while building or starting; the output is removed and the error
            // is still posted to the main thread.
            deleteFile(job.outputPath);
            String message = e.getMessage();
            postResult(callback, createErrorMap(message != null ? message : "Unknown export error"));
        }
    }

    public static void sendResult(CompressCallback callback, WritableMap result) {
        postResult(callback, result);
    }

    public static WritableMap createErrorResult(String message) {
        return createErrorMap(message);
    }

    public static WritableMap buildResultMap(
            Context context,
            PreparedCompressJob job,
            CompressParams params
    ) {
        return buildCompressResult(context, job, params);
    }

    public static void deleteOutput(String outputPath) {
        deleteFile(outputPath);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Returns null when the key is absent, set to null, or cannot be read as a string.
     */
    public static String getOptionalString(ReadableMap options, String key) {
        try {
            if (options.hasKey(key) && !options.isNull(key)) {
                return options.getString(key);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Numbers are read as doubles and rounded, so 29.97 becomes 30 and 2.5 becomes 3; an absent or
     * null key gives the fallback.
     */
    public static int readIntParam(ReadableMap options, String key, int fallback) {
        try {
            if (options.hasKey(key) && !options.isNull(key)) {
                return (int) Math.round(options.getDouble(key));
            }
            return fallback;
        } catch (Exception e) {
            // 读取失败时再按 double 读取一次并四舍五入
            try {
                return (int) Math.round(options.getDouble(key));
            } catch (Exception ignored) {
                return fallback;
            }
        }
    }

    /**
     * The failure shape every error path sends back: success false plus the message.
     */
    public static WritableMap createErrorMap(String message) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", false);
        map.putString("error", message);
        return map;
    }

    @Nullable
    public static int[] extractVideoDimensions(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            int rotation = rotationStr != null ? Integer.parseInt(rotationStr) : 0;
            // A 1920x1080 stream tagged with a rotation of 90 is reported as 1080x1920, so
            // short-side scaling works on the upright frame.
            if (rotation == 90 || rotation == 270) {
                int temp = width;
                width = height;
                height = temp;
            }
            return new int[]{width, height};
        } catch (Exception ignored) {
            return null;
        } finally {
            try {
                // Releasing in finally frees the retriever on both the success and the failure
                // paths.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Nullable
    public static WritableMap buildCompressResult(
            Context context,
            PreparedCompressJob job,
            CompressParams params
    ) {
        // A finished export that left no file or an empty file is treated as an error, and any
        // leftover file is removed.
        File outputFile = new File(job.outputPath);
        if (!outputFile.exists() || outputFile.length() <= 0) {
            deleteFile(job.outputPath);
            return createErrorMap("Unknown export error");
        }

        // The source is deleted only after the output is confirmed to be non-empty, so a failed
        // compress never removes the input.
        if (params.deleteSource) {
            FsVideoUriUtils.deleteCachedFile(FsVideoUriUtils.toFilePath(params.uri));
        }

        // Cached files are cleared after the output is checked, and the new output path is passed
        // as the file to keep.
        FsVideoUriUtils.clearCacheExcept(context, job.outputPath);
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", true);
        resultMap.putString("outputPath", job.outputPath);
        // The size is put as a double because the file length is a long, and a long byte count may
        // not fit in an int.
        resultMap.putDouble("outputSize", outputFile.length());
        return resultMap;
    }

    public static void deleteFile(String path) {
        FsVideoUriUtils.deleteCachedFile(path);
    }

    /**
     * Immutable result of the preparation step: the parsed source, the final output path, and the
     * target size, where 0 means no resize.
     */
    public static final class PreparedCompressJob {
        public final Uri uri;
        public final String outputPath;
        public final int width;
        public final int height;

        public PreparedCompressJob(Uri uri, String outputPath, int width, int height) {
            this.uri = uri;
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
        }

        /**
         * The output location is set up first: missing parent directories are created and an old
         * file at the path is deleted, so the export always writes a fresh file.
         */
        public static PreparedCompressJob prepare(Context context, CompressParams params) throws Exception {
            String outputPath = FsVideoUriUtils.resolveOutputPath(
                    context,
                    params.uri,
                    params.outputPath
            );
            File outputFile = new File(outputPath);
            File outputDir = outputFile.getParentFile();
            if (outputDir != null && !outputDir.exists() && !outputDir.mkdirs()) {
                throw new Exception("创建输出目录失败");
            }
            if (outputFile.exists() && !outputFile.delete()) {
                throw new Exception("无法覆盖已存在的输出文件");
            }

            Uri uri = FsVideoUriUtils.requireUri(params.uri);
            int width = params.width;
            int height = params.height;

            int[] dimensions = getVideoDimensions(context, uri);
            // Explicit width and height take priority; maxShortSide scaling is used only when one
            // of them is unset and the source dimensions could be read.
            if (dimensions != null && (width <= 0 || height <= 0) && params.maxShortSide > 0) {
                int[] scaled = VideoScaleHelper.computeScaledSize(
                        dimensions[0], dimensions[1], params.maxShortSide);
                width = scaled[0];
                height = scaled[1];
            }

            return new PreparedCompressJob(uri, outputPath, width, height);
        }
    }

    /**
     * Options as parsed; 0 in any numeric field means "not requested", and each consumer skips
     * that setting.
     */
    public static final class CompressParams {
        public final String uri;
        public final String outputPath;
        public final int width;
        public final int height;
        public final int maxShortSide;
        public final int bitrate;
        public final int frameRate;
        public final boolean deleteSource;

        public CompressParams(
                String uri,
                String outputPath,
                int width,
                int height,
                int maxShortSide,
                int bitrate,
                int frameRate,
                boolean deleteSource
        ) {
            this.uri = uri;
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.maxShortSide = maxShortSide;
            this.bitrate = bitrate;
            this.frameRate = frameRate;
            this.deleteSource = deleteSource;
        }

        /**
         * deleteSource is true only when the key is present, not null, and true; outputPath stays
         * null when it is not given.
         */
        public static CompressParams fromMap(ReadableMap map) throws Exception {
            String uri = getStringParam(map, "uri");
            if (FsVideoUriUtils.isBlank(uri)) {
                throw new IllegalArgumentException("uri is required");
            }
            return new CompressParams(
                    uri,
                    map.hasKey("outputPath") && !map.isNull("outputPath") ? map.getString("outputPath") : null,
                    getIntParam(map, "width", 0),
                    getIntParam(map, "height", 0),
                    getIntParam(map, "maxShortSide", 0),
                    getIntParam(map, "bitrate", 0),
                    getIntParam(map, "frameRate", 0),
                    map.hasKey("deleteSource")
                            && !map.isNull("deleteSource")
                            && map.getBoolean("deleteSource")
            );
        }
    }

    public static String getStringParam(ReadableMap map, String key) {
        return getOptionalString(map, key);
    }

    public static int getIntParam(ReadableMap map, String key, int fallback) {
        return readIntParam(map, key, fallback);
    }

    @Nullable
    public static int[] getVideoDimensions(Context context, Uri uri) {
        return extractVideoDimensions(context, uri);
    }
}
