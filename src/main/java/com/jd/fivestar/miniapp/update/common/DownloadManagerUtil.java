/*
 * Finds Android DownloadManager records that point at a given target file and removes the
 * unfinished ones. removeDownloadsForFile queries pending, running, paused and failed downloads.
 * For each row it reads local_uri, and below Android 10 local_filename, then asks isDownloadMatch.
 * That check tries canonical-path equality first, then suffix and substring tests on raw paths and
 * percent-decoded URIs, and last a directory-plus-filename test. Matching ids are collected while
 * the cursor is open and removed only after it is closed. The other helpers query one download's
 * status, describe a cursor row for logging, check whether the system download provider is
 * enabled, and register a completion receiver.
 */
package com.jd.fivestar.miniapp.update.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DownloadManager 相关的工具方法。
 * <p>
 * 匹配目标文件时兼容 DownloadManager 返回的 local_filename 与 local_uri
 * （可能是 raw 路径，也可能是 file:// / content://）。
 */
public final class DownloadManagerUtil {

    /** 删除目标文件，失败时不抛出。 */
    public static void deleteFile(@NonNull File file) {
        // A missing file is a no-op, and a failed delete is not reported, so callers cannot tell
        // from this method whether the file is gone.
        if (!file.exists()) {
            return;
        }
        if (!file.delete()) {
            new StringBuilder().append("deleteColdUpdateTargetFile failed: ").append(file.getAbsolutePath());
        }
    }

    /** local_filename 或 local_uri 是否指向目标文件。 */
    public static boolean isSameFileTarget(
            @Nullable String localUri,
            @Nullable String localFilename,
            @NonNull String absoluteFilePath) {
        // local_filename is compared by canonical path, so "/sdcard/a/../a/x.apk" equals
        // "/sdcard/a/x.apk"; if canonicalization throws, only exact string equality counts.
        if (!TextUtils.isEmpty(localFilename)) {
            try {
                if (new File(localFilename).getCanonicalPath().equals(new File(absoluteFilePath).getCanonicalPath())) {
                    return true;
                }
            } catch (Exception ignored) {
                if (absoluteFilePath.equals(localFilename)) {
                    return true;
                }
            }
        }
        if (isFileUriMatch(localUri, absoluteFilePath)) {
            return true;
        }
        return isDecodedUriContaining(localUri, absoluteFilePath);
    }

    /**
     * 拼接相对路径与文件名（路径分隔符统一为 /）。
     */
    @NonNull
    public static String joinPath(@NonNull String relativePath, @NonNull String fileName) {
        // Example: joinPath("Download/update", "a.apk") gives "Download/update/a.apk"; a trailing
        // slash is not trimmed, so "Download/" gives "Download//a.apk".
        return relativePath.replace(File.separatorChar, '/') + "/" + fileName;
    }

