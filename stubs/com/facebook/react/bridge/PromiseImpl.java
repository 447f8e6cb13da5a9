// Stand-in for React Native's bridge: a promise as the pair of JS callbacks (resolve, reject); a
// rejection hands JS an error map with code and message.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String ERROR_DEFAULT_CODE = "EUNSPECIFIED";
    private static final String ERROR_DEFAULT_MESSAGE = "Error not specified.";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
            mResolve = null;
            mReject = null;
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable);
    }

    @Override
    public void reject(String message) {
        reject(null, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        if (mReject == null) {
            mResolve = null;
            return;
        }
        // The error map holds only code and message. React Native's PromiseImpl also puts userInfo
        // and, from the throwable, a nativeStackAndroid stack trace.
        WritableMap error = Arguments.createMap();
        error.putString("code", code != null ? code : ERROR_DEFAULT_CODE);
        if (message != null) {
            error.putString("message", message);
        } else if (throwable != null) {
            error.putString("message", throwable.getMessage());
        } else {
            error.putString("message", ERROR_DEFAULT_MESSAGE);
        }
        mReject.invoke(error);
        mResolve = null;
        mReject = null;
    }
}
