/*
 * Builds output paths for compressed video by putting "_compressed" in front of the extension.
 * getExtension supplies the extension, and a fallback is used when there is none. stripFileScheme
 * is a separate string helper; buildOutputPath works on the path exactly as given.
 */
package com.jd.fs.app.idoga.base.util.video;

/**
 * 视频输出路径计算
 */
public final class VideoOutputPathHelper {

    /**
     * 构建输出路径：原文件名 + {@code _compressed.原扩展名}。
     * <p>例：{@code record.mp4} → {@code record_compressed.mp4}
     */
    public static String buildOutputPath(String localFilePath, String fallbackExtension) {
        if (FsVideoUriUtils.isBlank(localFilePath)) {
            throw new IllegalArgumentException("localFilePath is required");
        }
        // A non-null fallback is used as given, even an empty one; only a null fallback gives
        // "mp4". Example: in "/a.b/clip" the only dot comes before the last slash, so the path has
        // no extension and becomes "/a.b/clip_compressed.mp4".
        String ext = getExtension(localFilePath);
        if (FsVideoUriUtils.isBlank(ext)) {
            ext = fallbackExtension != null ? fallbackExtension : "mp4";
        }
        String normalized = localFilePath;
        // The dot > 0 test keeps a name that starts with a dot whole, so ".mp4" becomes
        // ".mp4_compressed.mp4".
        int dot = normalized.lastIndexOf('.');
        int slash = normalized.lastIndexOf('/');
        // 只截掉文件名中的扩展名，目录里的点不算
        String base = dot > 0 && dot > slash ? normalized.substring(0, dot) : normalized;
        return base + "_compressed." + ext;
    }

    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Returns empty when there is no dot (both indices are -1), when the last dot is in a
        // directory, or when the dot is the last character; "clip." gives "".
        if (dot <= slash || dot >= path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1);
    }

    public static String stripFileScheme(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }
}
