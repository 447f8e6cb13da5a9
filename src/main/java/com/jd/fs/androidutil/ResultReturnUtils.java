package com.jd.fs.androidutil;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

/**
 * react-native 与原生互相传递
 * 事件监听 - 发送事件 相关工具函数
 */
public class ResultReturnUtils {
    /**
     * 构建通用返回值
     * @param code 全局返回状态码 -1 失败， 0 成功
     * @param message 消息
     */
    public static WritableMap buildResultMap(int code,String message){
        // Every result carries code and message; the data key is added by the callers below.
        WritableMap result = Arguments.createMap();
        result.putString("message",message);
        result.putInt("code",code);
        return result;
    }

    /**
     * 构建通用返回值 给data赋值
     */
    public static void putData(WritableMap map,Object data){
        // Only these six types are recognised; a Long, Float or null falls through, e.g. passing
        // 5L sends data as null.
        if (data instanceof Boolean) {
            boolean result = ((Boolean) data).booleanValue();
            map.putBoolean("data", result);
        } else if (data instanceof Double) {
            double result = ((Double) data).doubleValue();
            map.putDouble("data", result);
        }else if (data instanceof Integer) {
            int result = ((Integer) data).intValue();
            map.putInt("data", result);
        }else if (data instanceof String) {
            String result = (String) data;
            map.putString("data", result);
        }else if (data instanceof WritableArray) {
            WritableArray result = (WritableArray) data;
            map.putArray("data", result);
        }else if (data instanceof WritableMap) {
            WritableMap result = (WritableMap) data;
            map.putMap("data", result);
        }else {
            LogUtils.iTag("handleReturnData","data类型未识别，返回null");
            map.putNull("data");
        }
    }

    /**
     * 通用promise返回结果
     * @param promise react-native 回调参数
     * @param isSuccess 回调是否成功
     * @param successMessage 成功消息，为空用默认成功消息
     * @param failMessage 失败消息，为空用默认失败消息
     */
    public static void resolveWithDefault(Context context, Promise promise, boolean isSuccess, @Nullable String successMessage, @Nullable String failMessage){
        int code = -1;
        String message = "";

        // A null or empty message falls back to a string resource, e.g. "" on success uses
        // androidutil_microapp_success.
        if (isSuccess) {
            code = 0;
            // 成功
            if (TextUtils.isEmpty(successMessage)) {
                message = context.getString(R.string.androidutil_microapp_success);
            } else {
                message = successMessage;
            }
        } else {
            code = -1;
            if (TextUtils.isEmpty(failMessage)) {
                message = context.getString(R.string.androidutil_microapp_fail);
            } else {
                message = failMessage;
            }
        }

        // Always resolves; isSuccess only selects code 0 or -1.
        promise.resolve(buildResultMap(code, message));
    }

    /**
     * 异常统一收口
     * @param e 异常
     */
    public static void resolveException(Promise promise, int code, Exception e){
        // Errors are resolved, not rejected, so JavaScript sees them through code; the message
        // embeds e.toString(), which includes the exception class name.
        promise.resolve(buildResultMap(code, "发生异常："+e.toString()));
    }

    /**
     * 封装可以只传递消息的返回
     * @param code 返回状态码 0 成功，其他失败
     * @param message 返回消息
     */
    public static void resolveMessage(Promise promise, int code,String message) {
        // Unlike the resolve variants below, no data key is sent.
        promise.resolve(buildResultMap(code, message));
    }

    /**
     * 封装回调Int数据
     * @param code 返回状态码 0 成功，其他失败
     * @param message 返回消息
     * @param data 返回数据
     */
    public static void resolveInt(Promise promise, int code,String message, int data) {
        WritableMap result = buildResultMap(code, message);
        result.putInt("data", data);
        promise.resolve(result);
    }

    /**
     * 封装回调Array数据
     * @param code 返回状态码 0 成功，其他失败
     * @param message 返回消息
     * @param data 返回数据
     */
    public static void resolveArray(Promise promise, int code,String message, WritableArray data) {
        WritableMap result = buildResultMap(code, message);
        result.putArray("data", data);
        promise.resolve(result);
    }

    /**
     * 封装回调Map数据
     * @param code 返回状态码 0 成功，其他失败
     * @param message 返回消息
     * @param data 返回数据
     */
    public static void resolveMap(Promise promise, int code,String message, WritableMap data) {
        WritableMap result = buildResultMap(code, message);
        result.putMap("data", data);
        promise.resolve(result);
    }

    /**
     * 封装回调String数据
     * @param code 返回状态码 0 成功，其他失败
     * @param message 返回消息
     * @param data 返回数据
     */
    public static void resolveString(Promise promise, int code,String message, String data) {
        WritableMap result = buildResultMap(code, message);
        result.putString("data", data);
        promise.resolve(result);
    }

    /**
     * 发送事件
     * 让js侧可以接收通知
     *
     * @param eventName 事件名
     * @param code 成功还是失败
     * @param message 返回消息
     * @param data 可以不传，null
     */
    public static void sendEvent(ReactContext reactContext, String eventName, int code, String message, @Nullable Object data) {
        // Any failure while building or emitting is printed and swallowed, so callers never see
        // it.
        try {
            // 要求传递的参数信息
            WritableMap params = buildResultMap(code, message);
            // 增加data react回传数据 string int double map arr
            putData(params,data);
            // 发送事件
            emitEvent(reactContext,eventName,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void emitEvent(ReactContext reactContext,String eventName,WritableMap params) {
        // Broadcasts to every JavaScript listener for eventName, with no reply or delivery check.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
