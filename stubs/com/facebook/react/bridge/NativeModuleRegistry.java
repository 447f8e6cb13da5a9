// Stand-in for React Native's bridge: the native modules by name, and the call of a @ReactMethod with
// the JS arguments converted to its parameter types as the bridge converts them.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeModuleRegistry {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public void registerModule(NativeModule module) {
        String name = module.getName();
        NativeModule existing = mModules.get(name);
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for module name " + name
                    + ". If this was your intention, set canOverrideExistingModule=true");
        }
        mModules.put(name, module);
    }

    public NativeModule getModule(String name) {
        return mModules.get(name);
    }

    public <T extends NativeModule> T getModule(Class<T> moduleInterface) {
        for (NativeModule module : mModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getAllModules() {
        return mModules.values();
    }

    Object invoke(CatalystInstance instance, String moduleName, String methodName, ReadableArray args) throws Exception {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("Native module " + moduleName + " is not registered");
        }
        Method method = null;
        // Where several public @ReactMethods share the name, the first one getMethods returns is
        // used, and that order is not fixed. React Native rejects such same-named methods when it
        // collects a module's methods.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " is not a @ReactMethod");
        }
        Class<?>[] types = method.getParameterTypes();
        int jsArgCount = 0;
        for (Class<?> type : types) {
            jsArgCount += type == Promise.class ? 2 : 1;
        }
        if (args.size() != jsArgCount) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.size()
                    + " arguments, expected " + jsArgCount);
        }
        Object[] values = new Object[types.length];
        int js = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Promise.class) {
                values[i] = new PromiseImpl(callback(instance, args, js), callback(instance, args, js + 1));
                js += 2;
                continue;
            }
            if (type == Callback.class) {
                values[i] = callback(instance, args, js);
            } else if (type == Dynamic.class) {
                values[i] = new DynamicFromArray(args, js);
            } else if (args.isNull(js)) {
                if (type.isPrimitive()) {
                    throw new IllegalArgumentException(moduleName + "." + methodName + " argument " + js + " is null");
                }
                values[i] = null;
            } else if (type == boolean.class || type == Boolean.class) {
                values[i] = args.getBoolean(js);
            } else if (type == double.class || type == Double.class) {
                values[i] = args.getDouble(js);
            } else if (type == float.class || type == Float.class) {
                values[i] = (float) args.getDouble(js);
            } else if (type == int.class || type == Integer.class) {
                values[i] = (int) args.getDouble(js);
            } else if (type == String.class) {
                values[i] = args.getString(js);
            } else if (type == ReadableMap.class) {
                values[i] = args.getMap(js);
            } else if (type == ReadableArray.class) {
                values[i] = args.getArray(js);
            } else {
                throw new IllegalArgumentException("Got unknown argument class: " + type.getSimpleName());
            }
            js++;
        }
        try {
            return method.invoke(module, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    private static Callback callback(CatalystInstance instance, ReadableArray args, int index) {
        return args.isNull(index) ? null : new CallbackImpl(instance, args.getInt(index));
    }
}
