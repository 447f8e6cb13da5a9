/*
 * Drives PictureSelector to pick or capture images or videos, then resolves a React Native promise
 * with one result map per chosen item. buildPickerOptions turns the JS parameters into a settings
 * map and also writes the static compress and crop flags and crop size; takePhoto and
 * chooseFromGallery then read those statics to attach a Luban compression engine and a UCrop
 * cropping engine. The result listener reads the same statics, plus needBase64 and needUri, when
 * the selection returns. Compressed and cropped files land in the image cache folder.
 */
package com.jd.fivestar.util.picture;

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
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector.PictureSelectorGlideEngine;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector.PictureUIStyle;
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
     * Shared by all requests: buildPickerOptions overwrites compressEnabled and cropEnabled on
     * each call, but cropWidth and cropHeight only when cropping is on, so a later request with
     * cropping keeps any size it does not set.
     */
    public static Boolean compressEnabled = true;
    public static Boolean cropEnabled = false;
    public static int cropWidth = 800;
    public static int cropHeight = 800;

    public static Boolean getCropEnabled() {
        return cropEnabled;
    }

    public static String getImageCacheDir(ReactContext context) {
        String externalCacheDir = ensureImageCacheDir(context);
        return externalCacheDir;
    }

    public static int getCropWidth() {
        return cropWidth;
    }

    public static int getCropHeight() {
        return cropHeight;
    }

    /**
     * Written by takePhoto and chooseFromGallery before the picker opens and read by the result
     * listener only when the selection comes back.
     */
    public static Boolean needBase64 = false;
    public static Boolean needUri = false;
    public static Promise pendingPromise = null;


    /**
     * 图片转化成base64字符串
     *
     * @param imgPath 图片路径或 content uri
     * @return base64字符串
     */
    public static String encodeToBase64(String imgPath) throws Exception {
        // A content URI is read as raw bytes, while a file path is decoded to a Bitmap and
        // re-encoded by ImageUtils, so a path yields the re-encoded image rather than the file's
        // own bytes.
        byte[] bytes = null;
        // Null or empty input throws before any reading or decoding.
        if (TextUtils.isEmpty(imgPath)) {
            throw new Exception("图片路径imgPath为空");
        } else if (imgPath.startsWith("content:")) {
            bytes = UriUtils.uri2Bytes(Uri.parse(imgPath));
        } else {
            Bitmap bitmap = ImageUtils.getBitmap(imgPath);
            if (bitmap == null) {
                throw new Exception("图片路径imgPath不正确，无法转换成Bitmap");
            }
            bytes = ImageUtils.bitmap2Bytes(bitmap);
        }

        // Missing or zero-length data also throws, so a caller gets either a non-empty string or
        // an exception.
        if (bytes == null || bytes.length <= 0) {
            throw new Exception("图片转换成二进制数据失败");
        }
        // NO_WRAP keeps the whole result on a single line with no line breaks.
        String result = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return result;
    }

    public static String ensureImageCacheDir(ReactContext context) {
        // Requires a current activity; the folder is imageCache inside that activity's external
        // cache directory.
        String tmpDirPath = context.getCurrentActivity().getExternalCacheDir() + "/imageCache";
        // Created on demand, so the compress and crop engines can write into it straight away.
        FileUtils.createOrExistsDir(tmpDirPath);
        return tmpDirPath;

    }

    /**
     * 压缩引擎
     */
    public static CompressFileEngine createCompressEngine(ReactContext reactContext, int minCompressSize) {
        // PictureSelector calls this engine with the selected URIs; Luban compresses them into the
        // image cache folder and reports each result through call, keyed by its source.
        return new CompressFileEngine() {
            @Override
            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                // Luban leaves files below minCompressSize kilobytes uncompressed; both callers
                // default it to 512.
                Luban.with(context).load(source)
                        .ignoreBy(minCompressSize)
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // 压缩图片名
                                filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
                                // Only the last path segment is kept, so "/a/b/IMG_1.jpg" is
                                // written as IMG_1.jpg inside the cache folder.
                                return filePath;
                            }
                        })
                        .setTargetDir(getImageCacheDir(reactContext))
                        .setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                // Passing the compressed file's path back ties it to this source
                                // item.
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                // A failed source is reported with a null path instead of a
                                // compressed one.
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
            }
        };
    }

    /**
     * 裁剪引擎
     */
    public static CropFileEngine createCropEngine(ReactContext reactContext) {
        // Starts UCrop for the images PictureSelector hands over, writing output to the image
        // cache folder with a fixed aspect ratio and a maximum size taken from cropWidth and
        // cropHeight.
        return new CropFileEngine() {
            @Override
            public void onStartCrop(Fragment fragment, Uri currentLocalMedia, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                // 把裁剪输出文件放到图片缓存目录
                try {
                    // Only the file name of the proposed destination is kept and moved into the
                    // cache folder; if anything here throws, destinationUri is used as it came in.
                    String currentPath = destinationUri.getPath();
                    String newName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
                    String newPath = getImageCacheDir(reactContext) + "/" + newName;
                    destinationUri = Uri.fromFile(new File(newPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UCrop uCrop = UCrop.of(currentLocalMedia, destinationUri, dataSource);
                // UCrop loads its images through Glide: the first overload fills an ImageView, the
                // second decodes a Bitmap within the given maximum size and hands it, or null when
                // loading fails, to the callback.
                uCrop.setImageEngine(new UCropImageEngine() {
                    @Override
                    public void loadImage(Context context, String url, ImageView imageView) {
                        Glide.with(context).load(url).into(imageView);
                    }

                    @Override
                    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                        Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (call != null) {
                                    call.onCall(null);
                                }
                            }
                        });
                    }
                });

                // 配置
                UCrop.Options options = new UCrop.Options();

                options.setCropOutputPathDir(getImageCacheDir(reactContext));
                // Skipping one image during a multi-image crop is not allowed.
                options.isForbidSkipMultipleCrop(true);

                // One identical ratio per entry in dataSource: three images with the default 800
                // by 800 each get a 1:1 frame.
                AspectRatio[] aspectRatioArr = new AspectRatio[dataSource.size()];
                for (int i = 0; i < dataSource.size(); i++) {
                    aspectRatioArr[i] = new AspectRatio(null, getCropWidth(), getCropHeight());
                }
                options.setMultipleCropAspectRatio(aspectRatioArr);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG); // 裁剪图片统一转成jpg

                // 裁剪大小
                options.withMaxResultSize(getCropWidth(), getCropHeight());
                uCrop.withOptions(options);
                // Launched from the picker's fragment with requestCode, so the crop result comes
                // back to that fragment.
                uCrop.start(fragment.getActivity(), fragment, requestCode);
            }
        };
    }

    /**
     * 回调
     */
    public static OnResultCallbackListener<LocalMedia> createResultListener(ReactContext reactContext, int type, Promise promise) {
        // Resolves the promise with one map per selected item. Cancelling resolves it with an
        // empty array.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Keys depend on type: images get imagePath, size and, on request, base64Str and
                // uri; videos get video_path, capacity and size; both get is_original, width,
                // height and originalSize.
                WritableArray resultArr = Arguments.createArray();
                for (LocalMedia item : result) {

                    WritableMap one = Arguments.createMap();
                    // getAvailablePath returns the processed file when there is one, so after
                    // compression or cropping the map points at that output.
                    String fileName = getMediaPath(item);

                    // type is the kind requested in buildPickerOptions, so the branch follows the
                    // request rather than each item's own mime type.
                    if (type == SelectMimeType.ofImage()) {
                        // 图片统一转成jpg格式
                        String jpegImgPath = "";
                        // If conversion throws, imagePath stays empty and a message key carries
                        // the reason, while the fields below are still written.
                        try {
                            jpegImgPath = FsImageUtils.convertToJpg(reactContext, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            one.putString("message", "图片转jpg发生异常：" + e.getMessage());
                        }
                        one.putString("imagePath", jpegImgPath);

                        one.putDouble("size", FileUtils.getLength(jpegImgPath));
                        // The key is written empty first so it is present even when encoding fails
                        // or the bitmap is null.
                        if (needBase64) {
                            one.putString("base64Str", "");
                            try {
                                Bitmap bitmap = ImageUtils.getBitmap(jpegImgPath);
                                if (bitmap != null) {
                                    // Same encoding as encodeToBase64 uses for a file path:
                                    // decoded bitmap bytes with NO_WRAP.
                                    String base64Str = Base64.encodeToString(ImageUtils.bitmap2Bytes(bitmap), Base64.NO_WRAP);
                                    one.putString("base64Str", base64Str);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (needUri) {
                            // Set empty first so the key exists even if building the URI throws.
                            one.putString("uri", "");
                            try {
                                File jpegFile = FileUtils.getFileByPath(jpegImgPath);
                                Uri jpegUri = UriUtils.file2Uri(jpegFile);
                                one.putString("uri", jpegUri.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 视频
                        one.putString("video_path", fileName);
                        // capacity holds the item's duration, not a size.
                        one.putDouble("capacity", item.getDuration());
                        one.putDouble("size", item.getSize());
                    }

                    // 原图
                    one.putBoolean("is_original", item.isOriginal());
                    // With cropping on these are the crop output's dimensions, at most 800 by 800
                    // by default; otherwise the source media's.
                    if (getCropEnabled()) {
                        one.putDouble("width", item.getCropImageWidth());
                        one.putDouble("height", item.getCropImageHeight());
                    } else {
                        one.putDouble("width", item.getWidth());
                        one.putDouble("height", item.getHeight());
                    }
                    // 原图大小
                    one.putDouble("originalSize", item.getSize());
                    resultArr.pushMap(one);
                }

                // Resolved once after all items are processed; an empty selection gives an empty
                // array, as cancelling does.
                promise.resolve(resultArr);
            }

            @Override
            public void onCancel() {
                LogUtils.i("取消选择");
                promise.resolve(Arguments.createArray());
            }
        };
    }

    public static String getMediaPath(LocalMedia item) {
        return item.getAvailablePath();
    }

    /**
     * 创建配置参数
     */
    public static Map<String, Object> buildPickerOptions(ReactContext reactContext, @Nullable ReadableMap params) {
        // A null map is replaced by an empty one so every lookup below falls back to its default.
        if (params == null) {
            params = Arguments.createMap();
        }
        Map<String, Object> res = new HashMap<>();

        // UI样式
        PictureSelectorStyle pictureSelectorStyle;
        // wechat selects the number-select style, both total and number select the white style,
        // and any other value or a missing key selects the default style.
        String uiStyleStr = FsReadableMapUtils.getStringOrDefault(params, "uiStyle", "default");
        if ("wechat".equals(uiStyleStr)) {
            pictureSelectorStyle = PictureUIStyle.createNumberSelectStyle(reactContext);
        } else if ("total".equals(uiStyleStr)) {
            pictureSelectorStyle = PictureUIStyle.createWhiteStyle(reactContext);
        } else if ("number".equals(uiStyleStr)) {
            pictureSelectorStyle = PictureUIStyle.createWhiteStyle(reactContext);
        } else {
            pictureSelectorStyle = PictureUIStyle.createDefaultStyle(reactContext);
        }
        res.put("pictureSelectorUIStyle", pictureSelectorStyle);

        // 类型
        int type = SelectMimeType.ofImage();
        // A missing or wrongly typed key throws here; the catch keeps the default.
        try {
            String typeStr = params.getString("type");
            // Only the exact string "video" switches to video; anything else stays image.
            if ("video".equals(typeStr)) {
                type = SelectMimeType.ofVideo();
            }
        } catch (Exception ignored) {
            LogUtils.i("type参数使用默认值");
        }
        res.put("type", type);

        // 限制最大选择张数
        int limit = 9;
        try {
            int intLimit = params.getInt("limit");
            // Values outside 1 to 100 are ignored, so 0 or 150 keep the default of 9.
            if (intLimit > 0 && intLimit <= 100) {
                limit = intLimit;
            }
        } catch (Exception ignored) {
            LogUtils.i("limit参数使用默认值");
        }
        res.put("limit", limit);

        // 视频最大时长
        int videoMaxSecond = 600;
        try {
            int intMaxSecond = params.getInt("maxDuration");
            // Zero or negative durations are rejected with a warning and 600 seconds is kept.
            if (intMaxSecond > 0) {
                videoMaxSecond = intMaxSecond;
            } else {
                LogUtils.w("视频查询限制最大时长(" + intMaxSecond + "s)非法，使用默认600s");
            }
        } catch (Exception ignored) {
            LogUtils.i("videoMaxSecond参数使用默认值");
        }
        res.put("videoMaxSecond", videoMaxSecond);
        // 是否压缩
        Boolean isCompress = true;
        try {
            isCompress = params.getBoolean("isCompress");
        } catch (Exception ignored) {
        }
        // Stored in the static field rather than the result map, so the callers read
        // compressEnabled directly after this method returns.
        compressEnabled = isCompress;
        // 是否裁剪
        Boolean isEnableCrop = false;
        try {
            isEnableCrop = params.getBoolean("isEnableCrop");
        } catch (Exception ignored) {
        }
        // Reset on every call, so a request that leaves out isEnableCrop turns cropping off again.
        cropEnabled = isEnableCrop;
        if (cropEnabled) {
            // 裁剪宽高
            int cropWidth = 800;
            int cropHeight = 800;
            // Both values share one try: if cropWidth reads but cropHeight fails, the new width is
            // kept and the height stays 800.
            try {
                cropWidth = params.getInt("cropWidth");
                cropHeight = params.getInt("cropHeight");
            } catch (Exception ignored) {
            }

            FsPhotoManager.cropWidth = cropWidth;
            FsPhotoManager.cropHeight = cropHeight;
        }
        // 是否展示原图
        Boolean isOriginal = FsReadableMapUtils.getBooleanOrDefault(params, "isOriginal", false);
        res.put("isOriginal", isOriginal);

        // 列表中图片的加载尺寸
        int loadGridImageOverride = FsReadableMapUtils.getIntOrDefault(params, "loadGridImageOverride", 200);
        // Size used when loading grid thumbnails, handed to the Glide engine in chooseFromGallery.
        res.put("loadGridImageOverride", loadGridImageOverride);
        return res;
    }

    /**
     * Opens the camera for one capture of the requested type and resolves promise through
     * createResultListener; of the options map it uses type and videoMaxSecond.
     */
    public static void takePhoto(ReactContext reactContext, @Nullable ReadableMap params, Promise promise) {
        Map<String, Object> options = buildPickerOptions(reactContext, params);
        // 类型
        int type = (int) options.get("type");

        // Set before the camera opens because the result listener reads them when the capture
        // returns.
        needUri = FsReadableMapUtils.getBooleanOrDefault(params, "needUri", false);
        needBase64 = FsReadableMapUtils.getBooleanOrDefault(params, "needBase64", false);
        // 语言
        int language = FsReadableMapUtils.getIntOrDefault(params, "language", 0);
        // 录制视频最大时长
        int videoMaxSecond = (int)options.get("videoMaxSecond");

        // 配置选择器
        PictureSelectionCameraModel selectionModel = PictureSelector.create(reactContext.getCurrentActivity())
                .openCamera(type)
                .setLanguage(language)
                .setRecordVideoMaxSecond(videoMaxSecond);

        // compressEnabled and cropEnabled were just written by buildPickerOptions for this
        // request, so that call must come first.
        if (compressEnabled) {
            // 压缩
            int minimumCompressSize = FsReadableMapUtils.getIntOrDefault(params, "minimumCompressSize", 512);
            selectionModel.setCompressEngine(createCompressEngine(reactContext, minimumCompressSize));

        }
        if (cropEnabled) {
            // 裁剪
            selectionModel.setCropEngine(createCropEngine(reactContext));
        }

        // The promise resolves from the listener, with an empty array if the capture is cancelled.
        selectionModel.forResultActivity(createResultListener(reactContext, type, promise));
    }

    /**
     * Opens the gallery in multi-select mode for 1 to limit items, filtering videos to between 1
     * and videoMaxSecond + 1 seconds, for example 601 with the default 600, and resolves promise
     * through createResultListener.
     */
    public static void chooseFromGallery(ReactContext reactContext, ReadableMap params, Promise promise) {
        // UI样式
        Map<String, Object> options = buildPickerOptions(reactContext, params);
        PictureSelectorStyle pictureSelectorStyle = (PictureSelectorStyle) options.get("pictureSelectorUIStyle");
        // 类型
        int type = (int) options.get("type");
        // 选择张数
        int limit = (int) options.get("limit");
        // Must be set before the gallery opens, since the result listener reads them when the
        // selection returns.
        needBase64 = FsReadableMapUtils.getBooleanOrDefault(params, "needBase64", false);
        needUri = FsReadableMapUtils.getBooleanOrDefault(params, "needUri", false);
        // 是否展示相机
        Boolean isCamera = FsReadableMapUtils.getBooleanOrDefault(params, "isCamera", false);
        // 语言
        int language = FsReadableMapUtils.getIntOrDefault(params, "language", 0);

        // 配置选择器
        PictureSelectionModel selectionModel = PictureSelector.create(reactContext.getCurrentActivity())
                .openGallery(type)
                .setLanguage(language)
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine((int) options.get("loadGridImageOverride"))) // 列表中图片的加载尺寸
                .setSelectorUIStyle(pictureSelectorStyle)
                .setImageSpanCount(FsReadableMapUtils.getIntOrDefault(params, "imageSpanCount", 4))
                .setSelectionMode(2) // 多选
                .isDisplayCamera(isCamera) // 展示相机拍照等
                .setMaxSelectNum(limit)
                .setMinSelectNum(1)
                .isPreviewImage(true) // 是否可预览图片
                .isOriginalControl((Boolean) options.get("isOriginal")) // 是否选择图片预览时展示原图
                .isPreviewVideo(true) // 是否可以预览视频
                .setFilterVideoMaxSecond((int)options.get("videoMaxSecond") + 1)
                .setFilterVideoMinSecond(1);


        // As in takePhoto, these flags were written by the buildPickerOptions call at the top of
        // this method.
        if (compressEnabled) {
            // 压缩
            int minimumCompressSize = FsReadableMapUtils.getIntOrDefault(params, "minimumCompressSize", 512);
            selectionModel.setCompressEngine(createCompressEngine(reactContext, minimumCompressSize));
        }
        if (cropEnabled) {
            // 裁剪
            selectionModel.setCropEngine(createCropEngine(reactContext));
        }

        // The promise is resolved when the user confirms a selection, or with an empty array on cancel.
        selectionModel.forResult(createResultListener(reactContext, type, promise));
    }
}
