/*
 * Adds a text watermark to a local video for a React Native caller and reports the outcome as a
 * map with code, message and data. addWatermark takes the shared FsVideoTransformMutex and queues
 * processWatermark on a single background thread, which reads the parameters, resolves the output
 * path, renders the watermark bitmap and clears the output location. It then posts to the main
 * thread, where runTransformer re-encodes the video with the bitmap as a static overlay and polls
 * progress every 200 ms. Each ending after the lock is taken calls deliverResult, which releases
 * the lock and posts the callback on the main thread, so each path must call it exactly once.
 */
package com.jd.fs.app.idoga.base.util.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.effect.BitmapOverlay;
import androidx.media3.effect.OverlayEffect;
import androidx.media3.effect.OverlaySettings;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;

import com.blankj.utilcode.util.ColorUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android 后台视频水印逻辑。
 * <p>
 * 负责 Bitmap 生成 + Media3 VideoEffects 转码，结果通过回调返回。
 * 使用公共操作锁，避免多条视频处理任务同时运行。
 * </p>
 */
@UnstableApi
public final class FsVideoWatermarkUtils {

    /**
     * Media3 anchors run from -1 to 1 per axis; -1,-1 on both the frame and the overlay pins the
     * overlay's bottom-left corner to the frame's bottom-left corner.
     */
    public static final OverlaySettings overlaySettings = new OverlaySettings.Builder()
            .setBackgroundFrameAnchor(-1.0f, -1.0f)
            .setOverlayFrameAnchor(-1.0f, -1.0f)
            .build();


    /**
     * Main-thread handler shared by result delivery, the transform hand-off and progress polling.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued tasks run one at a time in submission order; it runs
     * processWatermark and the work after a finished export.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 回调参数
     */
    public interface WatermarkCallback {

        /**
         * Called on the main thread, except for the busy error from addWatermark, which is
         * answered on the caller's thread.
         */
        void onResult(@NonNull WritableMap result);
    }

