/*
 * Exposes image operations to JavaScript through the React Native bridge: cropping, compression
 * toward a byte size (single and batch), scaling to given dimensions, JPEG re-encoding at a given
 * quality, size probing and watermarking. Most operations first load a Bitmap through
 * getCompressBitmapByParams from the request's uri, path or base64 key, and then transform it with
 * FsImageUtils. They either return the encoded bytes as base64 with size, width and height, or
 * write them to a generated file and return its uri, path, size and dimensions. Results go back
 * through ResultReturnUtils with code 0 on success and a non-zero code otherwise. The bitmaps made
 * along the way are recycled in finally blocks.
 */
package com.jd.fs.app.idoga.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.UriUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.jd.fs.app.idoga.base.util.FsFileUtils;
import com.jd.fs.app.idoga.base.util.FsImageUtils;
import com.jd.fs.app.idoga.base.util.FsImageWatermarkUtils;

import java.io.File;
import java.util.Map;

public class RnFsNativeImageModule extends ReactContextBaseJavaModule {

    /**
     * Passed to the FsImageUtils and watermark helpers for URI loading, orientation and building
     * output file paths.
     */
    private final ReactApplicationContext reactContext;

    public RnFsNativeImageModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    @Override
    @NonNull
    public String getName() {
        // JavaScript reaches this module under this name, as NativeModules.FsNativeImageUtil.
        return "FsNativeImageUtil";
    }

