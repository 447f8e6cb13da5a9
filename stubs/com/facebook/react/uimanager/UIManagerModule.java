// Stand-in for React Native's "UIManager" module: the native views that JS asks for, by tag. A view is
// made by the registered view manager of its class name in the context of its root view, with its props
// set through the manager; children are added and removed through their parent's manager; commands go to
// the view's manager. No Yoga layout runs here: a view is placed at its left/top props and sized by its
// width/height props (dp), and a missing size fills its parent. Events go through the event dispatcher.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private static final String[] LAYOUT_PROPS = {"left", "top", "width", "height"};

    private final EventDispatcher mEventDispatcher;
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<ViewManager> mManagerOfView = new SparseArray<>();
    private final SparseArray<ThemedReactContext> mRootContexts = new SparseArray<>();
    /** left, top, width, height in dp of each view; a negative size fills the parent. */
    private final SparseArray<float[]> mLayouts = new SparseArray<>();
    private int mNextRootTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public void updateNodeSize(int nodeViewTag, int newWidth, int newHeight) {
    }

    /** Registers a root view under the next root tag (1, 11, 21, …), which JS names as the root of its views. */
    public <T extends View> int addRootView(T rootView) {
        int tag = mNextRootTag;
        mNextRootTag += 10;
        rootView.setId(tag);
        mViews.put(tag, rootView);
        mRootContexts.put(tag, new ThemedReactContext(getReactApplicationContext(), rootView.getContext()));
        return tag;
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager manager = mViewManagers.get(className);
        if (manager == null) {
            throw new IllegalArgumentException("No ViewManager found for class " + className);
        }
        ThemedReactContext context = mRootContexts.get(rootViewTag);
        if (context == null) {
            throw new IllegalArgumentException("Unable to find root view with tag " + rootViewTag);
        }
        View view = manager.createView(tag, context);
        mViews.put(tag, view);
        mManagerOfView.put(tag, manager);
        mLayouts.put(tag, new float[]{0, 0, -1, -1});
        updateView(tag, className, props);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        View view = resolveView(tag);
        float[] box = mLayouts.get(tag);
        for (int i = 0; props != null && i < LAYOUT_PROPS.length; i++) {
            if (props.hasKey(LAYOUT_PROPS[i])) {
                box[i] = props.getType(LAYOUT_PROPS[i]) == ReadableType.Number
                        ? (float) props.getDouble(LAYOUT_PROPS[i]) : (i < 2 ? 0 : -1);
            }
        }
        mManagerOfView.get(tag).updateProperties(view, props);
        if (view.getParent() != null) {
            layout(view);
        }
    }

    /** Takes out the moved and removed children (highest index first), then adds the moved and new ones in index order, then drops the removed. */
    @ReactMethod
    public void manageChildren(int viewTag, ReadableArray moveFrom, ReadableArray moveTo, ReadableArray addChildTags,
                               ReadableArray addAtIndices, ReadableArray removeFrom) {
        View parent = resolveView(viewTag);
        TreeMap<Integer, View> taken = new TreeMap<>();
        TreeMap<Integer, View> added = new TreeMap<>();
        List<View> dropped = new ArrayList<>();
        for (int i = 0; moveFrom != null && i < moveFrom.size(); i++) {
            View child = childAt(parent, moveFrom.getInt(i));
            taken.put(moveFrom.getInt(i), child);
            added.put(moveTo.getInt(i), child);
        }
        for (int i = 0; removeFrom != null && i < removeFrom.size(); i++) {
            View child = childAt(parent, removeFrom.getInt(i));
            taken.put(removeFrom.getInt(i), child);
            dropped.add(child);
        }
        for (int index : taken.descendingKeySet()) {
            ViewManager manager = mManagerOfView.get(viewTag);
            if (manager instanceof ViewGroupManager) {
                ((ViewGroupManager) manager).removeViewAt((ViewGroup) parent, index);
            } else {
                ((ViewGroup) parent).removeViewAt(index);
            }
        }
        for (int i = 0; addChildTags != null && i < addChildTags.size(); i++) {
            added.put(addAtIndices.getInt(i), resolveView(addChildTags.getInt(i)));
        }
        for (Map.Entry<Integer, View> e : added.entrySet()) {
            addChild(viewTag, parent, e.getValue(), e.getKey());
        }
        for (View view : dropped) {
            dropView(view);
        }
    }

    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        View parent = resolveView(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            addChild(viewTag, parent, resolveView(childrenTags.getInt(i)), i);
        }
    }

    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, Dynamic commandId, ReadableArray commandArgs) {
        View view = mViews.get(reactTag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to send command to a non-existing view with tag [" + reactTag + "]");
        }
        if (commandId.getType() == ReadableType.Number) {
            mManagerOfView.get(reactTag).receiveCommand(view, commandId.asInt(), commandArgs);
        } else {
            mManagerOfView.get(reactTag).receiveCommand(view, commandId.asString(), commandArgs);
        }
    }

    /** Answers (0, 0, width, height, x, y) in dp, x and y from the view's root view; no arguments for an unknown view. */
    @ReactMethod
    public void measure(int reactTag, Callback callback) {
        View view = mViews.get(reactTag);
        if (view == null) {
            callback.invoke();
            return;
        }
        View root = view;
        while (!(root instanceof RootView) && root.getParent() instanceof View) {
            root = (View) root.getParent();
        }
        int[] rootAt = new int[2];
        int[] viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(viewAt);
        float density = view.getResources().getDisplayMetrics().density;
        callback.invoke(0, 0, view.getWidth() / density, view.getHeight() / density,
                (viewAt[0] - rootAt[0]) / density, (viewAt[1] - rootAt[1]) / density);
    }

    private View resolveView(int tag) {
        View view = mViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    private View childAt(View parent, int index) {
        ViewManager manager = mManagerOfView.get(parent.getId());
        return manager instanceof ViewGroupManager
                ? ((ViewGroupManager) manager).getChildAt((ViewGroup) parent, index) : ((ViewGroup) parent).getChildAt(index);
    }

    private void addChild(int parentTag, View parent, View child, int index) {
        ViewManager manager = mManagerOfView.get(parentTag);
        if (manager instanceof ViewGroupManager) {
            ((ViewGroupManager) manager).addView((ViewGroup) parent, child, index);
        } else {
            ((ViewGroup) parent).addView(child, index);
        }
        layout(child);
    }

    /** Places the view at its left/top and sizes it, measuring it exactly as Yoga's result would be applied. */
    private void layout(View view) {
        float[] box = mLayouts.get(view.getId());
        if (box == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        ViewParent parent = view.getParent();
        int left = Math.round(box[0] * density);
        int top = Math.round(box[1] * density);
        int width = box[2] >= 0 ? Math.round(box[2] * density)
                : Math.max(0, (parent instanceof View ? ((View) parent).getWidth() : 0) - left);
        int height = box[3] >= 0 ? Math.round(box[3] * density)
                : Math.max(0, (parent instanceof View ? ((View) parent).getHeight() : 0) - top);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(left, top, left + width, top + height);
    }

    /** Forgets a removed view and its children, each told through its manager. */
    private void dropView(View view) {
        ViewManager manager = mManagerOfView.get(view.getId());
        if (manager instanceof ViewGroupManager) {
            for (int i = ((ViewGroupManager) manager).getChildCount((ViewGroup) view) - 1; i >= 0; i--) {
                dropView(((ViewGroupManager) manager).getChildAt((ViewGroup) view, i));
            }
        }
        if (manager != null) {
            manager.onDropViewInstance(view);
        }
        mViews.remove(view.getId());
        mManagerOfView.remove(view.getId());
        mLayouts.remove(view.getId());
    }
}