    /** 将 DownloadManager 查询结果的当前行转为可读字符串（便于日志定位失败原因）。 */
    @NonNull
    public static String describeDownloadStatus(@NonNull Cursor cursor) {
        // The cursor must already be positioned on a row; a missing status column throws
        // IllegalArgumentException instead of returning a partial string.
        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        StringBuilder builder = new StringBuilder();
        builder.append("status=").append(status);
        // A reason is added only for failed rows, for example "status=16, reason=1006
        // (insufficient space)".
        if (status == DownloadManager.STATUS_FAILED) {
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (reasonIndex >= 0) {
                int reason = cursor.getInt(reasonIndex);
                builder.append(", reason=").append(reason).append(" (").append(getErrorReason(reason)).append(')');
            }
        }
        // The file path is used only when the local_uri column is absent and the device is below
        // Android 10, since getLocalFilePath returns null from Q onward anyway.
        int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        if (uriIndex >= 0) {
            String localUri = cursor.getString(uriIndex);
            if (!TextUtils.isEmpty(localUri)) {
                builder.append(", localUri=").append(localUri);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String localFilePath = getLocalFilePath(cursor);
            if (!TextUtils.isEmpty(localFilePath)) {
                builder.append(", file=").append(localFilePath);
            }
        }
        return builder.toString();
    }

    /** 系统 DownloadManager（com.android.providers.downloads）是否处于可用状态。 */
    public static boolean isDownloadProviderEnabled(Context context) {
        // Only the three disabled states count as unavailable, so default and enabled both return
        // true; an unknown package or any other exception also yields true.
        try {
            int state = context.getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // 查询失败时按可用处理。
            return true;
        }
    }

    /**
     * 判断 file:// 形式的 local_uri 是否指向目标文件。
     */
    public static boolean isFileUriMatch(@Nullable String localUri, @NonNull String absoluteFilePath) {
        if (TextUtils.isEmpty(localUri)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(localUri);
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                String path = uri.getPath();
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                try {
                    // uri.getPath() is already percent-decoded, and canonical comparison resolves
                    // "." and ".." segments; on IOException the decoded path must equal the target
                    // exactly.
                    return new File(path).getCanonicalPath().equals(new File(absoluteFilePath).getCanonicalPath());
                } catch (Exception ignored) {
                    return path.equals(absoluteFilePath);
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 判断 cursor 中当前 row 是否匹配 target。
     * 同时兼容 raw 路径与 file:///content:// 的 local_uri。
     */
    public static boolean isDownloadMatch(
            @Nullable String localUri,
            @Nullable String localFilePath,
            @NonNull String absoluteFilePath,
            @NonNull String normalizedRelativePath,
            @NonNull String fileName
    ) {
        // Checks run from strictest to loosest, and the first one that passes decides.
        if (isSameFileTarget(localUri, localFilePath, absoluteFilePath)) {
            return true;
        }
        // The relative path is matched as a suffix of local_filename and then of the raw path
        // pulled out of local_uri.
        if (endsWithPath(localFilePath, normalizedRelativePath)) {
            return true;
        }
        if (endsWithPath(getRawPath(localUri), normalizedRelativePath)) {
            return true;
        }
        if (isDecodedUriContaining(localUri, absoluteFilePath)) {
            return true;
        }
        if (isDecodedUriContainingPath(localUri, normalizedRelativePath)) {
            return true;
        }
        // The last segment is dropped to get the directory, e.g. "Download/update/a.apk" becomes
        // "Download/update"; with no slash the whole string is kept as the directory.
        String normalizedDirectoryPath = normalizedRelativePath;
        int lastSlash = normalizedDirectoryPath.lastIndexOf('/');
        if (lastSlash >= 0) {
            normalizedDirectoryPath = normalizedDirectoryPath.substring(0, lastSlash);
        }
        return matchesPathSuffix(localFilePath, normalizedDirectoryPath, fileName)
                || matchesPathSuffix(getRawPath(localUri), normalizedDirectoryPath, fileName);
    }

    /**
     * 判断指定路径是否包含给定目录且以文件名结尾。
     */
    public static boolean matchesPathSuffix(
            @Nullable String path,
            @NonNull String normalizedDirectoryPath,
            @NonNull String fileName
    ) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Both sides get forward slashes, and contains is a plain substring test, so
        // "/x/Download/update2/a.apk" contains "Download/update" and ends with "/a.apk", and so
        // matches.
        String normalized = path.replace('\\', '/');
        return normalized.contains(normalizedDirectoryPath.replace('\\', '/'))
                && normalized.endsWith("/" + fileName);
    }

    /**
     * 检测文件路径是否以给定路径结尾。
     */
    public static boolean endsWithPath(@Nullable String path, @NonNull String normalizedSuffix) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String normalized = path.replace('\\', '/');
        String normalizedTarget = normalizedSuffix.replace('\\', '/');
        // Because the bare endsWith is also accepted, a match need not start at a segment
        // boundary: "/sdcard/myapp.apk" matches the suffix "app.apk".
        return normalized.endsWith("/" + normalizedTarget)
                || normalized.endsWith(normalizedTarget);
    }

    /**
     * 查询指定 id 的 DownloadManager 任务状态；id 无效、任务不存在或查询失败时返回 -1。
     */
    public static int queryDownloadStatus(@NonNull DownloadManager downloadManager, long downloadId) {
        // -1 stands for an invalid id, a missing row and a failed query alike, so callers cannot
        // tell these apart.
        if (downloadId < 0) {
            return -1;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            new StringBuilder().append("queryDownloadStatusById: id=").append(downloadId);
        } finally {
            // The finally block closes the cursor on every path, including the return from inside
            // the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Maps DownloadManager ERROR_* constants to short text. Any other code, such as an HTTP status
     * carried in the reason column, becomes "code N", so 404 gives "code 404".
     */
    public static String getErrorReason(int code) {
        switch (code) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "cannot resume";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "device not found";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "file already exists";
            case DownloadManager.ERROR_FILE_ERROR:
                return "file error";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "HTTP data error";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "insufficient space";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "too many redirects";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "unhandled HTTP code";
            case DownloadManager.ERROR_UNKNOWN:
                return "unknown";
            default:
                return "code " + code;
        }
    }

    public static void registerDownloadReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // On API 33 and above the receiver for ACTION_DOWNLOAD_COMPLETE is always registered
        // unexported. Older versions try the plain overload first.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            try {
                // API 33 以下先使用无 flags 的注册方式。
                context.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException ignored) {
                // 注册失败时改用 RECEIVER_NOT_EXPORTED 再注册一次。
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    public static void removeDownloadEntry(@Nullable DownloadManager downloadManager, long downloadId) {
        // A null manager or negative id does nothing, and an exception from remove is swallowed,
        // so removal is best-effort.
        if (downloadManager == null || downloadId < 0) {
            return;
        }
        try {
            downloadManager.remove(downloadId);
        } catch (Exception e) {
            new StringBuilder().append("removeDownloadEntryQuietly: id=").append(downloadId);
        }
    }

    /**
     * 删除所有未成功完成（等待、进行中、暂停、失败）且指向目标文件的 DownloadManager 任务记录。
     */
    public static void removeDownloadsForFile(
            @NonNull DownloadManager downloadManager,
            @NonNull File target,
            @NonNull String relativePath
    ) {
        String absolutePath = target.getAbsolutePath();
        String fileName = target.getName();
        // The relative path gets forward slashes once here, though each matching helper normalizes
        // again.
        String normalizedTarget = relativePath.replace('\\', '/');
        DownloadManager.Query query = new DownloadManager.Query();
        // Statuses are bit flags OR-ed into one filter; successful downloads are left out, so
        // records of completed files are never removed here.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_FAILED);

        // Ids are gathered first and removed after the cursor closes, so the result set is not
        // modified while it is being iterated.
        List<Long> toRemove = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor == null) {
                return;
            }
            int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            // Without an id column no row can be removed, so the method returns here; the finally
            // still closes the cursor.
            if (idColumn < 0) {
                return;
            }
            while (cursor.moveToNext()) {
                // If the local_uri column is absent, matching relies on local_filename alone,
                // which is itself null from Android 10 on, so no row matches there.
                String localUri = uriColumn >= 0 ? cursor.getString(uriColumn) : null;
                String localFilePath = getLocalFilePath(cursor);
                if (isDownloadMatch(
                        localUri,
                        localFilePath,
                        absolutePath,
                        normalizedTarget,
                        fileName)) {
                    toRemove.add(cursor.getLong(idColumn));
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even if the scan threw partway, removing the ids collected before the failure; each
        // removal swallows its own errors.
        for (int i = 0; i < toRemove.size(); i++) {
            removeDownloadEntry(downloadManager, toRemove.get(i));
        }
    }

    /**
     * 从 cursor 读取 local_filename 路径。
     * Android 10 及以上不读取该列，直接返回 null，只依赖 local_uri 做匹配。
     */
    @Nullable
    public static String getLocalFilePath(@NonNull Cursor cursor) {
        // From Android 10 (Q) the column is never read, so every caller matches on local_uri
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            int filenameColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            // A missing column or a read error yields null rather than an exception.
            return filenameColumn >= 0 ? cursor.getString(filenameColumn) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean isDecodedUriContaining(@Nullable String localUri, @NonNull String target) {
        if (TextUtils.isEmpty(localUri)) {
            return false;
        }
        String decoded = Uri.decode(localUri);
        return decoded.replace('\\', '/').contains(target.replace('\\', '/'));
    }

    /**
     * Used with the relative path, so a match anywhere in the decoded URI counts, not only at its
     * end.
     */
    public static boolean isDecodedUriContainingPath(@Nullable String localUri, @NonNull String target) {
        if (TextUtils.isEmpty(localUri)) {
            return false;
        }
        String decoded = Uri.decode(localUri);
        return decoded.replace('\\', '/').contains(target.replace('\\', '/')
                .replace('\\', '/').replace('\\', '/'));
    }

    /**
     * 从 local_uri 中提取可用的 raw 路径：
     * - file://xxx -> 直接返回 uri.getPath()
     * - 其它 -> 尝试从 raw:路径 中截取
     */
    @Nullable
    public static String getRawPath(@Nullable String localUri) {
        // For other schemes, the text after the first "raw:" in the decoded URI, up to any
        // newline, is taken as the path. For example
        // ".../document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fa.apk" gives
        // "/storage/emulated/0/Download/a.apk". An input with no "raw:" or a parse failure returns
        // null.
        if (TextUtils.isEmpty(localUri)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(localUri);
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            String decoded = Uri.decode(localUri);
            int rawIndex = decoded.indexOf("raw:");
            if (rawIndex >= 0) {
                String raw = decoded.substring(rawIndex + "raw:".length());
                int end = raw.indexOf('\n');
                return end >= 0 ? raw.substring(0, end) : raw;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
