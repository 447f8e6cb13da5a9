// Stand-in for React Native's UI manager: makes the native view of a JS component by its name, with its props, events and commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

import java.util.Map;

public abstract class ViewManager<T extends View, C> extends BaseJavaModule {
    @Override
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /**
     * Hands each prop to the manager's @ReactProp setter of its name, converted to the setter's type
     * (a null prop gives false or 0 to a primitive), then ends the update transaction.
     */
    public void updateProperties(T viewToUpdate, ReadableMap props) {
        for (Method setter : props == null ? new Method[0] : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            String name = prop.name();
            Class<?> type = setter.getParameterTypes()[1];
            boolean isNull = props.isNull(name);
            Object value;
            if (type == boolean.class || type == Boolean.class) {
                // In React Native a null prop gives the setter the default declared on its
                // @ReactProp, such as defaultBoolean or defaultInt; this stub's annotation has
                // only a name, so primitives always get false or 0 and boxed types get null.
                value = isNull ? (type == boolean.class ? false : null) : props.getBoolean(name);
            } else if (type == int.class || type == Integer.class) {
                value = isNull ? (type == int.class ? 0 : null) : props.getInt(name);
            } else if (type == float.class || type == Float.class) {
                value = isNull ? (type == float.class ? 0f : null) : (float) props.getDouble(name);
            } else if (type == double.class || type == Double.class) {
                value = isNull ? (type == double.class ? 0d : null) : props.getDouble(name);
            } else if (isNull) {
                value = null;
            } else if (type == String.class) {
                value = props.getString(name);
            } else if (type == ReadableArray.class) {
                value = props.getArray(name);
            } else {
                value = props.getMap(name);
            }
            try {
                setter.invoke(this, viewToUpdate, value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Error while updating property '" + name + "' of a view managed by: " + getName(), e);
            }
        }
        onAfterUpdateTransaction(viewToUpdate);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
