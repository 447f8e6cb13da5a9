// Stand-in for React Native's bridge: the instance between JS and the native modules. JS calls a
// module's method by module and method name, with its arguments as JS sends them (callbacks as ids,
// a promise as two trailing ids); calls to JS (JS modules, callbacks) go to the JSReceiver that stands
// for the JS side.
package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.Collection;

public class CatalystInstance {
    /** The JS side: what Java hands to JS arrives here. */
    public interface JSReceiver {
        void callFunction(String module, String method, Object[] args);

        void invokeCallback(int callbackId, Object[] args);
    }

    private final NativeModuleRegistry mNativeModuleRegistry;
    private JSReceiver mJSReceiver;
    private boolean mDestroyed;

    public CatalystInstance(NativeModuleRegistry registry) {
        mNativeModuleRegistry = registry;
    }

    public void setJSReceiver(JSReceiver receiver) {
        mJSReceiver = receiver;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[]{moduleInterface}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    callFunction(moduleInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                    return null;
                }));
    }

    public void callFunction(String module, String method, Object[] args) {
        if (mJSReceiver != null) {
            mJSReceiver.callFunction(module, method, args);
        }
    }

    public void invokeCallback(int callbackId, Object[] args) {
        if (mJSReceiver != null) {
            mJSReceiver.invokeCallback(callbackId, args);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.getModule(nativeModuleInterface);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModuleRegistry.getModule(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModuleRegistry.getAllModules();
    }

    /** A JS call of a native module's method; a synchronous method's value is returned. */
    public Object callNativeMethod(String moduleName, String methodName, ReadableArray args) throws Exception {
        return mNativeModuleRegistry.invoke(this, moduleName, methodName, args);
    }

    public void destroy() {
        mDestroyed = true;
        for (NativeModule module : getNativeModules()) {
            module.invalidate();
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