    /**
     * Crops the source to the rectangle x, y, w, h after fixing EXIF orientation and encodes the
     * crop as JPEG at quality 100. When enableCompress is true it compresses that crop toward
     * compressParams.maxByteSize. returnBase64 returns the bytes inline; otherwise they are
     * written to a new crop file. Errors are reported with code 1, or with the compressor's own
     * code.
     */
    @ReactMethod
    public void cropImage(ReadableMap params,
                          Promise promise) {
        // Three bitmaps are tracked separately so that finally can recycle each one: the decoded
        // source, the cropped copy, and the compressor's output when it is a different object.
        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        // 最终返回的图片：压缩后的图片或裁剪后的图片
        Bitmap resultBitmap = null;
        try {
            //裁剪
            if (!params.hasKey("x")) {
                ResultReturnUtils.resolveMessage(promise, 1, "裁剪异常，缺少x/y/w/h参数");
                return;
            } else if (!params.hasKey("y")) {
                ResultReturnUtils.resolveMessage(promise, 1, "裁剪异常，缺少x/y/w/h参数");
                return;
            } else if (!params.hasKey("w")) {
                ResultReturnUtils.resolveMessage(promise, 1, "裁剪异常，缺少x/y/w/h参数");
                return;
            } else if (!params.hasKey("h")) {
                ResultReturnUtils.resolveMessage(promise, 1, "裁剪异常，缺少x/y/w/h参数");
                return;
            }
            bitmap = getCompressBitmapByParams(params);
            if (bitmap == null) {
                ResultReturnUtils.resolveMessage(promise, 1, "获取图片数据失败");
                return;
            }
            boolean disableRotate = params.hasKey("disableFixOrientation") && params.getBoolean("disableFixOrientation");
            String uri = params.hasKey("uri") ? params.getString("uri") : null;
            // Orientation is fixed before cropping, so the rectangle applies to the bitmap that
            // the rotation step returns; uri is null for path or base64 sources, and
            // disableFixOrientation is passed through.
            bitmap = FsImageUtils.rotateBitmapByExif(reactContext, bitmap, uri, disableRotate);
            // Fractional coordinates are floored: x = 10.7 becomes 10 and w = 199.9 becomes 199.
            newBitmap = FsImageUtils.cropBitmap(
                    bitmap,
                    (int) Math.floor(params.getDouble("x")),
                    (int) Math.floor(params.getDouble("y")),
                    (int) Math.floor(params.getDouble("w")),
                    (int) Math.floor(params.getDouble("h"))
            );
            //直接读取内存中图片byte数据
            byte[] cropData = FsImageUtils.bitmapToJpegBytes(newBitmap, 100);

            //是否需要进一步压缩
            boolean returnBase64 = params.hasKey("returnBase64") && params.getBoolean("returnBase64");
            // Without enableCompress the quality-100 crop bytes are used as they are; with it,
            // both compressParams and its maxByteSize are required.
            if (params.hasKey("enableCompress") && params.getBoolean("enableCompress")) {
                //需要压缩
                if (params.hasKey("compressParams") && !params.isNull("compressParams")) {
                    ReadableMap compressParams = params.getMap("compressParams");
                    if (compressParams.hasKey("maxByteSize")) {
                        Map<String, Object> compressMap = FsImageUtils.compressBitmapToSize(newBitmap,
                                compressParams.getInt("maxByteSize"),
                                compressParams.hasKey("forceCompress") && compressParams.getBoolean("forceCompress"),
                                false
                        );
                        // A non-zero code from the compressor is sent back with its message, and
                        // nothing is saved.
                        int code = (int) compressMap.get("code");
                        if (code != 0) {
                            ResultReturnUtils.resolveMessage(promise, code, (String) compressMap.get("message"));
                        } else {
                            // The compressed bytes replace the quality-100 crop, and the reported
                            // width and height come from the compressor's bitmap when it supplies
                            // one, otherwise from the crop.
                            cropData = (byte[]) compressMap.get("byteData");
                            resultBitmap = newBitmap;
                            if (compressMap.get("bitmap") != null) {
                                resultBitmap = (Bitmap) compressMap.get("bitmap");
                            }
                            if (returnBase64) {
                                //返回大小宽高和base64数据
                                WritableMap writableMap = getCompressCommonData(cropData.length, resultBitmap);
                                writableMap.putString("base64", Base64.encodeToString(cropData, Base64.NO_WRAP));
                                ResultReturnUtils.resolveMap(promise, 0, "裁剪成功", writableMap);
                            } else {
                                //存储到本地后，返回大小宽高uri
                                FsImageUtils.clearCropCache(reactContext);
                                // The crop cache is cleared before a new crop path is created and
                                // written; the size reported is the length of that written file.
                                File file = new File(FsImageUtils.createCropImagePath(reactContext));
                                FsFileUtils.saveBytes(cropData, file);
                                WritableMap writableMap = getCompressSuccessResultData(file, resultBitmap);

                                // needBase64 adds base64 next to uri and path, whereas
                                // returnBase64 skips the file altogether.
                                handleCompressBase64Result(params, writableMap, cropData);
                                ResultReturnUtils.resolveMap(promise, 0, "裁剪成功", writableMap);
                            }
                        }
                    } else {
                        ResultReturnUtils.resolveMessage(promise, 1, "压缩异常，缺少maxByteSize");
                    }
                } else {
                    ResultReturnUtils.resolveMessage(promise, 1, "压缩异常，缺少compressParams");
                }
            } else {
                resultBitmap = newBitmap;
                if (returnBase64) {
                    //返回大小宽高和base64数据
                    WritableMap writableMap = getCompressCommonData(cropData.length, resultBitmap);
                    writableMap.putString("base64", Base64.encodeToString(cropData, Base64.NO_WRAP));
                    ResultReturnUtils.resolveMap(promise, 0, "裁剪成功", writableMap);
                } else {
                    FsImageUtils.clearCropCache(reactContext);
                    File file = new File(FsImageUtils.createCropImagePath(reactContext));
                    FsFileUtils.saveBytes(cropData, file);

                    //存储到本地后，返回大小宽高uri
                    WritableMap writableMap = getCompressSuccessResultData(file, resultBitmap);
                    handleCompressBase64Result(params, writableMap, cropData);

                    ResultReturnUtils.resolveMap(promise, 0, "裁剪成功", writableMap);
                }
            }
        } catch (Exception e) {
            ResultReturnUtils.resolveException(promise, 1, e);
        } finally {
            // The compressor's bitmap is recycled here only when it is a separate object, so the
            // crop is not recycled twice through both resultBitmap and newBitmap.
            if (resultBitmap != null && resultBitmap != newBitmap) {
                FsImageUtils.recycleBitmap(resultBitmap);
            }
            FsImageUtils.recycleBitmap(newBitmap);
            FsImageUtils.recycleBitmap(bitmap);
        }
    }

    @ReactMethod
    public void compressImage(ReadableMap params, Promise promise) {
        // The result map is resolved whether it holds success or an error, so the caller reads the
        // outcome from its code and message.
        promise.resolve(compressImage(params));
    }

    /**
     * Compresses each map in order and resolves with one result per input at the same index. The
     * private compressImage catches its own exceptions, so a failing item yields an error entry
     * and the loop goes on.
     */
    @ReactMethod
    public void compressImages(ReadableArray params, Promise promise) {
        WritableArray resultArray = Arguments.createArray();
        for (int i = 0; i < params.size(); i++) {
            ReadableMap current = params.getMap(i);
            WritableMap writableMap = compressImage(current);
            resultArray.pushMap(writableMap);
        }
        promise.resolve(resultArray);
    }