    /**
     * 抽取宽度高度和视频时长返回给 JS 端
     */
    @NonNull
    public static WritableMap createVideoResultMap(Context context, String outputPath, FsVideoWatermarkBitmapUtil.VideoInfo info) {
        // 获取视频宽高和时长
        File outFile = new File(outputPath);
        // Starts from the source video's values so the map still carries sizes when the output's
        // metadata cannot be read.
        int width = info.width;
        int height = info.height;
        double durationSec = info.durationMillis / 1000.0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputPath);
            String wStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String hStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Rotation is read so that a video tagged 90 or 270 degrees reports its displayed
            // size; for example, 1920x1080 tagged 90 becomes 1080x1920.
            String rotStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (wStr != null && hStr != null) {
                width = Integer.parseInt(wStr);
                height = Integer.parseInt(hStr);
                int rotation = rotStr != null ? Integer.parseInt(rotStr) : 0;
                if (rotation == 90 || rotation == 270) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
            }
            if (durStr != null) {
                durationSec = Long.parseLong(durStr) / 1000.0;
            }
        } catch (Exception ignore) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }

        // 拼装返回值（JS 端用 filePath 取本地路径）
        WritableMap map = Arguments.createMap();
        map.putString("filePath", outputPath);
        map.putString("uri", outputPath);
        map.putInt("width", width);
        map.putInt("height", height);
        map.putDouble("duration", durationSec);
        // Size in bytes as a double; File.length gives 0 when the file does not exist.
        map.putDouble("size", outFile.length());

        WritableMap result = Arguments.createMap();
        // Code 0 with an empty message marks success; the error maps use -1 with null data.
        result.putInt("code", 0);
        result.putString("message", "");
        result.putMap("data", map);
        return result;
    }

    public static WritableMap createErrorMap(String message) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", -1);
        map.putString("message", message);
        map.putNull("data");
        return map;
    }

    public static void deliverResult(WatermarkCallback callback, WritableMap result) {
        // The lock is freed before the callback is posted, so the JS side can start a new task as
        // soon as it sees the result; this is the only place in this file that releases it.
        FsVideoTransformMutex.release();
        mainHandler.post(() -> callback.onResult(result));
    }

    // ========== 公开入口 ==========

    /**
     * 给本地视频添加文字水印，结果通过 callback 返回。
     * <p>
     * 使用 Media3 VideoEffects 转码，异步执行，操作锁被占用时直接返回错误。
     */
    public static void addWatermark(ReactApplicationContext reactContext, ReadableMap params, WatermarkCallback callback) {
        // 占用公共的操作锁
        if (!FsVideoTransformMutex.tryAcquire()) {
            // Answers directly rather than through deliverResult, because this call holds no lock
            // and must not release the one held by the running task.
            callback.onResult(createBusyErrorMap());
            return;
        }

        Context appContext = reactContext.getApplicationContext();
        // Returns at once; the remaining work runs on the single background thread.
        executor.execute(() -> processWatermark(params, appContext, callback, reactContext));
    }

    /**
     * 构建水印整体布局配置，以及以原始视频分辨率处理；
     * <p>
     * 部分文字配置由 {@link FsVideoWatermarkBitmapUtil.WatermarkText} 单独持有；
     * 上边距与下边距相同。
     */
    public static FsVideoWatermarkBitmapUtil.WatermarkConfig buildWatermarkConfig(ReadableMap params, FsVideoWatermarkBitmapUtil.VideoInfo info) {
        // Values are dp; WatermarkConfig converts them to pixels and createWatermarkBitmap then
        // scales them to the video width.
        int marginLeft = getIntOrDefault(params, "marginLeft", 0);
        int marginRight = getIntOrDefault(params, "marginRight", 0);
        int marginBottom = getIntOrDefault(params, "marginBottom", 0);
        int textSpace = getIntOrDefault(params, "textSpace", 0);
        int cornerRadius = getIntOrDefault(params, "cornerRadius", 0);

        // 0 is fully transparent ARGB, used when the key is missing or the string cannot be
        // parsed, so only the text shows.
        int backgroundColor = 0;
        if (params.hasKey("backgroundColor") && !params.isNull("backgroundColor")) {
            try {
                backgroundColor = ColorUtils.string2Int(params.getString("backgroundColor"));
            } catch (Exception ignore) {
            }
        }

        return new FsVideoWatermarkBitmapUtil.WatermarkConfig(info, marginLeft, marginRight, marginBottom, marginBottom, textSpace, backgroundColor, cornerRadius);
    }

    public static WritableMap createBusyErrorMap() {
        WritableMap map = Arguments.createMap();
        map.putInt("code", -1);
        map.putString("message", "已有视频处理任务进行中");
        map.putNull("data");
        return map;
    }

    // ========== 水印处理 ==========

    /**
     * 处理水印处理逻辑
     *
     * @param params   请求参数
     * @param callback 回调
     */
    public static void processWatermark(
            ReadableMap params,
            Context appContext,
            WatermarkCallback callback,
            ReactApplicationContext reactContext) {
        try {
            // Throws IllegalArgumentException for a missing or blank path; the catch below turns
            // its message into the error result.
            String inputPath = requireString(params, "inputPath");

            // 获取文件并处理；
            String outputPath = resolveOutputPath(appContext, inputPath,
                    getTrimmedString(params, "outputPath"));
            // True when the input is a content URI; the original is deleted later only when
            // deletion was requested and this is false.
            boolean deleteOriginalFile = FsVideoUriUtils.isContentUri(inputPath);
            String deleteOriginalPath = VideoOutputPathHelper.stripFileScheme(inputPath);
            String plainOutputPath = VideoOutputPathHelper.stripFileScheme(outputPath);

            // 获取水印文字配置
            List<FsVideoWatermarkBitmapUtil.WatermarkText> waterTexts = parseWatermarkTexts(appContext, params.getArray("waterAttr"));
            // Blocks without usable text are dropped during parsing, so an empty list here means
            // there is nothing to draw.
            if (waterTexts.isEmpty()) {
                deliverResult(callback, createErrorMap("请设置 waterAttr"));
                return;
            }
            // 视频分辨率（框绘制宽度用原始视频值，Composition 输出可能不同）
            ReadableMap infoResult = FsVideoInfoUtils.getVideoInfo(appContext, inputPath);
            // Duration arrives in seconds and is kept in milliseconds, e.g. 12.5 becomes 12500;
            // the width sets the bitmap width and the scale.
            FsVideoWatermarkBitmapUtil.VideoInfo videoInfo = new FsVideoWatermarkBitmapUtil.VideoInfo(infoResult.getInt("width"),
                    infoResult.getInt("height"), (long) (infoResult.getDouble("duration") * 1000));

            // 生成水印 Bitmap
            Bitmap watermarkBitmap = FsVideoWatermarkBitmapUtil.createWatermarkBitmap(appContext, waterTexts, buildWatermarkConfig(params, videoInfo));
            if (watermarkBitmap == null) {
                deliverResult(callback, createErrorMap("水印生成失败"));
                return;
            }

            // 准备输出目标目录
            File outputFile = new File(plainOutputPath);
            File parentFile = outputFile.getParentFile();
            // The bitmap has not been handed to the transformer yet, so each early exit from here
            // frees it itself.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                watermarkBitmap.recycle();
                deliverResult(callback, createErrorMap("创建输出目录失败"));
                return;
            }

            // 如果目标输出文件存在，则删除；确保不影响后续新文件生成
            if (outputFile.exists() && !outputFile.delete()) {
                watermarkBitmap.recycle();
                deliverResult(callback, createErrorMap("无法覆盖已存在的输出文件"));
                return;
            }

            // 是否删除输入文件
            boolean isDeleteOrigin = params.hasKey("deleteOriginal") && !params.isNull("deleteOriginal") && params.getBoolean("deleteOriginal");

            // 移动到主线程开始转码
            mainHandler.post(() -> startTransform(reactContext, appContext, deleteOriginalPath, inputPath, plainOutputPath, watermarkBitmap, isDeleteOrigin, deleteOriginalFile, videoInfo, callback));

        } catch (Exception e) {
            // Catches failures from parameter checks, output path rules, video info and bitmap
            // creation; the message falls back to a fixed text when the exception has none.
            deliverResult(callback, createErrorMap(e.getMessage() != null ? e.getMessage() : "添加水印失败"));
        }
    }

    /**
     * 移交转码流程；
     */
    public static void startTransform(ReactApplicationContext reactContext, Context appContext, String deleteOriginalPath,
                                       String inputPath, String outputPath, Bitmap watermarkBitmap,
                                       boolean deleteOriginal, boolean deleteOriginalFile,
                                       FsVideoWatermarkBitmapUtil.VideoInfo videoInfo, WatermarkCallback callback) {
        // Passes every argument through unchanged, on the main thread where processWatermark
        // posted it.
        runTransformer(
                reactContext,
                appContext,
                deleteOriginalPath,
                inputPath,
                outputPath,
                watermarkBitmap,
                deleteOriginal,
                deleteOriginalFile,
                videoInfo,
                callback);
    }

    // ========== 参数解析 ==========

    public static String requireString(ReadableMap map, String key) throws IllegalArgumentException {
        // Missing, null and blank values all give the same message naming the key.
        if (!map.hasKey(key) || map.isNull(key)) {
            throw new IllegalArgumentException(key + " 不能为空");
        }
        String value = map.getString(key);
        if (FsVideoUriUtils.isBlank(value)) {
            throw new IllegalArgumentException(key + " 不能为空");
        }
        // Surrounding whitespace is trimmed off the returned value.
        return value.trim();
    }

    @Nullable
    public static String getTrimmedString(ReadableMap map, String key) {
        // Any read failure, such as a non-string value, gives null instead of an exception, so the
        // output path falls back to the derived default.
        try {
            if (!map.hasKey(key) || map.isNull(key)) {
                return null;
            }
            String value = map.getString(key);
            if (FsVideoUriUtils.isBlank(value)) {
                return null;
            }
            return value.trim();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Used for layout sizes and font size, so JS may send fractional numbers.
     */
    public static int getIntOrDefault(ReadableMap map, String key, int defaultValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                // The value is read as a double and rounded, e.g. 12.6 becomes 13. If that fails,
                // the default is used.
                return (int) Math.round(map.getDouble(key));
            }
        } catch (Exception ignore) {
            try {
                return (int) Math.round(map.getDouble(key));
            } catch (Exception ignored) {
            }
        }
        return defaultValue;
    }

    public static int getColorOrDefault(ReadableMap map, String key, int defaultValue) {
        try {
            if (map.hasKey(key) && !map.isNull(key)) {
                String value = map.getString(key);
                // A string that string2Int cannot parse falls back to the default; text color, for
                // example, defaults to opaque white.
                return ColorUtils.string2Int(value);
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static String resolveOutputPath(Context appContext, String inputPath, @Nullable String outputPathParam) {
        if (!FsVideoUriUtils.isBlank(outputPathParam)) {
            if (FsVideoUriUtils.isContentUri(outputPathParam)) {
                throw new IllegalArgumentException("outputPath 不支持 content://，请传绝对路径或 file://");
            }
            return VideoOutputPathHelper.stripFileScheme(outputPathParam);
        }
        // 处理 Scope Storage 存储的文件；这里替换为使用缓存存储
        if (FsVideoUriUtils.isContentUri(inputPath)) {
            // A content URI gives no file path to write beside, so a cache file named with the
            // current time is used instead.
            return new File(FsVideoUriUtils.getVideoCacheDir(appContext), "out_" + System.currentTimeMillis() + "_watermark.mp4").getAbsolutePath();
        }

        String plainInputPath = VideoOutputPathHelper.stripFileScheme(inputPath);
        String ext = VideoOutputPathHelper.getExtension(plainInputPath);
        if (FsVideoUriUtils.isBlank(ext)) {
            // An input without an extension gets an mp4 output.
            ext = "mp4";
        }
        int dot = plainInputPath.lastIndexOf('.');
        String basePath = dot > 0 ? plainInputPath.substring(0, dot) : plainInputPath;
        return basePath + "_watermark." + ext;
    }

    public static List<FsVideoWatermarkBitmapUtil.WatermarkText> parseWatermarkTexts(Context appContext, @Nullable ReadableArray waterAttrArray) {
        List<FsVideoWatermarkBitmapUtil.WatermarkText> list = new ArrayList<>();
        if (waterAttrArray == null) {
            return list;
        }
        // Order is kept, and it becomes the top-to-bottom drawing order in the bitmap.
        for (int i = 0; i < waterAttrArray.size(); i++) {
            ReadableMap item = waterAttrArray.getMap(i);
            if (item == null || !item.hasKey("water") || item.isNull("water")) {
                continue;
            }
            String text = item.getString("water");
            // Whitespace-only text is skipped, but kept text is not trimmed, so its spaces and
            // line breaks are drawn.
            if (text == null || text.trim().isEmpty()) {
                continue;
            }
            int color = getColorOrDefault(item, "color", 0xFFFFFFFF);
            // The default 16 is in dp; WatermarkText converts it to pixels.
            int fontSize = getIntOrDefault(item, "fontSize", 16);
            String fontName = (item.hasKey("fontName") && !item.isNull("fontName"))
                    ? item.getString("fontName") : null;
            String fontPath = (item.hasKey("fontPath") && !item.isNull("fontPath"))
                    ? item.getString("fontPath") : null;
            boolean bold = item.hasKey("bold") && !item.isNull("bold") && item.getBoolean("bold");
            list.add(new FsVideoWatermarkBitmapUtil.WatermarkText(text, fontSize, fontName, fontPath, color, bold));
        }
        return list;
    }

    // ========== Media3 转码 ==========

    public static void runTransformer(
            ReactApplicationContext reactContext,
            Context appContext,
            String deleteOriginalPath,
            String inputPath,
            String outputPath,
            Bitmap watermarkBitmap,
            boolean deleteOriginal,
            boolean deleteOriginalFile,
            FsVideoWatermarkBitmapUtil.VideoInfo videoInfo,
            WatermarkCallback callback) {
        try {
            // An input that cannot be made into a URI throws here, and the catch below cleans up.
            Uri inputUri = FsVideoUriUtils.requireUri(inputPath);

            // One static bitmap is shown on every frame, placed by the shared anchor settings.
            BitmapOverlay overlay = BitmapOverlay.createStaticBitmapOverlay(watermarkBitmap, overlaySettings);
            OverlayEffect overlayEffect = new OverlayEffect(ImmutableList.of(overlay));

            // No audio processors; the overlay is the only video effect.
            Effects effects = new Effects(Collections.emptyList(), ImmutableList.of(overlayEffect));

            EditedMediaItem editedMediaItem = new EditedMediaItem.Builder(MediaItem.fromUri(inputUri))
                    .setEffects(effects)
                    .build();

            // Output is encoded as H.264 video with AAC audio.
            Transformer transformer = new Transformer.Builder(appContext)
                    .setVideoMimeType(MimeTypes.VIDEO_H264)
                    .setAudioMimeType(MimeTypes.AUDIO_AAC)
                    .build();

            // Reports 0 before starting so the JS side sees progress begin from zero.
            FsVideoProgressEmitter.emitProgress(reactContext, 0f);

            // Polling starts before the export; the returned runnable is the handle the listener
            // uses to stop it.
            final Runnable progressRunnable = startProgressPolling(transformer, reactContext);

            transformer.addListener(new Transformer.Listener() {
                @Override
                public void onCompleted(@NonNull Composition composition, @NonNull ExportResult result) {
                    // Polling has to stop first, or the runnable would keep re-posting itself
                    // every 200 ms after the export.
                    getMainHandler().removeCallbacks(progressRunnable);
                    FsVideoProgressEmitter.emitProgress(reactContext, 1f);
                    // The export has finished with the overlay, so its bitmap is freed here.
                    watermarkBitmap.recycle();
                    // Deleting the original and reading the output's metadata are file work, so
                    // they move to the background executor before delivery.
                    getExecutor().execute(() -> {
                        // The original is deleted only when requested and the input was not a
                        // content URI.
                        if (deleteOriginal && !deleteOriginalFile) {
                            FsVideoUriUtils.deleteCachedFile(deleteOriginalPath);
                        }
                        // 获取视频返回；
                        deliverResult(callback, createVideoResultMap(appContext, outputPath, videoInfo));
                    });
                }

                @Override
                public void onError(
                        @NonNull Composition composition,
                        @NonNull ExportResult result,
                        @NonNull ExportException exception) {
                    getMainHandler().removeCallbacks(progressRunnable);
                    watermarkBitmap.recycle();
                    // Removes the partial output so a failed export leaves no file at the output
                    // path.
                    FsVideoUriUtils.deleteCachedFile(outputPath);
                    String msg = exception.getMessage();
                    deliverResult(callback, createErrorMap(msg != null ? msg : "添加水印失败"));
                }
            });
            transformer.start(editedMediaItem, outputPath);
        } catch (Exception e) {
            // Reached on synchronous failures before or during start, when the listener has not
            // run, so cleanup and delivery happen here.
            watermarkBitmap.recycle();
            FsVideoUriUtils.deleteCachedFile(outputPath);
            deliverResult(callback, createErrorMap(e.getMessage() != null ? e.getMessage() : "添加水印失败"));
        }
    }

    /**
     * 在主线程每 200ms 轮询一次转码进度，并向 JS 汇报。
     */
    public static Runnable startProgressPolling(Transformer transformer, ReactApplicationContext reactContext) {
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ProgressHolder holder = new ProgressHolder();
                    transformer.getProgress(holder);
                    // progress is a percentage, e.g. 45 becomes 0.45, clamped to 0..1; when no
                    // progress is available the holder keeps its initial 0.
                    float progress = Math.max(0f, Math.min(1f, holder.progress / 100f));
                    FsVideoProgressEmitter.emitProgress(reactContext, progress);
                } catch (Exception ignore) {
                }
                // Re-posts itself on every run, so only removeCallbacks with this same runnable
                // ends the loop.
                getMainHandler().postDelayed(this, 200);
            }
        };
        // The first poll runs on a later pass of the main looper, not inline.
        mainHandler.post(progressRunnable);
        return progressRunnable;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
