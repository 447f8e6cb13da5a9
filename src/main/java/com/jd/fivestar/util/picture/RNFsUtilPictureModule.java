/*
 * Exposes gallery picking, camera capture and image-to-base64 conversion to JavaScript as a React
 * Native module. The two picker methods pass the application context and promise to
 * FsPhotoManager, whose result listener resolves the promise later.
 */
package com.jd.fivestar.util.picture;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class RNFsUtilPictureModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsUtilPictureModule( ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsUtilPictureModule";
    }

    @ReactMethod
    public void chooseSource(ReadableMap params, Promise promise) {
        FsPhotoManager.chooseFromGallery(reactContext, params, promise);
    }

    @ReactMethod
    public void takePicture(ReadableMap params, Promise promise) {
        FsPhotoManager.takePhoto(reactContext, params, promise);
    }

    @ReactMethod
    public void imgPath2Base64(String imgPath, Promise promise) {
        WritableMap res = Arguments.createMap();
        // The promise always resolves and is never rejected: code 0 with the base64 string in data
        // on success, or code -1 with the exception message on failure.
        try {
            String base64String = FsPhotoManager.encodeToBase64(imgPath);
            res.putInt("code", 0);
            res.putString("message", "转换完成");
            res.putString("data", base64String);
        } catch (Exception e) {
            e.printStackTrace();
            res.putInt("code", -1);
            res.putString("message", e.getMessage());
        }

        promise.resolve(res);
    }
}