    /**
     * Shared by both bridge methods. It loads the source and compresses it toward maxByteSize,
     * with optional forceCompress. It returns a map with code and message and, on success, a data
     * map holding size, width, height and either base64 or a saved file's uri and path. Exceptions
     * become code 1 with the exception message appended.
     */
    private WritableMap compressImage(ReadableMap params) {
        Bitmap bitmap = null;
        try {
            bitmap = getCompressBitmapByParams(params);
            if (bitmap == null) {
                return ResultReturnUtils.buildResultMap(1, "获取图片数据失败");
            }

            //开始压缩
            if (!params.hasKey("maxByteSize")) {
                return ResultReturnUtils.buildResultMap(1, "压缩异常，缺少maxByteSize");
            }
            Map<String, Object> compressData = FsImageUtils.compressBitmapToSize(
                    bitmap,
                    params.getInt("maxByteSize"),
                    params.hasKey("forceCompress") && params.getBoolean("forceCompress"),
                    true
            );
            int code = (int) compressData.get("code");
            if (code != 0) {
                return ResultReturnUtils.buildResultMap(code, (String) compressData.get("message"));
            }
            // From here bitmap is the compressor's output, so the reported dimensions are those of
            // the compressed image, and that is the bitmap recycled in finally.
            bitmap = (Bitmap) compressData.get("bitmap");
            byte[] byteData = (byte[]) compressData.get("byteData");

            //是否返回base64数据
            if (params.hasKey("returnBase64") && params.getBoolean("returnBase64")) {
                //返回大小宽高和base64数据
                WritableMap result = ResultReturnUtils.buildResultMap(0, "压缩成功");
                WritableMap writableMap = getCompressCommonData(byteData.length, bitmap);
                writableMap.putString("base64", Base64.encodeToString(byteData, Base64.NO_WRAP));
                result.putMap("data", writableMap);
                return result;
            }

            //存储到本地后，返回大小宽高uri
            File file = new File(FsImageUtils.createCompressImagePath(reactContext));
            FsFileUtils.saveBytes(byteData, file);
            WritableMap writableMap = getCompressSuccessResultData(file, bitmap);
            handleCompressBase64Result(params, writableMap, byteData);
            WritableMap result = ResultReturnUtils.buildResultMap(0, "压缩成功");
            result.putMap("data", writableMap);
            return result;
        } catch (Exception e) {
            return ResultReturnUtils.buildResultMap(1, "压缩失败：" + e.getMessage());
        } finally {
            FsImageUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * Scales the source to width by height through FsImageUtils.scaleBitmap and returns the
     * resulting bytes as base64 or as a saved file. width and height are read without a hasKey
     * check, so both are required.
     */
    @ReactMethod
    public void scaleImageToSize(ReadableMap params,
                                 Promise promise) {
        Bitmap bitmap = null;
        try {
            bitmap = getCompressBitmapByParams(params);
            if (bitmap == null) {
                ResultReturnUtils.resolveMessage(promise, 1, "获取图片数据失败");
                return;
            }

            //开始压缩
            Map<String, Object> compressData = FsImageUtils.scaleBitmap(
                    bitmap,
                    params.getInt("width"),
                    params.getInt("height"),
                    true
            );
            // The reported dimensions and the bitmap recycled in finally are those of the scaled
            // result.
            bitmap = (Bitmap) compressData.get("bitmap");
            byte[] byteData = (byte[]) compressData.get("byteData");

            if (params.hasKey("returnBase64") && params.getBoolean("returnBase64")) {
                //返回大小宽高和base64数据
                WritableMap writableMap = getCompressCommonData(byteData.length, bitmap);
                writableMap.putString("base64", Base64.encodeToString(byteData, Base64.NO_WRAP));
                ResultReturnUtils.resolveMap(promise, 0, "压缩成功", writableMap);
            } else {
                File file = new File(FsImageUtils.createCompressImagePath(reactContext));
                FsFileUtils.saveBytes(byteData, file);
                //存储到本地后，返回大小宽高uri
                WritableMap writableMap = getCompressSuccessResultData(file, bitmap);
                handleCompressBase64Result(params, writableMap, byteData);
                ResultReturnUtils.resolveMap(promise, 0, "压缩成功", writableMap);
            }
        } catch (Exception e) {
            ResultReturnUtils.resolveException(promise, 1, e);
        } finally {
            FsImageUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * Reports the encoded byte count and the decoded pixel size of an image given by uri, or by
     * base64 when uri is absent; path is not accepted here. size is the length of the encoded
     * bytes and is an int here, while the other methods store it as a string.
     */
    @ReactMethod
    public void imageSize(ReadableMap params, Promise promise) {
        try {
            byte[] byteData;
            if (params.hasKey("uri")) {
                Uri uri = Uri.parse(params.getString("uri"));
                byteData = UriUtils.uri2Bytes(uri);
            } else if (params.hasKey("base64")) {
                byteData = Base64.decode(params.getString("base64"), Base64.DEFAULT);
            } else {
                throw new IllegalArgumentException("缺少必要参数");
            }
            // BitmapFactory returns null for data it cannot decode; the getWidth call that follows
            // then throws into the catch, which reports code -1.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("size", byteData.length);
            writableMap.putInt("width", bitmap.getWidth());
            writableMap.putInt("height", bitmap.getHeight());
            ResultReturnUtils.resolveMap(promise, 0, "成功", writableMap);
        } catch (Exception e) {
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    /**
     * Re-encodes the source as JPEG at the caller's quality, which is read without a check and so
     * is required; unlike compressImage, there is no byte-size target.
     */
    @ReactMethod
    public void compressImageByQuality(ReadableMap params, Promise promise) {
        Bitmap bitmap = null;
        try {
            bitmap = getCompressBitmapByParams(params);
            if (bitmap == null) {
                ResultReturnUtils.resolveMessage(promise, 1, "获取图片数据失败");
                return;
            }

            //开始压缩
            byte[] byteData = FsImageUtils.bitmapToJpegBytes(
                    bitmap,
                    params.getInt("quality")
            );
            if (params.hasKey("returnBase64") && params.getBoolean("returnBase64")) {
                doReturnBase64Result(bitmap, byteData, promise);
            } else {
                File file = new File(FsImageUtils.createCompressImagePath(reactContext));
                FsFileUtils.saveBytes(byteData, file);
                //存储到本地后，返回大小宽高uri
                WritableMap writableMap = getCompressSuccessResultData(file, bitmap);
                handleCompressBase64Result(params, writableMap, byteData);
                ResultReturnUtils.resolveMap(promise, 0, "压缩成功", writableMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, 1, e);
        } finally {
            FsImageUtils.recycleBitmap(bitmap);
        }
    }

    @ReactMethod
    public void addWatermarkToImage(ReadableMap params, Promise promise) {
        // Watermarking is handed off completely, and whatever FsImageWatermarkUtils returns is
        // resolved as it is.
        promise.resolve(FsImageWatermarkUtils.addWatermark(reactContext, params));
    }

    /**
     * Builds the base64 response for compressImageByQuality; the other methods write the same
     * steps inline.
     */
    private void doReturnBase64Result(Bitmap bitmap, byte[] byteData, Promise promise) {
        //返回大小宽高和base64数据
        WritableMap writableMap = getCompressCommonData(byteData.length, bitmap);
        writableMap.putString("base64", Base64.encodeToString(byteData, Base64.NO_WRAP));
        ResultReturnUtils.resolveMap(promise, 0, "压缩成功", writableMap);
    }

    /**
     * Chooses the source by key in the order uri, then path, then base64, so a request with
     * several keys uses the first one. Only the uri loader gets the context. With none of the keys
     * it throws, and each caller's catch turns that into an error response; callers check a null
     * return separately.
     */
    private Bitmap getCompressBitmapByParams(ReadableMap params) throws Exception {
        if (params.hasKey("uri")) {
            String uri = params.getString("uri");
            return FsImageUtils.loadBitmapFromUri(reactContext, uri);
        } else if (params.hasKey("path")) {
            return FsImageUtils.loadBitmapFromFile(params.getString("path"));
        } else if (params.hasKey("base64")) {
            return FsImageUtils.base64ToBitmap(params.getString("base64"));
        }
        throw new IllegalArgumentException("缺少必要参数");
    }

    /**
     * size is stored as a string, so 52341 bytes becomes "52341"; width and height are ints taken
     * from the given bitmap.
     */
    private WritableMap getCompressCommonData(long size, Bitmap bitmap) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("size", String.valueOf(size));
        writableMap.putInt("width", bitmap.getWidth());
        writableMap.putInt("height", bitmap.getHeight());
        return writableMap;
    }

    /**
     * size comes from file.length(), so this must be called after the bytes are saved. uri is
     * derived from the file through UriUtils, and path is the absolute path.
     */
    private WritableMap getCompressSuccessResultData(File file, Bitmap bitmap) {
        WritableMap writableMap = getCompressCommonData(file.length(), bitmap);
        Uri uri = UriUtils.file2Uri(file);
        writableMap.putString("uri", uri.toString());
        writableMap.putString("path", file.getAbsolutePath());
        return writableMap;
    }

    /**
     * Adds the base64 of exactly the bytes that were written, only when needBase64 is true; the
     * map is changed in place and also returned, though callers ignore the return value.
     */
    private WritableMap handleCompressBase64Result(ReadableMap params, WritableMap resultData, byte[] byteData) {
        if (params.hasKey("needBase64") && params.getBoolean("needBase64")) {
            resultData.putString("base64", Base64.encodeToString(byteData, Base64.NO_WRAP));
        }
        return resultData;
    }

}
