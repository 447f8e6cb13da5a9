/*
 * Exposes file-system and download operations to React Native JavaScript under the name
 * "RNFsMaNativeApi". Each bridge method wraps a utility call in try/catch and settles its Promise
 * through ResultReturnUtils, with code 0 for success and a non-zero code otherwise. Downloads
 * share two concurrent maps. downloaderMap keeps one OkHttpFileDownloader per distinct set of
 * retry, timeout and progress-step settings, and requestConfigMap ties each requestId to the key
 * of the downloader running it. downloadFile registers a request and emits progress as events; its
 * terminal callbacks drop the mapping and discard a downloader that has no task keys left, while
 * pause, resume and cancel locate the downloader by requestId.
 */
package com.jd.fivestar.miniapp;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.androidutil.FsFileUtils;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.jd.fs.androidutil.download.DownloadConfig;
import com.jd.fs.androidutil.download.DownloadListener;
import com.jd.fs.androidutil.download.DownloadLocation;
import com.jd.fs.androidutil.download.FileConflictStrategy;
import com.jd.fs.androidutil.download.OkHttpFileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

public class RNFsMaNativeApiModule extends ReactContextBaseJavaModule {
  private static final String TAG = "RNFsMaNativeApiModule";
  /**
   * Kept for string resources, app directories and event emission; it is the same context passed
   * to the superclass.
   */
  private ReactContext reactContext;
  /**
   * Keyed by generateConfigKey, so downloads with identical settings reuse one downloader instead
   * of creating a new one per request.
   */
  private final Map<String, OkHttpFileDownloader> downloaderMap = new ConcurrentHashMap<>();
  // 存储requestId到downloaderKey的映射
  private final Map<String, String> requestConfigMap = new ConcurrentHashMap<>();

  public RNFsMaNativeApiModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Nonnull
  @Override
  public String getName() {
    return "RNFsMaNativeApi";
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    final File externalCacheDir = reactContext.getExternalCacheDir();
    // When external cache is unavailable (null), this falls back to the internal cache directory,
    // so externalRootPath and rootPath then resolve to the same parent directory.
    final File externalRootPath = (externalCacheDir != null ? externalCacheDir : reactContext.getCacheDir()).getParentFile();
    final File rootPath = reactContext.getCacheDir().getParentFile();
    constants.put("externalRootPath", externalRootPath.getAbsolutePath());
    constants.put("rootPath", rootPath.getAbsolutePath());
    return constants;
  }

  /**
   * No-op; download progress events are emitted whether or not JavaScript has registered
   * listeners.
   */
  @ReactMethod
  public void addListener(String eventName) {

  }

