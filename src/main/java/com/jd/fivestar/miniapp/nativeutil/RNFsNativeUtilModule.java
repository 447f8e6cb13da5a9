/*
 * Exposes native device helpers to React Native under the module name RNFsMaNativeUtil. Each
 * bridged method either acts directly on the current Activity or a system service, or resolves the
 * Promise it is given. Methods that need storage or camera access first call
 * FsPermissionsUtil.requestPermission and do their work in its callbacks, resolving false or a
 * status map on denial. Picture saving moves the fetch and decode onto a new thread, while
 * createQRCodeImage downloads its logo on the thread the bridge calls it on. Video saving hands
 * off to a fresh FsDownloadManager for each call.
 */
package com.jd.fivestar.miniapp.nativeutil;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.CookieManager;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.jd.fivestar.miniapp.nativeutil.utils.FsImageUtils;
import com.jd.fivestar.miniapp.nativeutil.utils.permission.FsPermissionsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nullable;

public class RNFsNativeUtilModule extends ReactContextBaseJavaModule {

    /**
     * Kept so the module can pass this context to helpers and permission requests.
     */
    private final ReactApplicationContext reactContext;

    public RNFsNativeUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS looks the module up by this name.
        return "RNFsMaNativeUtil";
    }

    @ReactMethod
    public void getSafeBarHeight(Promise promise) {
        WritableMap map = Arguments.createMap();
        int statusBarHeight = BarUtils.getStatusBarHeight();
        int bottomSafeAreaHeight = BarUtils.getNavBarHeight();
        map.putDouble("statusBarHeight", FsImageUtils.pxToDp(reactContext, statusBarHeight));
        map.putDouble("bottomSafeAreaHeight", FsImageUtils.pxToDp(reactContext, bottomSafeAreaHeight));
        // The Px keys carry the raw pixel values, unconverted.
        map.putDouble("statusBarHeightPx", statusBarHeight);
        map.putDouble("bottomSafeAreaHeightPx", bottomSafeAreaHeight);
        promise.resolve(map);
    }

    @ReactMethod
    public void changeScreenDirection(String screenDirection) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if ("PORTRAIT".equals(screenDirection)) {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        } else if ("LANDSCAPE".equals(screenDirection)) {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
        }
    }

    @ReactMethod
    public void addWatermarkToImage(ReadableMap readableMap, Promise promise) {
        // Resolves with whatever FsImageUtils.addWatermark returns for the given options.
        promise.resolve(FsImageUtils.addWatermark(reactContext, readableMap));
    }

    @ReactMethod
    public void setStatusBar(String statusStyle) {
        Activity currentActivity = getCurrentActivity();
        // Status bar appearance is a window change, so it is applied on the UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The style "light-content" turns BarUtils light mode on; any other style turns it
                // off.
                boolean isLightUi = statusStyle.equals("light-content");
                BarUtils.setStatusBarLightMode(currentActivity, isLightUi);
            }
        });
    }

    @ReactMethod
    public void requestLocationAuth(Promise promise) {
        // Prompts for both location permissions and resolves true when they are granted, false
        // when denied.
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onDenied() {
                        promise.resolve(false);
                    }
                }).request();
    }

    @ReactMethod
    public void checkLocationAuth(Promise promise) {
        // Only checks and never prompts; it resolves the boolean from PermissionUtils.isGranted
        // for both location permissions.
        promise.resolve(PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @ReactMethod
    public void checkCameraAuthority(Promise promise) {
        // Resolves a status map rather than a boolean: status 0 when the camera permission is
        // granted and -1 when it is denied.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.CAMERA, new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                int status = 0;
                promiseResolvePermission(promise, status, "已授权");
            }

            @Override
            public void onDenied() {
                int status = -1;
                promiseResolvePermission(promise, status, "用户拒绝授权");
            }
        });
    }

    /**
     * Builds the {errorMsg, status} map used by the camera check.
     */
    private void promiseResolvePermission (Promise promise, int status, String errorMsg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("errorMsg", errorMsg);
        writableMap.putInt("status", status);
        promise.resolve(writableMap);
    }


    @ReactMethod
    public void checkAndRequestWriteExternalStoragePermission(Promise promise) {
        // Resolves true or false according to the storage permission result.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, new FsPermissionsUtil.RequestPermissionCallback() {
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

    @ReactMethod
    public void queryMapList(Promise promise) {
        Context context = reactContext;
        WritableArray array = Arguments.createArray();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.map", 0);
            if (packageInfo != null) {
                //安装了腾讯地图
                array.pushString("TencentMap");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
            if (packageInfo != null) {
                //安装了百度地图
                array.pushString("BaiduMap");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.autonavi.minimap", 0);
            if (packageInfo != null) {
                //安装了高德地图
                array.pushString("GaodeMap");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve(array);
    }


    @ReactMethod
    public void callPhone(String phoneNumber) {
        // Opens the dialer with the given number through PhoneUtils.dial.
        PhoneUtils.dial(phoneNumber);
    }

    @ReactMethod
    public void openDefaultBrowser(String url) {
        // Hands the URL to any activity that handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(it);
    }

    @ReactMethod
    public void clearWebViewCache() {
        // The removals are given null callbacks, so the method returns without learning whether
        // any cookie was removed.
        CookieManager cookieManager = CookieManager.getInstance();
        // 清除会话cookie，不包括持久性 cookie。
        cookieManager.removeSessionCookies(null);
        // 清除所有的cookie，包括会话cookie和持久性cookie。
        cookieManager.removeAllCookies(null);
        // 保证 cookies 立即修改
        cookieManager.flush();
    }

    @ReactMethod
    public void openAppSetting() {
        // Opens the system settings detail page for this app's package.
        AppUtils.launchAppDetailsSettings(reactContext.getPackageName());
    }

    @ReactMethod
    public void savePictureWithBase64String(final String value, Promise promise) {
        savePicture("base64String", value, promise);
    }

    @ReactMethod
    public void savePictureWithUrl(final String value, Promise promise) {
        savePicture("url", value, promise);
    }

    @ReactMethod
    public void savePicture(final String dataType, final String dataString, Promise promise) {
        FsPermissionsUtil.requestPermission(reactContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = null;
                                    if (dataType.equals("url")) {
                                        // If the URL is malformed, url stays null and
                                        // openConnection throws NullPointerException, which the
                                        // outer catch turns into false.
                                        URL url = null;
                                        try {
                                            url = new URL(dataString);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                            conn.setDoInput(true);
                                            conn.connect();
                                            InputStream inputStream = conn.getInputStream();
                                            bitmap = BitmapFactory.decodeStream(inputStream);
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        bitmap = com.jd.fs.app.idoga.base.util.FsImageUtils.base64ToBitmap(dataString);
                                    }
                                    promise.resolve(ImageUtils.save2Album(bitmap, null, Bitmap.CompressFormat.JPEG, true) != null);
                                } catch (Exception e) {
                                    promise.resolve(false);
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onDenied() {
                        promise.resolve(false);
                    }
                });

    }

    @ReactMethod
    public void createQRCodeImage(String content, int width, @Nullable String logoUrl, Promise promise) {
        Bitmap bitmapTemp = null;
        if (logoUrl != null) {
            URL url = null;
            try {
                url = new URL(logoUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    bitmapTemp = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, width, Color.parseColor("#000000"), Color.parseColor("#ffffff"), bitmapTemp);
        // Each bitmap is recycled once it is no longer needed: the logo after encoding, and the
        // code after its base64 string is built. A failed recycle is only logged.
        if (bitmapTemp != null) {
            try {
                if (!bitmapTemp.isRecycled()) {
                    bitmapTemp.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String value = com.jd.fs.app.idoga.base.util.FsImageUtils.bitmapToBase64(bitmap, 100); // convert bitmap to base64 string.
        try {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve("data:image/jpeg;base64," + value);
    }

    @ReactMethod
    public void saveVideoWithUrl(String url, Promise promise){
        FsPermissionsUtil.requestPermission(reactContext,
                 Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        new FsDownloadManager(reactContext).startDownload(url, promise);
                    }

                    @Override
                    public void onDenied() {
                        promise.resolve(false);
                    }
                });
    }
}
