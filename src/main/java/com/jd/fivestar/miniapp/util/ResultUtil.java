/*
 * Resolves a React Native promise with a map of a numeric result code and a message; with a null
 * promise nothing is sent.
 */
package com.jd.fivestar.miniapp.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.jd.fivestar.miniapp.MiniAppManager;

import javax.annotation.Nullable;

public class ResultUtil {

    /**
     * 回调参数
     */
    public static void resolveResult(@Nullable Promise promise, ResultEnum result, String message) {
        if (promise != null) {
            WritableMap map = Arguments.createMap();
            // Only the code reaches JavaScript, not the constant's name: SUCCESS is 0 and FAIL is
            // 1.
            map.putInt("code", result.code);
            map.putString("message", message);

            promise.resolve(map);
        } else {
            if (MiniAppManager.getInstance().isDebug()) {
                String m = "FsMiniApp_" + "ResultUtil";
            }
        }
    }

    public enum ResultEnum {

        SUCCESS(0, "成功"),
        FAIL(1, "失败");

        public final int code;

        ResultEnum(int code, String message) {
            this.code = code;
        }
    }

}
