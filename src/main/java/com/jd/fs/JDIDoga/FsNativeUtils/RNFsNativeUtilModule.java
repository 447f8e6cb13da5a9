/*
 * Connects JavaScript to native Android features under the module name "RNFsNativeUtil". Each
 * bridge method hands the call to a helper for permissions, photos, cache, push, maps, scanning,
 * uploads and similar tasks. The methods written here resolve the Promise and never reject it,
 * even on failure, so JavaScript must read the numeric code in the result. The result keys differ
 * by method: promiseResolve uses "msg", imgPath2Base64 and convertToJpg use "message", and a
 * failed upload uses "description". The constructor passes the React context to the push manager
 * singleton, so that singleton has the context for later push calls.
 */
package com.jd.fs.JDIDoga.FsNativeUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.activity.PicViewerActivity;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.FsDialogConfig;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsCacheUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsCodeUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsImageUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsLocationUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsMapUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsQRCodeUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsUploadUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector.FsPhotoManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsDownloadManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsSplashManager;
import com.jd.fs.JDIDoga.FsNativeUtils.scan.FsScanManager;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;
import com.jd.fs.JDIDoga.FsPermissionUtil.PermissionListener;
import com.jd.fs.JDIDoga.FsWechatShare.util.BitmapUtils;
import com.jd.push.JDPushManager;
import com.jd.push.common.util.NotificationUtil;

public class RNFsNativeUtilModule extends ReactContextBaseJavaModule {

    /**
     * Kept so that helpers needing a context, and calls such as getCurrentActivity, can reach the
     * running React application.
     */
    private final ReactApplicationContext reactContext;

    public RNFsNativeUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // 初始化推送管理类
        FsPushManager.getInstance().setReactContext(this.reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks every
        // NativeModules lookup on the JS side.
        return "RNFsNativeUtil";
    }

    /**
     * 创建返回对象
     * @param code  状态码
     * @param msg   提示信息
     * @return      WritableMap
     */
    private WritableMap createWritableMap(int code, String msg) {
        WritableMap params = Arguments.createMap();
        params.putInt("code", code);
        params.putString("message", msg);
        return params;
    }

