/*
 * Reads a video's metadata for JavaScript: its displayed width and height, its duration in
 * seconds, the frame rate from its capture-rate tag, its byte size and whether it has an audio
 * track. A MediaMetadataRetriever gives the stream fields, FsVideoUriUtils gives the file size,
 * and a separate MediaExtractor pass over the tracks finds audio. Failures in the uri, the data
 * source or the dimensions are thrown to the caller, while a missing duration, frame rate or size
 * is reported as 0.
 */
package com.jd.fs.app.idoga.base.util.video;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 获取视频信息。
 * <p>
 * 返回 width/height（已修正旋转）、frameRate、duration（秒）、size（字节）、hasAudio。
 */
public final class FsVideoInfoUtils {

    /**
     * 获取视频信息；uri 支持本地路径、file:、content:。
     */
    public static WritableMap getVideoInfo(Context context, String uri) throws Exception {
        if (FsVideoUriUtils.isBlank(uri)) {
            throw new IllegalArgumentException("参数错误：uri 不能为空");
        }

        Uri parsedUri = FsVideoUriUtils.parseUri(uri);
        if (parsedUri == null) {
            throw new IllegalArgumentException("参数错误：uri 不能为空");
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = parsedUri.getScheme();
            // content: and file: URIs go through the context overload; any other scheme, or a bare
            // path, is opened by its path.
            if ("content".equals(scheme) || "file".equals(scheme)) {
                retriever.setDataSource(context, parsedUri);
            } else {
                retriever.setDataSource(parsedUri.getPath());
            }

            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Width and height are required; without them the video is rejected instead of being
            // reported as 0x0.
            if (FsVideoUriUtils.isBlank(widthStr) || FsVideoUriUtils.isBlank(heightStr)) {
                throw new IllegalStateException("无法获取视频轨道信息");
            }

            int rawWidth = parseIntOrDefault(widthStr, 0);
            int rawHeight = parseIntOrDefault(heightStr, 0);
            int rotation = parseIntOrDefault(rotationStr, 0);

            int width = rawWidth;
            int height = rawHeight;
            // For a rotation of 90 or 270 the sides are swapped, so a 1920x1080 stream with
            // rotation 90 is reported as 1080x1920.
            if (rotation == 90 || rotation == 270) {
                int temp = width;
                width = height;
                height = temp;
            }

            float duration = 0f;
            if (!FsVideoUriUtils.isBlank(durationStr)) {
                // Milliseconds are turned into seconds, so "12345" becomes 12.345.
                duration = Long.parseLong(durationStr) / 1000f;
            }

            float frameRate = 0f;
            // Only the capture frame rate tag is read; when the file lacks it, frameRate stays 0.
            String frameRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            if (!FsVideoUriUtils.isBlank(frameRateStr)) {
                frameRate = Float.parseFloat(frameRateStr);
            }

            // The original uri string is passed here, not the parsed Uri; a negative size becomes
            // 0.
            long size = FsVideoUriUtils.getFileSize(context, uri);
            if (size < 0) {
                size = 0;
            }

            // A failure to detect audio is reported as false, not thrown.
            boolean hasAudio = hasAudioTrack(context, parsedUri);

            WritableMap result = Arguments.createMap();
            result.putInt("width", width);
            result.putInt("height", height);
            result.putDouble("frameRate", frameRate);
            result.putDouble("duration", duration);
            result.putDouble("size", size);
            result.putBoolean("hasAudio", hasAudio);
            return result;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Null, empty or non-numeric input returns the default instead of throwing.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean hasAudioTrack(Context context, Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            String scheme = uri.getScheme();
            if ("content".equals(scheme) || "file".equals(scheme)) {
                extractor.setDataSource(context, uri, null);
            } else {
                extractor.setDataSource(uri.getPath());
            }

            // Returns true on the first track whose MIME type starts with "audio/"; when no track
            // matches, or on any error, it returns false.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
    }
}
