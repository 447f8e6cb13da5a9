/*
 * Turns wjlogin SDK callback results into maps that resolve React Native promises, and sends
 * native events to JS. Every path, whether success, error or fail, ends in resolvePromise, which
 * always resolves the promise with code, message, data and function fields and never rejects it,
 * so JS callers must check code. The reject helpers log the SDK's own error or reply code and pass
 * the caller's JDLoginErrorCode through. createCommonCallbackWithCodes binds those helpers to an
 * OnCommonCallback and leaves success to a CommonSuccessCallback.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.weltetia.sdk.talos.LogX;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * jd.wjlogin_sdk回调处理工具
 */
public class JdLoginUtil {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Formats a byte as lowercase hex with no leading zero on the high nibble. 0x1A gives "0x1a",
     * 5 gives "0x5", and -1 gives "0xff" because the masks drop the sign-extended bits added by
     * the int promotion.
     */
    public static String toHexString(byte b) {
        StringBuilder sb = new StringBuilder();
        sb.append("" + b);
        if (sb.toString().startsWith("0x")) {
            return sb.toString();
        }
        if (HEX_DIGITS[(b & 0xf0) >> 4] == '0') {
            return "0x" + HEX_DIGITS[(b & 0x0f)];
        }
        return "0x" + HEX_DIGITS[(b & 0xf0) >> 4] + HEX_DIGITS[(b & 0x0f)];
    }

    public static void rejectWithError(String functionName, final Promise promise, ErrorResult errorResult) {
        rejectWithErrorCode(functionName, JDLoginErrorCode.ERROR_1, promise, errorResult);
    }

    public static void rejectWithErrorCode(String functionName, Integer errorCode, final Promise promise, ErrorResult errorResult) {
        // Only the log line carries the SDK's own error code and exception. JS receives the
        // errorCode argument, the SDK message and null data.
        LogX.error("京东登录", "【" + functionName + "】errorCode：" + errorResult.getErrorCode() + "; 信息：" + errorResult.getErrorMsg(), errorResult.getException());
        resolvePromise(functionName, promise, errorCode, errorResult.getErrorMsg(), null);
    }

    public static void rejectWithFail(String functionName, final Promise promise, FailResult failResult) {
        rejectWithFailCode(functionName, JDLoginErrorCode.ERROR_2, promise, failResult);
    }

    /**
     * Unlike the error path, this sends the SDK reply code to JS as a hex string under
     * data.replyCode, in a fresh map.
     */
    public static void rejectWithFailCode(String functionName, Integer errorCode, final Promise promise, FailResult failResult) {
        String replyCode = toHexString(failResult.getReplyCode());
        LogX.warn("京东登录", "【" + functionName + "】replyCode：" + replyCode + "; 信息：" + failResult.getMessage());
        WritableMap data = Arguments.createMap();
        data.putString("replyCode", replyCode);
        resolvePromise(functionName, promise, errorCode, failResult.getMessage(), data);
    }

    /**
     * Works like rejectWithFailCode but writes replyCode into the caller's map, so any extra
     * fields there travel along. An existing replyCode key is overwritten.
     */
    public static void rejectWithFailMap(String functionName, Integer errorCode, final Promise promise, FailResult failResult, @Nonnull WritableMap data) {
        String replyCode = toHexString(failResult.getReplyCode());
        LogX.warn("京东登录", "【" + functionName + "】replyCode：" + replyCode + "; 信息：" + failResult.getMessage());
        data.putString("replyCode", replyCode);
        resolvePromise(functionName, promise, errorCode, failResult.getMessage(), data);
    }

    public static void resolveSuccess(String functionName, final Promise promise, String message, WritableMap data) {
        LogX.info("京东登录", "【" + functionName + "】成功：" + message);
        resolvePromise(functionName, promise, JDLoginErrorCode.SUCCESS, message, data);
    }

    public static OnCommonCallback createCommonCallback(String functionName, Promise promise, CommonSuccessCallback callback) {
        return createCommonCallbackWithCodes(functionName, promise, JDLoginErrorCode.ERROR_1, JDLoginErrorCode.ERROR_2, callback);
    }

    /**
     * errorCode is used for onError and failCode for onFail. Success handling is left entirely
     * to the callback.
     */
    public static OnCommonCallback createCommonCallbackWithCodes(String functionName, Promise promise, Integer errorCode, Integer failCode, CommonSuccessCallback callback) {
        return new OnCommonCallback() {
            @Override
            public void onSuccess() {
                callback.handleSuccess(functionName, promise);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                rejectWithErrorCode(functionName, errorCode, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                rejectWithFailCode(functionName, failCode, promise, failResult);
            }
        };
    }


    /**
     * With a null promise the map is built and dropped, so nothing reaches JS. Null data gives a
     * null data field.
     */
    public static void resolvePromise(String functionName, Promise promise, Integer errorCode, String msg, WritableMap data) {
        WritableMap ret = Arguments.createMap();
        ret.putInt("code", errorCode);
        ret.putString("message", msg);
        ret.putMap("data", data);
        ret.putString("function", functionName);
        if (promise != null) {
            promise.resolve(ret);
        }
    }

    public static void emitEvent(ReactContext reactContext, String eventName, @Nullable WritableMap data) {
        // A method for emitting from the native side to JS.
        try {
            LogX.info("京东登录", "发送事件给RN，事件名：" + eventName);
            // Any exception from looking up the emitter or emitting is logged and swallowed, so
            // callers never see an emit failure.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        } catch (Exception e) {
            LogX.error("京东登录", e);
        }
    }

    /**
     * Receives the function name and promise bound in createCommonCallbackWithCodes. It must
     * resolve the promise itself, because the common callback adds nothing on success.
     */
    public interface CommonSuccessCallback {
        void handleSuccess(String functionName, Promise promise);
    }
}