    /**
     * 读取 ReadableMap 中的字符串，异常时返回空字符串
     * @param readableMap 参数对象
     * @param key         键
     * @return            对应的字符串
     */
    private String getReadableMapString(ReadableMap readableMap, String key) {
        // Any exception from getString, for example a missing key or a value that is not a string,
        // is turned into an empty string rather than passed to the caller.
        try {
            return readableMap.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以 msg 和 code 封装结果并 resolve promise
     * @param promise 返回js的响应对象
     * @param code  状态码
     * @param msg   提示信息
     */
    final void promiseResolve(Promise promise, int code, String msg) {
        // Builds the common result shape { msg, code } used by the permission, save and video
        // callbacks, so JS callers read result.code and result.msg.
        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);
        params.putInt("code", code);

        promise.resolve(params);
    }

    @ReactMethod
    public void addListener(String eventName) {
        // NativeEventEmitter on the JS side expects addListener and removeListeners to exist; here
        // they only log, and the module keeps no listener count.
        LogUtils.i("RNFsNativeUtil", "addListener: " + eventName);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        LogUtils.i("RNFsNativeUtil", "removeListeners: " + count);
    }

    /**
     * 设置屏幕方向
     * @param desc PORTRAIT：手机锁定为竖屏，LANDSCAPE：手机锁定为横屏，否则解锁屏幕
     */
    @ReactMethod
    public void changeScreenDirection(String desc) {
        // Without a foreground Activity there is nothing to rotate, so the call returns quietly
        // and reports nothing to JS.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if ("PORTRAIT".equals(desc)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("LANDSCAPE".equals(desc)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Any other value, including null or a lowercase "portrait", unlocks rotation by
            // following the device sensor.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 授权result
     * 1、授权失败
     * 0、授权成功
     * @param permission 授权类型
     * @param promise
     */
    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        // The result code is 0 if granted, 1 if denied, and -1 only when requestPermission throws
        // before it can call back; the callbacks may run after this method returns.
        try {
            FsPermissionsUtil.requestPermission(reactContext, permission, new FsPermissionsUtil.RequestPermissionCallback() {
                @Override
                public void onGranted() {
                    promiseResolve(promise, 0, "应用获取权限成功/应用已经拥有权限");
                }
                @Override
                public void onDenied() {
                    promiseResolve(promise, 1, "应用获取权限失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            promiseResolve(promise, -1, "异常：" + e.getMessage());
        }
    }

    /**
     * 检测并申请单个权限
     * @param permissionConfig 包含 permission（授权类型）、title（弹窗标题）、content（弹窗内容）、
     *                         cancel（弹窗取消按钮）、confirm（弹窗确认按钮）
     * @param promise          返回函数
     *
     * @deprecated          已废弃，建议使用 requestPermission 方法
     */
    @ReactMethod
    @Deprecated
    public void checkAndRequestPermission(ReadableMap permissionConfig, Promise promise) {
        // Reading these keys is inside the try, so a missing or non-string entry resolves with
        // code -1 instead of opening the permission prompt.
        try {
            String permission = permissionConfig.getString("permission");
            String title = permissionConfig.getString("title");
            String content = permissionConfig.getString("content");
            String cancel = permissionConfig.getString("cancel");
            String confirm = permissionConfig.getString("confirm");

            // The array holds exactly one permission, and the TipInfo built from the four strings
            // supplies the wording of the prompt shown before the request.
            FsPermissionsUtil.requestPermission(reactContext, new PermissionListener() {
                @Override
                public void onDenied(@NonNull String[] permissions) {
                    promiseResolve(promise, 1, "应用获取权限失败");
                }

                @Override
                public void onGranted(@NonNull String[] permissions) {
                    promiseResolve(promise, 0, "应用获取权限成功/应用已经拥有权限");
                }
            }, new String[]{permission}, true,
                    new FsPermissionsUtil.TipInfo(title, content, cancel, confirm));

        } catch (Exception e) {
            e.printStackTrace();
            promiseResolve(promise, -1, "异常：" + e.getMessage());
        }
    }

    /**
     * 检查WRITE_EXTERNAL_STORAGE权限信息
     * @param promise           返回函数
     */
    @ReactMethod
    public void checkAndRequestWriteExternalStoragePermission(Promise promise) {
        // Unlike requestPermission, this resolves a plain boolean (true if granted) rather than a
        // code and message map.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onDenied() {
                        promise.resolve(false);
                    }
                });
    }

    /**
     * 检测相机权限信息
     * @param promise           返回函数
     */
    @ReactMethod
    public void checkCameraAuthority(Promise promise) {
        // Both branches set code and status to the same value, 0 for granted and -1 for denied, so
        // JS may check either key.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.CAMERA,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        WritableMap params = Arguments.createMap();
                        params.putString("msg", "已授权");
                        params.putInt("code", 0);
                        // 已授权
                        params.putInt("status", 0);
                        promise.resolve(params);
                    }

                    @Override
                    public void onDenied() {
                        WritableMap params = Arguments.createMap();
                        params.putString("msg", "用户拒绝授权");
                        params.putInt("code", -1);
                        // 用户拒绝授权
                        params.putInt("status", -1);
                        promise.resolve(params);
                    }
                });
    }

    /**
     * 检测定位权限信息
     * @param promise           返回函数
     */
    @ReactMethod
    public void checkLocationAuth(Promise promise) {
        // Resolves whatever FsLocationUtils.checkLocationPermission returns, without asking the
        // user for permission.
        promise.resolve(FsLocationUtils.checkLocationPermission());
    }

    /**
     * 检查当前 App 是否开启了通知权限
     * @param promise
     */
    @ReactMethod
    public void checkNotificationOpen(Promise promise) {
        // Only reads whether notifications are enabled for this app and never prompts for them.
        promise.resolve(NotificationUtil.isNotificationOpen(reactContext));
    }

    /**
     * 检查权限
     * @param permission 权限
     * @param promise  检查结果
     */
    @ReactMethod
    public void checkPermission(String permission, Promise promise) {
        // Checks only and never prompts; requestPermission is the method that asks the user.
        promise.resolve(FsPermissionsUtil.hasPermission(reactContext, permission));
    }

    /**
     * 从相册选择
     * @param options   调用时参数
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void chooseSource(ReadableMap options, Promise promise) {
        // FsPhotoManager owns the promise from here on and settles it when the gallery flow ends.
        FsPhotoManager.launchGallery(reactContext, options, promise);
    }

    /**
     * 删除所有缓存
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void clearAllCache(Promise promise) {
        // Resolves with the value returned by FsCacheUtils.clearAllCache.
        promise.resolve(FsCacheUtils.clearAllCache(this.reactContext));
    }

    @ReactMethod
    public void clearNotificationData() {
        // Takes no promise, so JS gets no sign of when clearing is done.
        FsPushManager.getInstance().clearNotifications(this.reactContext);
    }

    /**
     * 清除 WebView 的 Cookie
     */
    @ReactMethod
    public void clearWebViewCache() {
        // Null callbacks mean the removal outcome is not reported; flush then writes the cookie
        // store's changed state to disk, so the removal lasts across restarts.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * 获取当前缓存总大小
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void getTotalCacheSize(Promise promise) {
        promise.resolve(FsCacheUtils.getTotalCacheSize(this.reactContext));
    }

    /**
     * 关闭app
     */
    @ReactMethod
    public void exitApp() {
        AppUtils.exitApp();
    }

    /**
     * 重启app
     */
    @ReactMethod
    public void relaunchApp() {
        // relaunchApp is called with true.
        AppUtils.relaunchApp(true);
    }

    /**
     * 关闭splash
     */
    @ReactMethod
    public void hideSplash() {
        // Can be called more than once from JS, since FsSplashManager decides what a second
        // dismiss does.
        FsSplashManager.getInstance().dismissSplash();
    }

    /**
     * imgPath2Base64
     * @param path 地址
     */
    @ReactMethod
    public void imgPath2Base64(String path, Promise promise) {
        // The map is resolved exactly once on both paths: on success it carries code 0 and the
        // data string, on failure code -1 and the exception message without data.
        WritableMap params = Arguments.createMap();

        try {
            String data = FsPhotoManager.encodeImageToBase64(path);

            params.putInt("code", 0);
            params.putString("message", "转换完成");
            params.putString("data", data);
        } catch (Exception e) {
            e.printStackTrace();
            //传入状态值
            params.putInt("code", -1);
            params.putString("message", e.getMessage());
        }

        promise.resolve(params);
    }

    /**
     * 打开当前App的设置页面
     */
    @ReactMethod
    public void openAppSetting() {
        AppUtils.launchAppDetailsSettings(getReactApplicationContext().getPackageName());
    }

    /**
     * 使用默认浏览器打开网页
     * @param url Url
     */
    @ReactMethod
    public void openDefaultBrowser(String url) {
        // Uri.parse accepts any string, so a malformed URL only fails when Android tries to
        // resolve an Activity for the ACTION_VIEW intent.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 获取通知数据
     * @param promise
     */
    @ReactMethod
    public void getNotificationData(Promise promise) {
        try {
            // Resolves whatever takePendingPushArgs returns; if it throws, the exception is only
            // printed.
            promise.resolve(FsPushManager.getInstance().takePendingPushArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     * @param options   调用时参数
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void takePicture(ReadableMap options, Promise promise) {
        // As with chooseSource, FsPhotoManager takes the promise and settles it when the camera
        // flow ends.
        FsPhotoManager.launchCamera(reactContext, options, promise);
    }

    /**
     * 转换为jpg
     * @param filePath 文件路径地址
     * @param promise 返回数据
     */
    @ReactMethod
    public void convertToJpg(String filePath, Promise promise) {
        // The input path goes back as originalPath in every case, so JS can match results to
        // requests; convertPath is present only on success, and failure uses code 1, not -1.
        String convertPath = "";
        WritableMap params = Arguments.createMap();
        // 原始照片地址 原样返回
        params.putString("originalPath", filePath);

        try {
            convertPath = FsImageUtils.convertToJpg(reactContext, filePath);

            //传入状态值
            params.putInt("code", 0);
            params.putString("message", "成功");
            params.putString("convertPath", convertPath);

        } catch (Exception e) {
            e.printStackTrace();
            // 传入状态值
            params.putInt("code", 1);
            params.putString("message", e.getMessage());
        }

        promise.resolve(params);
    }

    /**
     * 生成条形码
     * @param content   生成内容
     * @param width     条形码宽度
     * @param height    条形码高度
     * @param promise   返回生成结果
     */
    @ReactMethod
    public void createBarCodeImage(String content, int width, int height, Promise promise) {
        // Width and height are passed straight to FsCodeUtils, and whatever it returns goes to JS
        // unchanged.
        promise.resolve(FsCodeUtils.createBarCode(content, width, height));
    }

    /**
     * 生成二维码
     * @param content     需要转码的内容
     * @param qrCodeWidth 二维码的宽度和高度
     * @param imgUrl      二维码中间需要显示的图片地址
     * @param promise     返回生成结果
     */
    @ReactMethod
    public void createQRCodeImage(String content,int qrCodeWidth, @Nullable String imgUrl, Promise promise) {
        // imgUrl may be null, in which case FsQRCodeUtils is asked for a code with no centre
        // image.
        promise.resolve(FsQRCodeUtils.getBase64WithLogoUrl(content, qrCodeWidth, imgUrl));
    }

    /**
     * 打开导航地图
     * @param readableMap 封装参数（中心经纬度、标记名称、导航类型）
     */
    @ReactMethod
    public void openMap(ReadableMap readableMap) {
        try {
            // Missing keys make the getters throw, and the catch below swallows the exception, so
            // JS gets no signal that nothing opened.
            Double latitude = readableMap.getDouble("lat");   //纬度
            Double longitude = readableMap.getDouble("lon");  //经度
            String name = readableMap.getString("name");   //标记名称
            int type = readableMap.getInt("type");   //导航类型：0高德，1腾讯，2百度

            // type picks the app: 0 GaoDe, 1 Tencent, 2 Baidu; 3 only logs a warning, and any
            // other value does nothing.
            if(type == 0){
                // 高德地图
                FsMapUtils.openGaoDeMap(reactContext.getCurrentActivity(), latitude, longitude, name);
            } else if (type == 1){
                // 腾讯地图
                FsMapUtils.openTencent(reactContext.getCurrentActivity(), latitude, longitude, name);
            } else if (type == 2){
                // 百度地图
                double[] bd_lat_lon = FsMapUtils.gaoDeToBaidu(latitude, longitude);
                // The coordinates first go through gaoDeToBaidu, and elements [0] and [1] of its
                // result are passed as latitude and longitude to openBaiduMap.
                FsMapUtils.openBaiduMap(reactContext.getCurrentActivity(), bd_lat_lon[0], bd_lat_lon[1], name);
            } else if (type == 3){
                LogUtils.w("type = 3 仅限iOS");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定push标签
     * @param pin 标签
     */
    @ReactMethod
    public void bindPushPin(String pin) {
        // TextUtils.isEmpty treats both null and "" as empty, so the user sees a toast and bindPin
        // is not called.
        if (TextUtils.isEmpty(pin)) {
            ToastUtils.showShort("错误：pin为空！");
            return;
        }
        //绑定标签
        JDPushManager.bindPin(reactContext, pin);
    }

    /**
     * 解绑push标签
     * @param pin 标签
     */
    @ReactMethod
    public void unbindPushPin(String pin) {
        // Same guard as bindPushPin: a null or empty pin shows a toast and unbindPin is skipped.
        if (TextUtils.isEmpty(pin)) {
            ToastUtils.showShort("错误：pin为空！");
            return;
        }
        JDPushManager.unbindPin(reactContext, pin);
    }

    /**
     * 保存图片到系统相册
     * @param base64Url base64字符创
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void savePictureWithBase64String(String base64Url, Promise promise) {
        savePicture("base64String", base64Url, promise);
    }

    /**
     * 保存图片到系统相册
     * @param url       图片地址
     * @param promise   成功返回函数
     */
    @ReactMethod
    public void savePictureWithUrl(String url, Promise promise) {
        savePicture("url", url, promise);
    }

    /**
     * 保存图片到系统相册
     * @param type      base64String：展示内容为 base64String<br>
     *                  url：展示内容为 url
     * @param content   base64字符串或图片地址
     * @param promise   成功返回函数
     */
    private void savePicture(String type, String content, Promise promise) {
        // Requests write access first, then works on a new thread so the download or base64 decode
        // and the file write run off the calling thread; codes are 0 saved, 1 failed or exception,
        // 2 permission denied.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        //保存
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = null;
                                    // Only the exact string "url" downloads the image; any other
                                    // type, including "base64String", treats content as base64.
                                    if (type.equals("url")) {
                                        bitmap = BitmapUtils.downloadBitmap(content);
                                    } else {
                                        bitmap = BitmapUtils.base64ToBitmap(content);
                                    }

                                    // null is passed as the second argument to saveBitmapToDCIM.
                                    Boolean result = FsImageUtils.saveBitmapToDCIM(bitmap, null);

                                    // The Boolean decides both fields: true gives {code 0,
                                    // "保存成功"}, false gives {code 1, "保存失败"}.
                                    promiseResolve(promise, result ? 0 : 1, result ? "保存成功" : "保存失败");
                                } catch (Exception e) {
                                    promiseResolve(promise, 1, "异常：" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onDenied() {
                        promiseResolve(promise, 2, "没有存储权限");
                    }
                });
    }

    /**
     * 保存视频到相册
     * @param url Url
     */
    @ReactMethod
    public void saveVideoWithUrl(String url, Promise promise) {
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // On grant the download manager takes the promise and settles it; denial
                        // resolves code 2 here.
                        new FsDownloadManager(reactContext).download(null, url, promise);
                    }

                    @Override
                    public void onDenied() {
                        promiseResolve(promise, 2, "没有权限");
                    }
                });
    }

    /**
     * 上传文件
     * @param options   前端传入参数
     * @param promise   js提供的异步promise<br>
     *                  返回携带文件地址的 map
     */
    @ReactMethod
    public void uploadFile(ReadableMap options, Promise promise){
        uploadFileDataHandler(options, promise);
    }

    /**
     * 本地base64进行上传
     * @param options 前端传入参数
     * @param promise js提供的异步promise<br>
     *                返回携带文件地址的 map
     */
    @ReactMethod
    public void uploadBase64File(ReadableMap options, Promise promise) {
        uploadFileDataHandler(options, promise);
    }


    // -----------------------------------------------成员方法---------------------------------------------------
    /**
     * 上传文件
     */
    private void uploadFileDataHandler(ReadableMap options, Promise promise){
        // uploadFile and uploadBase64File both come here, so FsUploadUtils tells the two cases
        // apart from options; only a synchronous exception is handled below.
        try {
            FsUploadUtils.upload(reactContext, options, promise);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure uses the keys code, description and data (null), not the msg or message keys
            // used elsewhere in this module.
            WritableMap params = Arguments.createMap();
            params.putInt("code", -1);
            params.putString("description", "异常：" + e.getMessage());
            params.putMap("data", null);
            promise.resolve(params);
        }
    }

    // -----------------------------------------------二维码扫描---------------------------------------

    /**
     * 拉起扫码页面
     * @param readableMap 扫码页面参数
     */
    @ReactMethod
    public void openScanPage(ReadableMap readableMap) {
        // Later calls to restartScan, showScanPageDialog and closeScanPage act through the same
        // FsScanManager singleton, so they assume the scan page is open.
        FsScanManager.getInstance().startScan(reactContext, readableMap);
    }
    // 重启相机和扫码界面
    @ReactMethod
    public void restartScan() {
        FsScanManager.getInstance().rescan();
    }
    // 显示扫码页面的Dialog
    @ReactMethod
    public void showScanPageDialog(ReadableMap readableMap, @Nullable Callback cancelCallback, Callback confirmCallback) {
        // title and content are read without hasKey checks, while the three optional keys below
        // replace the FsDialogConfig defaults only when present.
        String title = readableMap.getString("title");
        String description = readableMap.getString("content");
        // cancelCallback may be null; both callbacks go to FsDialogConfig.
        FsDialogConfig dialogConfig = new FsDialogConfig(title, description, cancelCallback, confirmCallback);
        if (readableMap.hasKey("cancelBtnText")) {
            dialogConfig.setCancelText(readableMap.getString("cancelBtnText"));
        }
        if (readableMap.hasKey("confirmBtnText")) {
            dialogConfig.setConfirmText(readableMap.getString("confirmBtnText"));
        }
        if (readableMap.hasKey("onlyConfirmBtn")) {
            // Read with getBoolean, so JS must pass a boolean here, not a string such as "true".
            dialogConfig.setOnlyConfirmBtn(readableMap.getBoolean("onlyConfirmBtn"));
        }
        FsScanManager.getInstance().showDialog(dialogConfig);
    }
    // 关闭扫码界面
    @ReactMethod
    public void closeScanPage() {
        FsScanManager.getInstance().finishScan();
    }

    /**
     * 拨打电话
     * @param phoneNum  传入的电话号码：字符串
     */
    @ReactMethod
    public void callPhone(String phoneNum){
        PhoneUtils.dial(phoneNum);
    }

    /**
     * 手动设置StatusBar样式
     * @param type StatusBar类型：light-content(白色)、dark-content(深色体)
     */
    @ReactMethod
    public void setStatusBar(String type) {
        // No null check here, so the call expects a foreground Activity.
        final Activity activity = getCurrentActivity();
        // Status bar changes touch the window, so they are posted to the UI thread instead of
        // running on the bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "light-content" gives true; "dark-content" or any other
                // value gives false.
                boolean isLightMode = type.equals("light-content") ? true : false;
                BarUtils.setStatusBarLightMode(activity, isLightMode);
            }
        });
    }

    // -----------------------------------------------浏览图片---------------------------------------

    /**
     * 浏览图片
     * @param readableMap readableMap:
     *                    index 当前展示的图片角标
     *                    images 图片数组
     */
    @ReactMethod
    public void reviewPhotoManager(ReadableMap readableMap) {
        try {
            // The JS array is copied into a String[] because an Intent extra cannot hold a
            // ReadableArray.
            ReadableArray arr = readableMap.getArray("images");
            String[] urls = new String[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                urls[i] = arr.getString(i);
            }
            // index is passed unchecked, so, for example, three images with index 5 are left for
            // PicViewerActivity to handle.
            int index = readableMap.getInt("index");

            Intent intent = new Intent(this.reactContext, PicViewerActivity.class);
            intent.putExtra("imageUrls", urls);
            intent.putExtra("index", index);
            // Always true, so the viewer opened from JS is given showDownloadBtn set to true.
            intent.putExtra("showDownloadBtn", true);
            this.reactContext.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            // A missing "images" or "index" key, or a null Activity, ends up here and is only
            // printed, so the viewer does not open.
            e.printStackTrace();
        }
    }

    // -----------------------------------------------剪切板工具---------------------------------------
    /**
     * 保存 clipboard
     * @param text  字符串
     */
    @ReactMethod
    public void saveClipboard(String text){
        // Copies plain text with ClipboardUtils and returns nothing to JS.
        ClipboardUtils.copyText(text);
    }

}
