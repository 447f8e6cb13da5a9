/*
 * Exposes JDReactReBoundLayout to React Native as JDReactNativeReBound and configures it from the
 * data prop. setData stores each layout's map and parses direction, duration, resistance, reset
 * options and bound into fields shared by all layouts. It pushes these into the layout once the
 * layout has a child. addView makes the added child the layout's inner view and reapplies that
 * layout's stored data before pushing the settings. Two direct event names, onOffSetXChangeEvent
 * and onFingerUpChangeEvent, are exported to JavaScript.
 */
package com.weltetia.common.jdreactFramework.views.rebound;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

public class JDReactReBoundManager extends ViewGroupManager<JDReactReBoundLayout> {

    public static final String TAG = "JDRNReBoundManager";
    /**
     * Settings most recently parsed in setData; each layout's own data map is kept so addView can
     * restore that layout's settings. These initial values match the fallbacks in setData.
     */
    private final Map<JDReactReBoundLayout, ReadableMap> mLayoutData = new WeakHashMap<>();
    private boolean mHorizontal = true;
    private long mDuration = 300;
    private float mResistance = 3;
    private float mBound;
    private boolean mNeedReset = false;
    private int mResetDistance = Integer.MAX_VALUE;


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each native event name is registered under a JS prop of the same name.
        return MapBuilder.<String, Object>builder()
                .put("onOffSetXChangeEvent", MapBuilder.of("registrationName", "onOffSetXChangeEvent"))
                .put("onFingerUpChangeEvent", MapBuilder.of("registrationName", "onFingerUpChangeEvent"))
                .build();
    }

    @NonNull
    @Override
    public String getName() {
        return "JDReactNativeReBound";
    }

    @ReactProp(name = "data")
    public void setData(JDReactReBoundLayout view, @Nullable ReadableMap data) {
        if (data == null || view == null) {
            return;
        }
        mLayoutData.put(view, data);
        // horizontal is true unless the key is present and false.
        mHorizontal = (!data.hasKey("horizontal")) || data.getBoolean("horizontal");
        // The double is truncated, so a duration of 250.9 becomes 250.
        mDuration = data.hasKey("duration") ? (long) data.getDouble("duration") : 300;
        mResistance = data.hasKey("resistance") ? (float) data.getDouble("resistance") : 3;
        mNeedReset = data.hasKey("needReset") && data.getBoolean("needReset");
        // Without resetDistance, Integer.MAX_VALUE is used.
        mResetDistance = data.hasKey("resetDistance") ? data.getInt("resetDistance") : Integer.MAX_VALUE;
        // The values are pushed in addView; data that arrives after a child was added is pushed
        // here directly.
        mBound = data.hasKey("bound") ? (float) data.getDouble("bound") : 0;
        if (view.getChildCount() > 0) {
            pushSettings(view);
        }
    }

    private void pushSettings(JDReactReBoundLayout parent) {
        parent.setOrientation(mHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        parent.setDuration(mDuration);
        parent.setResistance(mResistance);
        parent.setNeedReset(mNeedReset);
        parent.setResetDistance(mResetDistance);
        parent.setBound(mBound);
    }

    @NonNull
    @Override
    public JDReactReBoundLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        JDReactReBoundLayout layout = new JDReactReBoundLayout(reactContext);
        // The layout fills its parent's width and wraps its content's height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void addView(JDReactReBoundLayout parent, View child, int index) {
        super.addView(parent, child, index);
        // This runs after super.addView, so the child is attached before it becomes the inner
        // view.
        parent.setInnerView(child);
        // Reparsing this layout's own map refreshes the shared fields, which another layout's
        // setData may have overwritten. With the child now attached, setData also pushes them, and
        // the lines below push the same values again.
        ReadableMap data = mLayoutData.get(parent);
        if (data != null) {
            setData(parent, data);
        }
        if (mHorizontal) {
            parent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            parent.setOrientation(LinearLayout.VERTICAL);
        }
        parent.setDuration(mDuration);
        parent.setResistance(mResistance);
        parent.setNeedReset(mNeedReset);
        parent.setResetDistance(mResetDistance);
        parent.setBound(mBound);
    }

    /**
     * These three overrides only delegate to ViewGroupManager.
     */
    @Override
    public View getChildAt(JDReactReBoundLayout parent, int index) {
        return super.getChildAt(parent, index);
    }

    @Override
    public int getChildCount(JDReactReBoundLayout parent) {
        return super.getChildCount(parent);
    }

    @Override
    public void removeViewAt(JDReactReBoundLayout parent, int index) {
        super.removeViewAt(parent, index);
    }
}
