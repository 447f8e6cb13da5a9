/*
 * Checks JDLeGaoManager's setData on ImageViews. The reactContext helper wires a CatalystInstance
 * whose JS receiver records the arguments of every JS function call, so events sent to JS can be
 * counted and read. A view given an imageId shows a bitmap, maps its resizeMode to a scale type
 * and reports its size once. A second view from the same manager without an imageId must stay
 * empty and send nothing.
 */
package com.weltetia.common.jdreactFramework.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JDLeGaoManagerTest {

    /** A React context whose JS calls (the events sent to JS) go into events. */
    private static ReactApplicationContext reactContext(List<Object[]> events) {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstance instance = new CatalystInstance(new NativeModuleRegistry());
        // The context must be initialized with the instance before events can be sent through it
        // to the receiver.
        app.initializeWithInstance(instance);
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            // Only the arguments are kept; the tests read args[0] as the view id, args[1] as the
            // event name and args[2] as the payload map.
            public void callFunction(String module, String method, Object[] args) { events.add(args); }
            public void invokeCallback(int callbackId, Object[] args) {}
        });
        return app;
    }

    @Test
    public void anIconIsShownAndItsSizeIsReportedInDp() {
        List<Object[]> events = new ArrayList<>();
        ReactApplicationContext app = reactContext(events);
        JDLeGaoManager manager = new JDLeGaoManager();
        ImageView view = manager.createViewInstance(new ThemedReactContext(app, app));
        // An explicit id lets the test match the event's target to this view.
        view.setId(7);
        Map<String, Object> data = new HashMap<>();
        data.put("imageId", "y_03"); // a 96 px drawable of the app
        // "cover" is expected to become CENTER_CROP.
        data.put("resizeMode", "cover");

        manager.setData(view, Arguments.makeNativeMap(data));

        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        assertEquals(1, events.size());
        assertEquals(7, events.get(0)[0]);
        assertEquals("onSizeChangeEvent", events.get(0)[1]);
        // The expected 96 equals the drawable's pixel width, which holds for dp only when the
        // density scale is 1.
        assertEquals(96, ((WritableMap) events.get(0)[2]).getInt("width"));
    }

    @Test
    public void aViewWithoutAnImageIdGetsNoOtherViewsIcon() {
        List<Object[]> events = new ArrayList<>();
        ReactApplicationContext app = reactContext(events);
        JDLeGaoManager manager = new JDLeGaoManager();
        Map<String, Object> data = new HashMap<>();
        data.put("imageId", "y_03");
        // The first view gets the icon and sends the one size event that is counted below.
        manager.setData(manager.createViewInstance(new ThemedReactContext(app, app)), Arguments.makeNativeMap(data));
        ImageView other = manager.createViewInstance(new ThemedReactContext(app, app));
        // The same map is reused without imageId, so only resizeMode reaches the second view.
        data.remove("imageId");
        data.put("resizeMode", "cover");

        manager.setData(other, Arguments.makeNativeMap(data));

        // No drawable may carry over from the first view, even though both come from one manager.
        assertNull(other.getDrawable());
        // The event count is still one, so setData without an image reports no size.
        assertEquals(1, events.size());
    }
}
