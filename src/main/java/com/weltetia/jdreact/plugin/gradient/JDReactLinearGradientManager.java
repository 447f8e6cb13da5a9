/*
 * React Native view manager that provides a plain view painted with a linear gradient. Each prop
 * setter stores its value directly on the GradientView and invalidates it. onDraw then rebuilds a
 * LinearGradient from the current colours, locations and fractional start and end points, scaled
 * to the view's size. Props may arrive in any order, because nothing is computed until the view
 * draws.
 */
package com.weltetia.jdreact.plugin.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * JS component "JDReactLinearGradient": a view filled with a linear gradient. Props: colors
 * (ints), locations (0..1, optional), start and end ({x, y} as fractions of the view, default top
 * to bottom).
 */
public class JDReactLinearGradientManager extends SimpleViewManager<JDReactLinearGradientManager.GradientView> {

    /**
     * The context is not kept; the manager holds no state of its own.
     */
    public JDReactLinearGradientManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "JDReactLinearGradient";
    }

    @Override
    protected GradientView createViewInstance(ThemedReactContext reactContext) {
        return new GradientView(reactContext);
    }

    @ReactProp(name = "colors")
    public void setColors(GradientView view, ReadableArray colors) {
        // A null colors prop becomes an empty array, which onDraw treats as nothing to draw.
        int[] values = new int[colors == null ? 0 : colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.getInt(i);
        }
        view.colors = values;
        view.invalidate();
    }

    @ReactProp(name = "locations")
    public void setLocations(GradientView view, ReadableArray locations) {
        // A null locations prop clears any earlier stops, so the colours spread evenly.
        float[] values = null;
        if (locations != null) {
            values = new float[locations.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (float) locations.getDouble(i);
            }
        }
        view.locations = values;
        view.invalidate();
    }

    @ReactProp(name = "start")
    public void setStart(GradientView view, ReadableMap start) {
        // A null start resets to (0, 0), and a map missing one coordinate keeps that coordinate's
        // default.
        view.start = toPoint(start, 0f, 0f);
        view.invalidate();
    }

    @ReactProp(name = "end")
    public void setEnd(GradientView view, ReadableMap end) {
        // A null end resets to (0, 1), the bottom-left corner, which with the default start gives
        // a top-to-bottom gradient.
        view.end = toPoint(end, 0f, 1f);
        view.invalidate();
    }

    /**
     * Each missing coordinate falls back on its own; for example {x: 1} given as end becomes (1,
     * 1).
     */
    private static float[] toPoint(ReadableMap map, float x, float y) {
        if (map == null) {
            return new float[]{x, y};
        }
        return new float[]{
                map.hasKey("x") ? (float) map.getDouble("x") : x,
                map.hasKey("y") ? (float) map.getDouble("y") : y};
    }

    public static class GradientView extends View {
        int[] colors = new int[0];
        float[] locations;
        float[] start = {0f, 0f};
        float[] end = {0f, 1f};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public GradientView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A gradient needs two colours; the locations count only when they match the colours.
            if (colors.length < 2) {
                return;
            }
            // Locations of a different length are dropped; for example, three colours with two
            // locations are drawn evenly spaced, as with no locations at all.
            float[] positions = locations != null && locations.length == colors.length ? locations : null;
            int w = getWidth();
            int h = getHeight();
            // Fractions become pixels: on a 200 by 100 view, start (0, 0) and end (0, 1) run from
            // (0, 0) to (0, 100). CLAMP extends the end colours beyond the two points.
            paint.setShader(new LinearGradient(start[0] * w, start[1] * h, end[0] * w, end[1] * h,
                    colors, positions, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
        }
    }
}
