/*
 * Native module that lets JS capture the current activity's whole window as an image.
 * captureScreen moves to the UI thread and draws the root view into an ARGB bitmap. It compresses
 * that bitmap as PNG or JPEG into a new temp file in the cache directory and resolves the promise
 * with the file's URI. The failures it checks reject with E_NO_ACTIVITY, E_EMPTY_VIEW or
 * E_CAPTURE, and releaseCapture deletes a capture by its URI.
 */
package com.weltetia.jdreact.plugin.viewshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screenshots for JS: the current screen drawn into an image file in the cache folder.
 */
public class JDReactViewShot extends ReactContextBaseJavaModule {

    public JDReactViewShot(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JDReactViewShot";
    }

    /**
     * Options: format "png" or "jpg" (default png), quality 0..1 (default 1). Resolves the file's
     * URI.
     */
    @ReactMethod
    public void captureScreen(final ReadableMap options, final Promise promise) {
        // The view tree is drawn on the UI thread, not on the native module thread that calls this.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // Null when the React context currently has no activity, which rejects the call.
                Activity activity = getCurrentActivity();
                if (activity == null || activity.getWindow() == null) {
                    promise.reject("E_NO_ACTIVITY", "No current activity");
                    return;
                }
                // The root view of the window is drawn, so the capture covers the whole window and
                // not just the React content.
                View view = activity.getWindow().getDecorView().getRootView();
                // A view that has not been laid out yet has size 0, and createBitmap throws for a
                // zero width or height.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    promise.reject("E_EMPTY_VIEW", "The screen has no size yet");
                    return;
                }
                // Any format other than exactly "jpg", such as "jpeg" or "JPG", falls back to PNG.
                boolean jpg = options != null && options.hasKey("format") && "jpg".equals(options.getString("format"));
                // Quality 0..1 maps to 0..100; for example, 0.85 becomes 85 after truncation. PNG
                // ignores the value because it is lossless.
                int quality = options != null && options.hasKey("quality") ? (int) (options.getDouble("quality") * 100) : 100;
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try {
                    // createTempFile makes a new file with a generated name part, so a capture
                    // never overwrites an earlier one.
                    File file = File.createTempFile("viewshot", jpg ? ".jpg" : ".png", getReactApplicationContext().getCacheDir());
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, out);
                    }
                    promise.resolve(Uri.fromFile(file).toString());
                } catch (IOException e) {
                    promise.reject("E_CAPTURE", e.getMessage(), e);
                } finally {
                    // The bitmap's pixel memory is released whether or not saving worked; JS
                    // receives only the file URI.
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Deletes a capture made by captureScreen.
     */
    @ReactMethod
    public void releaseCapture(String uri) {
        String path = Uri.parse(uri).getPath();
        if (path != null && path.startsWith(getReactApplicationContext().getCacheDir().getAbsolutePath())) {
            new File(path).delete();
        }
    }
}
