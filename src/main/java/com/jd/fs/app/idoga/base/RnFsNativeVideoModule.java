/*
 * Exposes video save, watermark, info and compression helpers to React Native JavaScript, passing
 * each call to a util class together with the application context the module was built with. The
 * info and compression paths resolve the Promise with a map of code (0 for success, -1 for
 * failure), message and data instead of rejecting it, so JavaScript callers must check code.
 * getVideoInfo does its work on a freshly started thread. The other methods hand the Promise or a
 * callback to the util and return at once.
 */
package com.jd.fs.app.idoga.base;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.app.idoga.base.util.video.FsVideoCompressUtils;
import com.jd.fs.app.idoga.base.util.video.FsVideoInfoUtils;
import com.jd.fs.app.idoga.base.util.video.FsVideoSaveUtils;
import com.jd.fs.app.idoga.base.util.video.FsVideoUriUtils;
import com.jd.fs.app.idoga.base.util.video.FsVideoWatermarkUtils;

public class RnFsNativeVideoModule extends ReactContextBaseJavaModule {

  /**
   * Kept so that every delegated util call receives the same application context.
   */
  private final ReactApplicationContext reactContext;

  public RnFsNativeVideoModule(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);

    this.reactContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript looks the module up by this string, so renaming it breaks existing callers.
    return "FsNativeVideoUtil";
  }

  @ReactMethod
  public void saveVideoWithUrl(String url, Promise promise) {
    FsVideoSaveUtils.downloadVideo(reactContext, url, promise);
  }

  @ReactMethod
  public void saveVideoWithFile(ReadableMap params, Promise promise) {
    FsVideoSaveUtils.saveVideo(reactContext, params, promise);
  }

  @UnstableApi
  @ReactMethod
  public void addWatermarkToVideo(ReadableMap watermarkInfo, Promise promise) {
    // The callback value is passed straight to resolve, so the resolved shape is whatever the
    // watermark util produces, not the code/message/data map used below.
    FsVideoWatermarkUtils.addWatermark(reactContext, watermarkInfo, promise::resolve);
  }

  @ReactMethod
  public void addListener(String eventName) {
    // Required for NativeEventEmitter
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Required for NativeEventEmitter
  }

  @ReactMethod
  public void getVideoInfo(ReadableMap params, Promise promise) {
    // A new thread per call keeps track inspection off the calling bridge thread, and the promise
    // is resolved from that thread.
    new Thread(() -> {
      try {
        // A missing key and an explicit null both yield null, which isBlank then turns into a code
        // -1 result.
        String uri = params.hasKey("uri") && !params.isNull("uri")
            ? params.getString("uri")
            : null;
        if (FsVideoUriUtils.isBlank(uri)) {
          resolveGetVideoInfoError(promise, "参数错误：uri 不能为空");
          return;
        }

        WritableMap data = FsVideoInfoUtils.getVideoInfo(reactContext, uri);
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "获取成功");
        result.putMap("data", data);
        promise.resolve(result);
      } catch (IllegalArgumentException e) {
        // Argument and state errors pass their own message through to JavaScript, while any other
        // exception gets the fixed track-info message.
        resolveGetVideoInfoError(promise, e.getMessage());
      } catch (IllegalStateException e) {
        resolveGetVideoInfoError(promise, e.getMessage());
      } catch (Exception e) {
        resolveGetVideoInfoError(promise, "无法获取视频轨道信息");
      }
    }).start();
  }

  @UnstableApi
  @ReactMethod
  public void compressVideo(ReadableMap params, Promise promise) {
    // Any non-null map counts as success; null is reported as code -1 with a null data field.
    FsVideoCompressUtils.compress(reactContext, params, (data) -> {
      if (data != null) {
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "压缩视频成功");
        result.putMap("data", data);
        promise.resolve(result);
      } else {
        WritableMap result = Arguments.createMap();
        result.putInt("code", -1);
        result.putString("message", "压缩视频返回结果为空");
        result.putNull("data");
        promise.resolve(result);
      }
    });
  }

  private void resolveGetVideoInfoError(Promise promise, String message) {
    WritableMap result = Arguments.createMap();
    result.putInt("code", -1);
    // A null exception message falls back to the generic failure text, so message is never null in
    // the result.
    result.putString("message", message != null ? message : "获取失败");
    result.putNull("data");
    promise.resolve(result);
  }
}
