/*
 * Opens a PictureSelector camera or gallery from React Native calls and resolves a Promise with an
 * array of maps describing the picked media. launchCamera and launchGallery each empty the image
 * cache folder, parse caller options through buildSelectorOptions, attach a Luban compress engine
 * and a UCrop crop engine when enabled, and then register a result listener that builds the reply.
 * The static fields are written during option parsing and by the launchers, and the crop engine
 * and result listener read them later. All pickers in the process therefore share one
 * configuration, and a newer launch overwrites the settings of an earlier one. Compressed and
 * cropped files are written to an imageCache folder under the current activity's external cache
 * directory.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsImageUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsReadableMapUtils;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

public class FsPhotoManager {

  /**
   * Process-wide defaults that stay in force until buildSelectorOptions or a launcher overwrites
   * them on the next call.
   */
  public static Boolean compressEnabled = true;
  public static Boolean cropEnabled = false;
  /**
   * Crop size serves two purposes: each crop's aspect ratio, and the maximum pixel size of the
   * cropped output. For example, 800 by 800 gives a 1:1 frame capped at 800x800.
   */
  public static int cropWidth = 800;
  public static int cropHeight = 800;
  public static Boolean needBase64 = false;
  public static Boolean needUri = false;

  /**
   * Returns the same path as createCacheDir. The compress and crop engines call this to choose
   * their output folder.
   */
  public static String getCacheDirPath(ReactContext reactContext) {
    return createCacheDir(reactContext);
  }

  public static int getCropWidth() {
    return cropWidth;
  }

  public static int getCropHeight() {
    return cropHeight;
  }

  public static Boolean isCropEnabled() {
    return cropEnabled;
  }

  /**
   * Deletes everything in the cache folder, then recreates it so later compress and crop writes
   * have a folder to land in. Any exception is only printed, so a failed cleanup never stops a
   * launch.
   */
  public static void clearCache(ReactContext reactContext) {
    try {
      String dirPath = createCacheDir(reactContext);
      FileUtils.deleteAllInDir(dirPath);
      FileUtils.createOrExistsDir(dirPath);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 将图片路径转换为base64
   *
   * @param imgPath 图片路径
   * @return base64Str
   * @throws Exception 异常
   */
  public static String encodeImageToBase64(String imgPath) throws Exception {
    if (TextUtils.isEmpty(imgPath)) {
      throw new Exception("图片路径imgPath为空");
    }
    // Starts as an empty array so that the single length check below catches an empty result from
    // either branch.
    byte[] result = new byte[0];
    // content: URIs are read as raw bytes through UriUtils. Any other string is treated as a file
    // path, decoded to a Bitmap and re-encoded by ImageUtils.bitmap2Bytes, so the output is not
    // the file's own bytes.
    if (imgPath.startsWith("content:")) {
      result = UriUtils.uri2Bytes(Uri.parse(imgPath));
    } else {
      Bitmap bitmap = ImageUtils.getBitmap(imgPath);
      if (bitmap == null) {
        throw new Exception("图片路径imgPath不正确，无法转换成Bitmap");
      }
      result = ImageUtils.bitmap2Bytes(bitmap);
    }

    if (result == null || result.length <= 0) {
      throw new Exception("图片转换成二进制数据失败");
    }
    // NO_WRAP yields one unbroken Base64 line with no inserted newlines.
    return Base64.encodeToString(result, Base64.NO_WRAP);
  }

  public static String createCacheDir(ReactContext reactContext) {
    // Appends "/imageCache" to the external cache File's string form. The folder is not created
    // here; clearCache does that.
    String cacheDir = reactContext.getCurrentActivity().getExternalCacheDir() + "/imageCache";
    return cacheDir;
  }

  public static CompressFileEngine createCompressEngine(
          ReactContext reactContext, int minimumCompressSize) {
    return new CompressFileEngine() {
      @Override
      public void onStartCompress(
              Context context, ArrayList<Uri> list, OnKeyValueResultCallbackListener listener) {
        // minimumCompressSize goes to ignoreBy, so source files below that size are left
        // uncompressed. The launchers pass 512 unless the caller sets minimumCompressSize.
        Luban.with(context)
                .load(list)
                .ignoreBy(minimumCompressSize)
                .setRenameListener(
                        new OnRenameListener() {
                          @Override
                          public String rename(String filePath) {
                            // Keeps only the source file name, e.g. "/a/b/IMG_1.jpg" becomes
                            // "IMG_1.jpg". Two sources with the same name would therefore map to
                            // the same file in the cache folder.
                            return filePath.substring(filePath.lastIndexOf("/") + 1);
                          }
                        })
                .setTargetDir(getCacheDirPath(reactContext))
                .setCompressListener(
                        new OnNewCompressListener() {
                          @Override
                          public void onStart() {}

                          @Override
                          public void onSuccess(String source, File compressFile) {
                            if (listener != null) {
                              // Reports the source together with the compressed file's absolute
                              // path, which is the key/value pair the picker expects.
                              listener.onCallback(source, compressFile.getAbsolutePath());
                            }
                          }

                          @Override
                          public void onError(String source, Throwable e) {
                            if (listener != null) {
                              // On failure the source is reported with a null path, so that entry
                              // gets no compressed file.
                              listener.onCallback(source, null);
                            }
                          }
                        })
                .launch();
      }
    };
  }

  public static CropFileEngine createCropEngine(ReactContext reactContext) {
    return new CropFileEngine() {
      @Override
      public void onStartCrop(
              Fragment fragment,
              Uri srcUri,
              Uri destinationUri,
              ArrayList<String> dataSource,
              int requestCode) {
        // 重命名裁剪后的文件名
        try {
          // Moves the crop output into the cache folder while keeping the last path segment of the
          // picker's proposed destination. If this throws, the picker's original destinationUri is
          // used unchanged.
          String fileName = destinationUri.getPath();
          String destinationCropPath = getCacheDirPath(reactContext) + "/" + fileName.substring(fileName.lastIndexOf("/") + 1);
          destinationUri = Uri.fromFile(new File(destinationCropPath));
        } catch (Exception e) {
          e.printStackTrace();
        }
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        UCrop.Options options = new UCrop.Options();
        options.setCropOutputPathDir(getCacheDirPath(reactContext));
        // Requires the user to crop every picture in a multi-selection rather than skip some.
        options.isForbidSkipMultipleCrop(true);
        // One AspectRatio per source entry, all the same width to height. A null title and 800x800
        // give every image a 1:1 frame.
        AspectRatio[] aspectRatios = new AspectRatio[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
          AspectRatio aspectRatio =
                  new AspectRatio(null, FsPhotoManager.getCropWidth(), FsPhotoManager.getCropHeight());
          aspectRatios[i] = aspectRatio;
        }
        options.setMultipleCropAspectRatio(aspectRatios);
        // Crops are saved as JPEG and scaled down to at most cropWidth by cropHeight pixels.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.withMaxResultSize(FsPhotoManager.getCropWidth(), FsPhotoManager.getCropHeight());
        uCrop.withOptions(options);
        uCrop.setImageEngine(
                new UCropImageEngine() {
                  @Override
                  public void loadImage(Context context, String url, ImageView imageView) {
                    // Glide loads the UCrop screen's previews directly into the view.
                    Glide.with(context).load(url).into(imageView);
                  }

                  @Override
                  public void loadImage(
                          Context context,
                          Uri url,
                          int maxWidth,
                          int maxHeight,
                          OnCallbackListener<Bitmap> call) {
                    // Loads a bitmap limited to maxWidth by maxHeight and passes it to UCrop's
                    // callback. If loading fails, the callback receives null.
                    Glide.with(context)
                            .asBitmap()
                            .override(maxWidth, maxHeight)
                            .load(url)
                            .into(
                                    new CustomTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(
                                              @NonNull Bitmap resource,
                                              @Nullable Transition<? super Bitmap> transition) {
                                        if (call != null) {
                                          call.onCall(resource);
                                        }
                                      }

                                      @Override
                                      public void onLoadCleared(@Nullable Drawable placeholder) {}

                                      @Override
                                      public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        if (call != null) {
                                          call.onCall(null);
                                        }
                                      }
                                    });
                  }
                });
        // Starts UCrop through the picker's fragment so the crop result returns to that fragment
        // with the given requestCode.
        uCrop.start(fragment.getActivity(), fragment, requestCode);
      }
    };
  }

  public static OnResultCallbackListener<LocalMedia> createResultListener(
          ReactContext reactContext, int type, Promise promise) {
    return new OnResultCallbackListener<LocalMedia>() {
      @Override
      public void onResult(ArrayList<LocalMedia> result) {
        // Builds one map per selected item in selection order. The array is named for videos but
        // holds images too.
        WritableArray videos = Arguments.createArray();
        for (int i = 0; i < result.size(); i++) {
          LocalMedia media = result.get(i);
          WritableMap video = Arguments.createMap();
          String path = getMediaPath(media);
          // Image branch. The file is converted to JPEG by FsImageUtils; if that throws, imagePath
          // stays "" and a message key records the error.
          if (type == SelectMimeType.ofImage()) {
            String imagePath = "";
            try {
              imagePath = FsImageUtils.convertToJpg(reactContext, path);
            } catch (Exception e) {
              e.printStackTrace();
              video.putString("message", "图片转jpg发生异常：" + e.getMessage());
            }
            video.putString("imagePath", imagePath);
            // Size of the converted JPEG. The picker's own size is reported separately as
            // originalSize below.
            double imgSize = FileUtils.getLength(imagePath);
            video.putDouble("size", imgSize);
            if (FsPhotoManager.needBase64) {
              // 进行base64
              video.putString("base64Str", "");
              try {
                Bitmap bitmap = ImageUtils.getBitmap(imagePath);
                if (bitmap != null) {
                  String base64 = Base64.encodeToString(ImageUtils.bitmap2Bytes(bitmap), Base64.NO_WRAP);
                  video.putString("base64Str", base64);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (FsPhotoManager.needUri) {
              // 获取Uri
              video.putString("uri", "");
              try {
                File file = FileUtils.getFileByPath(imagePath);
                Uri uri = UriUtils.file2Uri(file);
                video.putString("uri", uri.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } else {
            // Video branch. The picker's available path is returned as is, with its duration under
            // the capacity key and its size in bytes.
            video.putString("video_path", path);
            double duration = media.getDuration();
            video.putDouble("capacity", duration);
            double size = media.getSize();
            video.putDouble("size", size);
          }
          boolean is_original = media.isOriginal();
          video.putBoolean("is_original", is_original);
          // Reads the static crop flag at result time, so the reported width and height are the
          // crop dimensions whenever the last parsed options enabled cropping.
          if (FsPhotoManager.isCropEnabled()) {
            video.putDouble("width", media.getCropImageWidth());
            video.putDouble("height", media.getCropImageHeight());
          } else {
            video.putDouble("width", media.getWidth());
            video.putDouble("height", media.getHeight());
          }
          video.putDouble("originalSize", media.getSize());
          videos.pushMap(video);
        }
        // The Promise is resolved once, with every entry built.
        promise.resolve(videos);
      }

      @Override
      public void onCancel() {
        LogUtils.i("取消选择");
        WritableArray videos = Arguments.createArray();
        // Cancelling resolves with an empty array rather than rejecting, so callers detect it by
        // the array's length.
        promise.resolve(videos);
      }
    };
  }

  public static String getMediaPath(LocalMedia media) {
    // Uses the picker's best available path; for items that went through compression or cropping
    // this can be the output file in the cache folder.
    return media.getAvailablePath();
  }

  public static Map<String, Object> buildSelectorOptions(
          ReactContext reactContext, @Nullable ReadableMap options) {
    // A null map is replaced with an empty one, so every lookup below falls back to its default.
    if (options == null) {
      options = Arguments.createMap();
    }
    Map<String, Object> resultMap = new HashMap<>();
    // pictureSelectorUIStyle
    String uiStyle = FsReadableMapUtils.getStringOrDefault(options, "uiStyle", "default");
    PictureSelectorStyle selectorUIStyle = null;
    // Maps the uiStyle string to a PictureUIStyle factory. "jdRed" and any unrecognized value both
    // use the default style.
    if ("wechat".equals(uiStyle)) {
      selectorUIStyle = PictureUIStyle.createNumberSelectStyle(reactContext);
    } else if ("total".equals(uiStyle)) {
      selectorUIStyle = PictureUIStyle.createWhiteStyle(reactContext);
    } else if ("number".equals(uiStyle)) {
      selectorUIStyle = PictureUIStyle.createBlueStyle(reactContext);
    } else if ("jdRed".equals(uiStyle)) {
      selectorUIStyle = PictureUIStyle.createDefaultStyle(reactContext);
    } else {
      selectorUIStyle = PictureUIStyle.createDefaultStyle(reactContext);
    }
    resultMap.put("pictureSelectorUIStyle", selectorUIStyle);

    // type
    int type = SelectMimeType.ofImage();
    // A missing or mistyped key throws and leaves the image type; only the exact string "video"
    // selects video.
    try {
      String temp = options.getString("type");
      if ("video".equals(temp)) {
        type = SelectMimeType.ofVideo();
      }
    } catch (Exception e) {
      LogUtils.i("type参数使用默认值");
    }
    resultMap.put("type", type);
    // limit
    int limit = 9;
    try {
      int temp = options.getInt("limit");
      // Accepts 1 to 100 and otherwise keeps 9. For example, 20 stays 20, while 0 or 150 become 9.
      limit = temp > 0 && temp <= 100 ? temp : limit;
    } catch (Exception e) {
      LogUtils.i("limit参数使用默认值");
    }
    resultMap.put("limit", limit);
    // videoMaxSecond
    int videoMaxSecond = 600;
    try {
      int temp = options.getInt("maxDuration");
      // Zero or negative durations are logged and replaced by the 600-second default.
      if (temp > 0) {
        videoMaxSecond = temp;
      } else {
        // 输出log信息
        LogUtils.w("视频查询限制最大时长(" + temp + "s)非法，使用默认600s");
      }
    } catch (Exception e) {
      LogUtils.i("videoMaxSecond参数使用默认值");
    }
    resultMap.put("videoMaxSecond", videoMaxSecond);

    // compressEnabled
    Boolean isCompress = true;
    try {
      // A missing isCompress key leaves compression on. The value is stored in the static field
      // rather than the returned map.
      isCompress = options.getBoolean("isCompress");
    } catch (Exception e) {
    }
    compressEnabled = isCompress;

    // cropEnabled
    Boolean isEnableCrop = false;
    try {
      isEnableCrop = options.getBoolean("isEnableCrop");
    } catch (Exception e) {
    }
    cropEnabled = isEnableCrop;

    // Crop size is read only when cropping is on. If cropWidth parses but cropHeight throws, the
    // width is kept and the height stays 800, e.g. 600x800.
    if (cropEnabled) {
      int width = 800;
      int height = 800;
      try {
        width = options.getInt("cropWidth");
        height = options.getInt("cropHeight");
      } catch (Exception e) {
      }
      cropWidth = width;
      cropHeight = height;
    }
    // isOriginal
    boolean isOriginal = FsReadableMapUtils.getBooleanOrDefault(options, "isOriginal", false);
    resultMap.put("isOriginal", isOriginal);

    // loadGridImageOverride
    int loadGridImageOverride = FsReadableMapUtils.getIntOrDefault(options, "loadGridImageOverride", 200);
    resultMap.put("loadGridImageOverride", loadGridImageOverride);

    // The launchers unbox these values with casts, so each key must hold the type they expect.
    return resultMap;
  }

  public static void launchCamera(
          ReactContext reactContext, @Nullable ReadableMap options, Promise promise) {
    // Empties the cache before a new capture, so files returned by a previous pick are deleted at
    // this point.
    FsPhotoManager.clearCache(reactContext);
    Map<String, Object> resultMap = buildSelectorOptions(reactContext, options);
    // Unboxes values that buildSelectorOptions always stores as Integer.
    int type = (Integer) resultMap.get("type");
    int videoMaxSecond = (Integer) resultMap.get("videoMaxSecond");
    // needBase64
    FsPhotoManager.needBase64 = FsReadableMapUtils.getBooleanOrDefault(options, "needBase64", false);
    // needUri
    FsPhotoManager.needUri = FsReadableMapUtils.getBooleanOrDefault(options, "needUri", false);
    // language
    int language = FsReadableMapUtils.getIntOrDefault(options, "language", 0);
    // The camera shares the gallery's language and video length limit. needBase64 and needUri are
    // set above so the result listener reads this launch's values.
    PictureSelectionCameraModel pictureSelectionCameraModel =
            PictureSelector.create(reactContext.getCurrentActivity())
                    .openCamera(type)
                    .setLanguage(language)
                    .setRecordVideoMaxSecond(videoMaxSecond);
    // 是否需要压缩
    if (FsPhotoManager.compressEnabled) {
      // minimumCompressSize
      int minimumCompressSize = FsReadableMapUtils.getIntOrDefault(options, "minimumCompressSize", 512);
      // Compression engine, with a size threshold of 512 unless the caller sets one.
      CompressFileEngine compressFileEngine = createCompressEngine(reactContext, minimumCompressSize);
      pictureSelectionCameraModel.setCompressEngine(compressFileEngine);
    }
    // cropFileEngine
    if (FsPhotoManager.cropEnabled) {
      // Crop engine that reads the crop size stored by buildSelectorOptions just above.
      CropFileEngine cropFileEngine = createCropEngine(reactContext);
      pictureSelectionCameraModel.setCropEngine(cropFileEngine);
    }
    // 监听回调
    OnResultCallbackListener<LocalMedia> onResult =
            createResultListener(reactContext, type, promise);
    // 启动相机
    pictureSelectionCameraModel.forResultActivity(onResult);
  }

  public static void launchGallery(
          ReactContext reactContext, ReadableMap options, Promise promise) {
    // Same cache reset and option parsing as launchCamera, before building the gallery picker.
    FsPhotoManager.clearCache(reactContext);
    Map<String, Object> resultMap = FsPhotoManager.buildSelectorOptions(reactContext, options);
    int type = (Integer) resultMap.get("type");
    int limit = (Integer) resultMap.get("limit");
    // needUri
    FsPhotoManager.needUri = FsReadableMapUtils.getBooleanOrDefault(options, "needUri", false);
    // needBase64
    FsPhotoManager.needBase64 = FsReadableMapUtils.getBooleanOrDefault(options, "needBase64", false);
    // isCamera
    Boolean isCamera = FsReadableMapUtils.getBooleanOrDefault(options, "isCamera", false);
    // language
    int language = FsReadableMapUtils.getIntOrDefault(options, "language", 0);
    // Selection mode 2 is the multi-select mode noted inline. The video filter admits clips from 1
    // second up to videoMaxSecond plus one, e.g. 600 allows up to 601.
    PictureSelectionModel pictureSelectionModel =
            PictureSelector.create(reactContext.getCurrentActivity())
                    .openGallery(type)
                    .setLanguage(language)
                    .setImageEngine(
                    PictureSelectorGlideEngine.createGlideEngine((int) resultMap.get("loadGridImageOverride")))
                    .setSelectorUIStyle((PictureSelectorStyle) resultMap.get("pictureSelectorUIStyle"))
                    .setImageSpanCount(FsReadableMapUtils.getIntOrDefault(options, "imageSpanCount", 4))
                    .setSelectionMode(2) // 设置多选
                    .isDisplayCamera(isCamera)
                    .setMaxSelectNum(limit)
                    .setMinSelectNum(1)
                    .isPreviewImage(true)
                    .isOriginalControl(((Boolean) resultMap.get("isOriginal")).booleanValue())
                    .isPreviewVideo(true)
                    .setFilterVideoMaxSecond(((Integer) resultMap.get("videoMaxSecond")) + 1)
                    .setFilterVideoMinSecond(1);
    // 是否需要压缩
    if (FsPhotoManager.compressEnabled) {
      // minimumCompressSize
      int minimumCompressSize = FsReadableMapUtils.getIntOrDefault(options, "minimumCompressSize", 512);
      CompressFileEngine compressFileEngine = createCompressEngine(reactContext, minimumCompressSize);
      // Compression is attached only when isCompress was not false in the options.
      pictureSelectionModel.setCompressEngine(compressFileEngine);
    }
    // cropFileEngine
    if (FsPhotoManager.cropEnabled) {
      // 裁剪功能
      CropFileEngine cropFileEngine = createCropEngine(reactContext);
      // Cropping is attached only when isEnableCrop was true, using the crop size parsed for this
      // launch.
      pictureSelectionModel.setCropEngine(cropFileEngine);
    }
    // 监听回调
    OnResultCallbackListener<LocalMedia> onResult =
            createResultListener(reactContext, type, promise);
    // 启动相册
    pictureSelectionModel.forResult(onResult);
  }
}