  @ReactMethod
  public void attributesOfItemAtPath(String path, Promise promise) {
    try {
      final WritableMap writableMap = FsFileUtils.getFileInfo(path);
      ResultReturnUtils.resolveMap(promise, 0, reactContext.getString(R.string.success), writableMap);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void base64ToFile(String base64String, String toPath, Promise promise) {
    try {
      final boolean result = FsFileUtils.base64ToFile(base64String, toPath);
      // Both messages are null, so the wording for success and failure comes from
      // resolveWithDefault.
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void cancelAllDownloads(Promise promise) {
    try {
      // 取消所有下载器中的所有任务
      for (final OkHttpFileDownloader downloader : downloaderMap.values()) {
        downloader.cancelAll();
      }

      // 清空缓存
      requestConfigMap.clear();
      // After clearing, later downloads build fresh downloaders; if cancellation fires onCanceled,
      // cleanupDownloaderIfNeeded then finds no mapping and does nothing.
      downloaderMap.clear();

      ResultReturnUtils.resolveMessage(promise, 0, "All downloads canceled successfully");
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void cancelDownload(ReadableMap readableMap, Promise promise) {
    try {
      final String requestId = readableMap.getString("requestId");
      // A null or empty requestId is answered with code -1 before any lookup; the promise is
      // resolved, not rejected.
      if (TextUtils.isEmpty(requestId)) {
        ResultReturnUtils.resolveMessage(promise, -1, "requestId cannot be empty");
        return;
      }

      // 根据requestId找到对应的下载器，并取消下载任务
      final OkHttpFileDownloader downloader = findDownloaderForTask(requestId);
      // Short-circuits when no downloader is found, so cancel is never called on null; a false
      // return from cancel is reported the same way as a missing task.
      final boolean result = downloader != null && downloader.cancel(requestId);
      if (result) {
        ResultReturnUtils.resolveMessage(promise, 0, "Download canceled successfully");
      } else {
        ResultReturnUtils.resolveMessage(promise, -1, "Download not found");
      }
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void compressFileAtPath(String compressedPath, String archivePath, Promise promise) {
    try {
      // The first argument is the source being zipped and the second is the archive written.
      final boolean result = ZipUtils.zipFile(compressedPath, archivePath);
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void contentsOfDirectoryAtPath(String path, Promise promise) {
    try {
      final WritableArray writableArray = Arguments.createArray();
      // Lists only the immediate children and returns their bare names, not full paths.
      final List<File> filesInDir = FileUtils.listFilesInDir(path);
      for (File file : filesInDir) {
        writableArray.pushString(file.getName());
      }
      ResultReturnUtils.resolveArray(promise, 0, reactContext.getString(R.string.success), writableArray);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void copyItemAtPath(String fromPath, String toPath, boolean overwrite, Promise promise) {
    try {
      final boolean result = FileUtils.copy(fromPath, toPath, new FileUtils.OnReplaceListener() {
        @Override
        public boolean onReplace(File srcFile, File destFile) {
          // Every name conflict is answered with the caller's overwrite flag.
          return overwrite;
        }
      });
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void createFolderAtPath(ReadableMap readableMap, Promise promise) {
    try {
      final String path = readableMap.getString("path");
      // Also succeeds when the directory already exists, so repeated calls are harmless.
      final boolean result = FileUtils.createOrExistsDir(path);
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void downloadFile(ReadableMap readableMap, final Promise promise) {
    try {
      final String fromUrl = readableMap.getString("url");
      final String toPath = readableMap.getString("toPath");
      final String requestId = readableMap.getString("requestId");
      // ReadableMap.getInt throws when a key is missing, so all of these keys are required; a
      // missing one is reported by the outer catch with code -1.
      final int downloadLocation = readableMap.getInt("downloadLocation");
      final int retryCount = readableMap.getInt("retryCount");
      final int connectTimeout = readableMap.getInt("connectTimeout");
      final int readTimeout = readableMap.getInt("readTimeout");
      final int minProgressStep = readableMap.getInt("minProgressStep");

      // 构建下载配置
      final DownloadConfig config = new DownloadConfig.Builder()
              .setRetryCount(retryCount)
              .setConnectTimeoutSeconds(connectTimeout)
              .setReadTimeoutSeconds(readTimeout)
              .setMinProgressStep(minProgressStep)
              .setFileConflictStrategy(FileConflictStrategy.OVERWRITE) // 默认覆盖
              .build();

      // The requestId mapping is recorded before the download starts, so pause, resume or cancel
      // can find the task immediately.
      final OkHttpFileDownloader downloader = getDownloader(config, requestId);
      final DownloadLocation location = DownloadLocation.fromValue(downloadLocation);

      // 开始下载
      downloader.download(fromUrl, toPath, requestId, location, new DownloadListener() {
        @Override
        public void onProgress(int progress, long bytesRead, long contentLength) {
          // 下载进度回调
          final WritableMap ma = Arguments.createMap();
          ma.putString("requestId", requestId);
          ma.putInt("progress", progress);
          // Byte counts are longs and WritableMap has no long setter, so they are sent as strings
          // to keep full precision.
          ma.putString("totalBytesRead", String.valueOf(bytesRead));
          ma.putString("contentLength", String.valueOf(contentLength));
          ma.putString("fromUrl", fromUrl);
          ResultReturnUtils.emitEvent(reactContext, "onRNFsMaNativeApiDownloadProgress", ma);
        }

        @Override
        public void onPermissionDenied() {
          // 无存储权限回调
          finishDownloadTask(requestId, promise, -2, reactContext.getString(R.string.noStoragePermission));
        }

        @Override
        public void onCanceled() {
          // 下载取消回调
          finishDownloadTask(requestId, promise, 1, reactContext.getString(R.string.downloadCancel));
        }

        @Override
        public void onCompleted(Uri uri) {
          // 下载完成回调
          completeDownload(uri, promise, requestId);
        }

        @Override
        public void onPaused() {
          // 下载暂停回调
          LogUtils.i(TAG, "下载暂停：" + requestId);
        }

        @Override
        public void onResumed() {
          // 下载恢复回调
          LogUtils.i(TAG, "下载恢复：" + requestId);
        }

        @Override
        public void onFailed(Exception e) {
          // 下载失败回调
          finishDownloadTask(requestId, promise, -1, e);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void enumeratorAtPath(String path, boolean nested, Promise promise) {
    try {
      final WritableArray writableArray = Arguments.createArray();
      // Recurses into subdirectories only when nested is true.
      final List<File> filesInDir = FileUtils.listFilesInDir(path, nested);
      final String basePath = new File(path).getAbsolutePath();
      for (File file : filesInDir) {
        writableArray.pushString(file.getAbsolutePath().substring(basePath.length() + 1));
      }
      ResultReturnUtils.resolveArray(promise, 0, reactContext.getString(R.string.success), writableArray);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void fileExistsAtPath(String path, Promise promise) {
    try {
      final File file = new File(path);
      final boolean exists = file.exists();
      // For a missing path both flags come back false rather than raising an error.
      final boolean isDirectory = file.isDirectory();
      final WritableMap writableMap = Arguments.createMap();
      writableMap.putBoolean("isDirectory", isDirectory);
      writableMap.putBoolean("exists", exists);
      ResultReturnUtils.resolveMap(promise, 0, reactContext.getString(R.string.success), writableMap);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void fileSize(String path, Promise promise) {
    try {
      // The length is stringified before it is sent to JavaScript.
      ResultReturnUtils.resolveString(promise, 0, reactContext.getString(R.string.success), String.valueOf(FileUtils.getLength(path)));
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void fileToBase64(String path, Promise promise) {
    try {
      final String base64 = FsFileUtils.fileToBase64(path);
      ResultReturnUtils.resolveString(promise, 0, reactContext.getString(R.string.success), base64);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void getRootPath(boolean internalDir, boolean uri, Promise promise) {
    try {
      final WritableMap writableMap = Arguments.createMap();
      File rootPath;
      if (internalDir) {
        // In the internal branch the parent of filesDir is returned, and no uri is added even when
        // uri is true.
        rootPath = reactContext.getFilesDir().getParentFile();
      } else {
        // getExternalCacheDir returns null when external storage is unavailable; the resulting
        // exception is reported through the catch with code -1.
        rootPath = reactContext.getExternalCacheDir().getParentFile();
        if (uri) {
          // Adds a Uri form of the same directory next to the plain path, built by UriUtils.
          writableMap.putString("uri", UriUtils.file2Uri(rootPath).toString());
        }
      }
      writableMap.putString("path", rootPath.getAbsolutePath());
      ResultReturnUtils.resolveMap(promise, 0, reactContext.getString(R.string.success), writableMap);
    } catch (Exception e) {
      e.toString();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void moveItemAtPath(String fromPath, String toPath, boolean overwrite, Promise promise) {
    try {
      final boolean result = FileUtils.move(fromPath, toPath, new FileUtils.OnReplaceListener() {
        @Override
        public boolean onReplace(File srcFile, File destFile) {
          // As in copyItemAtPath, the caller's overwrite flag decides each conflict.
          return overwrite;
        }
      });
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void pauseDownload(ReadableMap readableMap, final Promise promise) {
    try {
      final String requestId = readableMap.getString("requestId");
      if (TextUtils.isEmpty(requestId)) {
        ResultReturnUtils.resolveMessage(promise, -1, "requestId cannot be empty");
        return;
      }

      // 根据requestId找到对应的下载器，并暂停下载任务
      final OkHttpFileDownloader downloader = findDownloaderForTask(requestId);
      // A false return covers both an unknown requestId and a task that pause refuses, such as one
      // that is already paused.
      final boolean result = downloader != null && downloader.pause(requestId);
      if (result) {
        ResultReturnUtils.resolveMessage(promise, 0, "Download paused successfully");
      } else {
        ResultReturnUtils.resolveMessage(promise, -1, "Download not found or already paused");
      }
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void removeItemAtPath(String path, Promise promise) {
    try {
      // FileUtils.delete accepts a file or a directory, removing a directory together with its
      // contents.
      final boolean result = FileUtils.delete(path);
      ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void removeListeners(Integer count) {

  }

  @ReactMethod
  public void resumeDownload(ReadableMap readableMap, final Promise promise) {
    try {
      final String requestId = readableMap.getString("requestId");
      if (TextUtils.isEmpty(requestId)) {
        ResultReturnUtils.resolveMessage(promise, -1, "requestId cannot be empty");
        return;
      }

      // 根据requestId找到对应的下载器，并恢复下载任务
      final OkHttpFileDownloader downloader = findDownloaderForTask(requestId);
      final boolean result = downloader != null && downloader.resume(requestId);
      if (result) {
        ResultReturnUtils.resolveMessage(promise, 0, "Download resumed successfully");
      } else {
        ResultReturnUtils.resolveMessage(promise, -1, "Download not found or not paused");
      }
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void unZipFile(String zipPath, String toPath, Promise promise) {
    try {
      final List<File> fileList = ZipUtils.unzipFile(zipPath, toPath);
      // Resolves with the number of entries extracted and a null message.
      ResultReturnUtils.resolveInt(promise, 0, null, fileList.size());
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  @ReactMethod
  public void writeStringToFile(ReadableMap readableMap, final Promise promise) {
    try {
      final String content = readableMap.getString("content");
      final String path = readableMap.getString("path");
      final boolean atomically = readableMap.getBoolean("atomically");
      final boolean append = readableMap.getBoolean("append");
      // In atomic mode the full new content is first built in a temp file, and the target is
      // touched only after that write succeeds.
      if (atomically) {
        // 创建临时文件
        final String fileName = FileUtils.getFileName(path);
        // The temp file lives under the app cache in fs_mini_app/temp and reuses only the target's
        // file name.
        final File temp = new File(reactContext.getCacheDir(), "/fs_mini_app/temp" + File.separator + fileName);
        // Deletes any leftover temp file with that name before creating a new one, so stale bytes
        // never leak into the result.
        if (FileUtils.createFileByDeleteOldFile(temp)) {
          // In append mode the existing target bytes are copied into the temp file first.
          // readFile2BytesByStream yields null for a missing target, which skips the copy.
          final byte[] original = append ? FileIOUtils.readFile2BytesByStream(path) : null;
          final boolean writeSuccess = (original == null || FileIOUtils.writeFileFromBytesByStream(temp, original))
                  && FileIOUtils.writeFileFromString(temp, content, append);
          if (writeSuccess) {
            LogUtils.d(TAG, "writeStringToFile写入成功");
            // The listener always returns true, so the finished temp file replaces the target
            // unconditionally.
            final boolean replaceSuccess = FileUtils.move(temp.getAbsolutePath(), path, new FileUtils.OnReplaceListener() {
              @Override
              public boolean onReplace(File srcFile, File destFile) {
                return true;
              }
            });
            // A failed move reports the replaceFileFail message; the temp write itself has already
            // succeeded at this point.
            ResultReturnUtils.resolveWithDefault(reactContext, promise, replaceSuccess, null, reactContext.getString(R.string.replaceFileFail));
          } else {
            LogUtils.w(TAG, "writeStringToFile写入失败");
            ResultReturnUtils.resolveMessage(promise, -1, reactContext.getString(R.string.writeTmpFileFail));
          }
        } else {
          LogUtils.w(TAG, "writeStringToFile创建临时文件失败");
          ResultReturnUtils.resolveMessage(promise, -1, reactContext.getString(R.string.createTmpFileFail));
        }
      } else {
        // The non-atomic path writes straight to the target, so a failure partway can leave it
        // partly written.
        final boolean result = FileIOUtils.writeFileFromString(path, content, append);
        ResultReturnUtils.resolveWithDefault(reactContext, promise, result, null, reactContext.getString(R.string.writeFileFail));
      }
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise, -1, e);
    }
  }

  /**
   * Maps requestId to a config key and returns the shared downloader for that key, creating and
   * caching one on first use.
   */
  private OkHttpFileDownloader getDownloader(DownloadConfig config, String requestId) {
    final String configKey = generateConfigKey(config);

    // 记录requestId到configKey的映射
    requestConfigMap.put(requestId, configKey);

    OkHttpFileDownloader downloader = downloaderMap.get(configKey);
    if (downloader == null) {
      downloader = new OkHttpFileDownloader(reactContext, config);
      downloaderMap.put(configKey, downloader);
    }
    return downloader;
  }

  /**
   * Joins the four settings with underscores. For example, retry 3, connect 15 s, read 30 s and
   * step 1 give "3_15_30_1".
   */
  private String generateConfigKey(DownloadConfig config) {
    return config.getRetryCount() + "_" +
            config.getConnectTimeoutSeconds() + "_" +
            config.getReadTimeoutSeconds() + "_" +
            config.getMinProgressStep();
  }

  /**
   * Clears the mapping and resolves with the exception; the String overload below differs only in
   * resolving a plain message.
   */
  private void finishDownloadTask(String requestId, Promise promise, int errorCode, Exception message) {
    cleanupDownloaderIfNeeded(requestId);
    ResultReturnUtils.resolveException(promise, errorCode, message);
  }

  private void finishDownloadTask(String requestId, Promise promise, int errorCode, String message) {
    cleanupDownloaderIfNeeded(requestId);
    ResultReturnUtils.resolveMessage(promise, errorCode, message);
  }

  /**
   * Removes the requestId mapping and drops the downloader only when its task-key set is empty, so
   * a downloader still serving other requests stays cached.
   */
  private void cleanupDownloaderIfNeeded(String requestId) {
    // 移除映射关系
    final String configKey = requestConfigMap.remove(requestId);
    if (configKey != null) {
      // 下载器中已无任务时移除该下载器
      OkHttpFileDownloader downloader = downloaderMap.get(configKey);
      if (downloader != null && downloader.getTaskKeys().isEmpty()) {
        downloaderMap.remove(configKey);
        LogUtils.i(TAG, "清理下载器: " + configKey);
      }
    }
  }

  private void completeDownload(@Nullable Uri uri, Promise promise, String requestId) {
    // Cleanup runs first so the mapping is dropped on every outcome, including the error returns
    // below.
    cleanupDownloaderIfNeeded(requestId);

    if (uri == null) {
      ResultReturnUtils.resolveException(promise, -1, new IllegalStateException("Download completed but file uri is null"));
      return;
    }
    final String fileUriString = uri.toString();
    if (TextUtils.isEmpty(fileUriString)) {
      ResultReturnUtils.resolveException(promise, -1, new IllegalStateException("Download completed but file uri is empty"));
      return;
    }
    // Success resolves with the file Uri string as data and an empty message.
    ResultReturnUtils.resolveString(promise, 0, "", fileUriString);
  }

  /**
   * 根据requestId找到对应的下载器
   */
  private OkHttpFileDownloader findDownloaderForTask(String requestId) {
    // 首先尝试通过映射关系找到
    final String configKey = requestConfigMap.get(requestId);
    // When a mapping exists its downloader is returned directly, which may be null if
    // downloaderMap was cleared; the scan below runs only for unmapped ids.
    if (configKey != null) {
      return downloaderMap.get(configKey);
    }

    // 如果映射关系中没有，遍历所有下载器查找
    for (OkHttpFileDownloader downloader : downloaderMap.values()) {
      // A non-null status means this downloader still knows the task, even though its requestId
      // mapping is gone.
      if (downloader.getStatus(requestId) != null) {
        return downloader;
      }
    }

    return null;
  }
}
