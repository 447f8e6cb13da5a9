/*
 * A React Native view manager, registered as JDReactNativeLego, that shows an icon bitmap in a
 * plain ImageView. The data prop supplies an imageId, optional text, an elderable flag and a
 * resizeMode. setData asks UnIconConfigHelper for a bitmap, with text when text is given, then
 * applies a scale type and shows the bitmap. It also reports the bitmap's size in
 * density-independent units to JavaScript as onSizeChangeEvent. Both the density lookup and the
 * event dispatch depend on the context saved by createViewInstance.
 */
package com.weltetia.common.jdreactFramework.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Map;

public class JDLeGaoManager extends SimpleViewManager<ImageView> {

    private static String TAG = "JDLeGaoManager";
    /**
     * These fields live on the manager, not on a view, so every view this manager creates shares
     * the last context and density; setData clears the bitmap before it loads its own.
     */
    private Bitmap bitmap = null;
    private Context mContext = null;
    /**
     * Display pixels per dp, rewritten by each setData call that gets a bitmap with positive width
     * and height.
     */
    private float density;

    @NonNull
    @Override
    public String getName() {
        return "JDReactNativeLego";
    }

    @NonNull
    @Override
    public ImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Kept so setData can read the display density and dispatchEvent can reach the JS event
        // emitter; each new view overwrites it.
        mContext = reactContext;
        return new ImageView(reactContext);
    }

    @ReactProp(name = "data")
    public void setData(ImageView view, @Nullable ReadableMap data) {
        // A prop set to null, or a missing view, leaves the current image untouched.
        if (data == null || view == null) {
            return;
        }
        try {
            // Missing keys keep these defaults. With an empty imageId no bitmap is requested, so
            // the view keeps whatever it already showed.
            String imageId = "";
            String text = "";
            boolean elderable = false;
            String resizeMode = "";
            if (data.hasKey("imageId")) {
                imageId = data.getString("imageId");
            }
            if (data.hasKey("text")) {
                text = data.getString("text");
            }
            if (data.hasKey("elderable")) {
                elderable = data.getBoolean("elderable");
            }
            if (data.hasKey("resizeMode")) {
                resizeMode = data.getString("resizeMode");
            }
            bitmap = null;
            if (!TextUtils.isEmpty(imageId)) {
                if (!TextUtils.isEmpty(text)) {
                    bitmap = UnIconConfigHelper.getTextBitmap(imageId, text, elderable);
                } else {
                    bitmap = UnIconConfigHelper.getBitmap(imageId, elderable);
                }
            }
            if (bitmap != null) {
                // The size event needs both dimensions to be positive, but the bitmap below is
                // shown either way.
                if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    if (mContext != null) {
                        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                        if (dm != null) {
                            density = dm.density;
                        } else {
                            // Without display metrics, or without a context, a density of 3 is
                            // assumed.
                            density = 3;
                        }
                    } else {
                        density = 3;
                    }
                    // Pixels become dp with truncation, so a 300x151 bitmap at density 3 reports
                    // width 100 and height 50.
                    int bodyViewWidth = (int) (bitmap.getWidth() / density);
                    int bodyViewHeight = (int) (bitmap.getHeight() / density);
                    WritableMap event = Arguments.createMap();
                    event.putInt("width", bodyViewWidth);
                    event.putInt("height", bodyViewHeight);
                    dispatchEvent("onSizeChangeEvent", event, view.getId());
                }
                // The name none maps to null, so the view keeps its previous scale type.
                ImageView.ScaleType scaleType = getResizeMode(resizeMode);
                if (scaleType != null) {
                    view.setScaleType(scaleType);
                }
                view.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any exception from reading the map, loading the bitmap or updating the view is only
            // logged, and steps already done stay done.
            OKLog.e(TAG, e);
        }
    }

    public void dispatchEvent(String eventName, WritableMap event, int viewId) {
        // The ThemedReactContext stored by createViewInstance is a ReactContext, so this check
        // passes once a view has been created; before that the event is dropped.
        if (mContext != null && mContext instanceof ReactContext) {
            try {
                ((ReactContext) mContext).getJSModule(RCTEventEmitter.class).receiveEvent(viewId, eventName, event);
            } catch (Exception e) {
                OKLog.e("onSizeChangeEvent", e);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The native event name is mapped to a JS prop of the same name, so receiveEvent calls
        // with onSizeChangeEvent reach the component's onSizeChangeEvent handler.
        return MapBuilder.<String, Object>builder()
                .put("onSizeChangeEvent", MapBuilder.of("registrationName", "onSizeChangeEvent"))
                .build();
    }


    /**
     * Follows React Native resize names. Empty or unknown names, including the empty default from
     * setData, give FIT_XY.
     */
    public ImageView.ScaleType getResizeMode(String resizeMode){
        ImageView.ScaleType scaleType;
        switch (resizeMode) {
            case "none":
                scaleType = null;
                break;
            case "cover":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "contain":
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            case "center":
                scaleType = ImageView.ScaleType.CENTER;
                break;
            default:
                scaleType = ImageView.ScaleType.FIT_XY;
        }
        return scaleType;
    }
}
