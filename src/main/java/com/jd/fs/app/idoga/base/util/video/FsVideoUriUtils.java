package com.jd.fs.app.idoga.base.util.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 视频 uri 可能是 content://，或本地路径 / file://。
 * content:// 无法解析为文件时拷贝到 App cache，返回可用路径；file:// 剥离前缀后处理。
 */
public final class FsVideoUriUtils {

    private static final String CONTENT_PREFIX = "content://";
    private static final String FILE_PREFIX = "file://";

    public static boolean isBlank(String value) {
        // Whitespace-only strings count as blank, so "  " is treated like null by every method
        // below.
        return value == null || value.trim().isEmpty();
    }

    /** 将 file / content / 普通路径统一解析为 Uri。 */
    public static Uri parseUri(String raw) {
        if (isBlank(raw)) {
            return null;
        }
        String trimmed = raw.trim();
        // Only these exact lowercase prefixes are recognized; any other string is treated as a
        // filesystem path and wrapped with Uri.fromFile.
        if (trimmed.startsWith(CONTENT_PREFIX) || trimmed.startsWith(FILE_PREFIX)) {
            return Uri.parse(trimmed);
        }
        return Uri.fromFile(new File(trimmed));
    }

    public static boolean isContentUri(String raw) {
        return !isBlank(raw) && raw.trim().startsWith(CONTENT_PREFIX);
    }

    public static Uri requireUri(String raw) throws Exception {
        Uri uri = parseUri(raw);
        if (uri == null) {
            throw new IllegalArgumentException("uri is required");
        }
        // A file uri is rebuilt from its path through Uri.fromFile, giving the same form parseUri
        // produces for bare paths.
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
                return Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    /** 获取 App 内私有缓存目录，用于输入/输出中间文件。 */
    public static File getVideoCacheDir(Context context) {
        // Shared by input copies, default outputs and clearCacheExcept, so everything placed here
        // is treated as disposable.
        File dir = new File(context.getCacheDir(), "fs_video");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 将 content:// 指向的视频拷贝到应用缓存，返回缓存文件的绝对路径。
     */
    public static String copyUriToCache(Context context, Uri sourceUri) throws Exception {
        File cacheDir = getVideoCacheDir(context);
        // Timestamp naming, e.g. input_1234567890123.mp4; the .mp4 extension is fixed whatever the
        // source format.
        File outFile = new File(cacheDir, "input_" + System.currentTimeMillis() + ".mp4");
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(sourceUri);
            // openInputStream can return null, for example when the provider has nothing to read,
            // and that is turned into an exception.
            if (is == null) {
                throw new Exception("无法读取视频 content uri");
            }
            os = new FileOutputStream(outFile);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return outFile.getAbsolutePath();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** 将 file:// / content:// / 普通路径转换为本地路径，无法解析时返回 null。 */
    @Nullable
    public static String toLocalPath(String raw) {
        if (isBlank(raw)) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.startsWith(FILE_PREFIX)) {
            return VideoOutputPathHelper.stripFileScheme(trimmed);
        }
        if (trimmed.startsWith(CONTENT_PREFIX)) {
            // Returns null when the content uri cannot be mapped to a file; unlike
            // resolveInputPath, no cache copy is made here.
            File file = com.blankj.utilcode.util.UriUtils.uri2File(Uri.parse(trimmed));
            return file != null ? file.getAbsolutePath() : null;
        }
        return trimmed;
    }

    /**
     * 读取视频文件大小（兼容 content:// 与本地路径）。
     * @return 大小（byte），解析失败返回 -1
     */
    public static long getFileSize(Context context, String raw) {
        try {
            Uri uri = parseUri(raw);
            // For content uris the provider-reported length is used; an unknown (negative) length
            // falls through to the path-based lookup.
            if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try (AssetFileDescriptor afd =
                             context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                    if (afd != null) {
                        long len = afd.getLength();
                        if (len >= 0) {
                            return len;
                        }
                    }
                }
            }
            String localPath = toLocalPath(raw);
            if (localPath != null) {
                File file = new File(localPath);
                if (file.exists()) {
                    return file.length();
                }
            }
        } catch (Exception ignore) {
        }
        // -1 covers blank input, an unresolvable uri, a missing file and any exception along the
        // way.
        return -1;
    }

    /** 输出路径 trim 后处理（只做路径处理，不做实际转码）。 */
    public static String resolveOutputPath(Context context, String inputRaw, String outputRaw)
            throws Exception {
        if (!isBlank(outputRaw)) {
            return VideoOutputPathHelper.stripFileScheme(outputRaw.trim());
        }
        // Content inputs get their default output in the cache folder, e.g.
        // out_1234567890123_compressed.mp4.
        if (isContentUri(inputRaw)) {
            File cacheDir = getVideoCacheDir(context);
            return new File(cacheDir, "out_" + System.currentTimeMillis() + "_compressed.mp4")
                    .getAbsolutePath();
        }
        String inputPath = resolveInputPath(context, inputRaw);
        return VideoOutputPathHelper.buildOutputPath(inputPath, "mp4");
    }

    /**
     * 输入可以是 uri（content/file）或路径，这里统一得到本地路径。
     * 无法解析为文件的 uri 会被拷贝到 cache。
     */
    public static String resolveInputPath(Context context, String inputRaw) throws Exception {
        if (isBlank(inputRaw)) {
            throw new IllegalArgumentException("uri is required");
        }
        String trimmed = inputRaw.trim();
        if (trimmed.startsWith(CONTENT_PREFIX) || trimmed.startsWith(FILE_PREFIX)) {
            Uri uri = Uri.parse(trimmed);
            File file = com.blankj.utilcode.util.UriUtils.uri2File(uri);
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
            return copyUriToCache(context, uri);
        }
        // Bare paths are returned trimmed without any existence check.
        return trimmed;
    }

    /** 删除给定路径对应的文件。 */
    public static void deleteCachedFile(String localPath) {
        if (!isBlank(localPath)) {
            FileUtils.delete(toFilePath(localPath));
        }
    }

    /**
     * 只保留 [keepPaths] 中的文件，删除 [getVideoCacheDir] 下其他遗留缓存文件。
     */
    public static void clearCacheExcept(Context context, String... keepPaths) {
        File cacheDir = getVideoCacheDir(context);
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        File[] children = cacheDir.listFiles();
        if (children == null) {
            return;
        }
        Set<String> keepAbsPaths = new HashSet<>();
        if (keepPaths != null) {
            for (String path : keepPaths) {
                if (!isBlank(path)) {
                    keepAbsPaths.add(new File(toFilePath(path)).getAbsolutePath());
                }
            }
        }
        for (File child : children) {
            // Subdirectories are skipped, so only top-level files are ever removed.
            if (!child.isFile()) {
                continue;
            }
            if (!keepAbsPaths.contains(child.getAbsolutePath())) {
                FileUtils.delete(child);
            }
        }
    }

    /** 去掉 file: 前缀。 */
    public static String toFilePath(String path) {
        return VideoOutputPathHelper.stripFileScheme(path);
    }
}
