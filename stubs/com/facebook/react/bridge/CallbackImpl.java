// Stand-in for React Native's bridge: a JS callback by its id; invoking it hands the arguments back to JS
// through the instance.
package com.facebook.react.bridge;

public final class CallbackImpl implements Callback {
    private final CatalystInstance mJSInstance;
    private final int mCallbackId;
    private boolean mInvoked;

    public CallbackImpl(CatalystInstance jsInstance, int callbackId) {
        mJSInstance = jsInstance;
        mCallbackId = callbackId;
    }

    @Override
    public void invoke(Object... args) {
        if (mInvoked) {
            throw new RuntimeException("Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
        }
        mJSInstance.invokeCallback(mCallbackId, args);
        mInvoked = true;
    }
}
