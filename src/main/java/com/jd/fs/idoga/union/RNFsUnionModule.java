/*
 * Bridges the Union SDK into React Native under the name RNFsUnionModule, through two
 * promise-based calls. initUnion reads optional fields from the JS options map and hands them to
 * UnionSdk.initialize, which needs a provider registered beforehand and a non-empty token;
 * anything it throws becomes an INIT_UNION_ERROR rejection. jumpUnion copies the JS params into a
 * Bundle and passes it, together with the current Activity, to JdUnionJumpHelper.dispatchJump. The
 * promise is then settled from the callback: openUrl rejects with the message, and jump resolves
 * with desUrl and skuId.
 */
package com.jd.fs.idoga.union;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.weltetia.union.common.helper.JdUnionJumpHelper;
import com.weltetia.union.dependency.IJumpDispatchCallBack;

/**
 * Union SDK RN 桥接模块
 * 支持 Union 初始化、Activity跳转
 */
public class RNFsUnionModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNFsUnionModule";
    private final ReactApplicationContext reactContext;

    public RNFsUnionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "RNFsUnionModule";
    }

    // ═══════════════════════════════════════════════════════════════
    // 公开方法入口
    // ═══════════════════════════════════════════════════════════════

    /**
     * 初始化 Union SDK
     * @param options 可选参数 { debug: boolean, token: string, appFlag: string, uaExtra: string }
     *                token 为空时初始化失败
     * @param promise 回调 resolve(true) / reject
     */
    @ReactMethod
    public void initUnion(@Nullable ReadableMap options, Promise promise) {
        try {
            // Each field is read only when options is non-null and has the key, so a missing map
            // or key gives debug false and null strings. A null token then makes initialize throw
            // IllegalArgumentException, which the catch turns into a rejection.
            boolean debug = options != null && options.hasKey("debug") && options.getBoolean("debug");
            String token = options != null && options.hasKey("token") ? options.getString("token") : null;
            String appFlag = options != null && options.hasKey("appFlag") ? options.getString("appFlag") : null;
            String uaExtra = options != null && options.hasKey("uaExtra") ? options.getString("uaExtra") : null;
            // initialize returns early without error if the SDK already reports itself
            // initialized. A repeat call therefore resolves true even when its options differ from
            // the first call's.
            UnionSdk.initialize(
                    reactContext.getApplicationContext(),
                    debug, token,
                    appFlag, uaExtra
            );
            promise.resolve(true);
        } catch (Exception e) {
            LogUtils.e(TAG, "initUnion error", e);
            promise.reject("INIT_UNION_ERROR", e.getMessage());
        }
    }

    /**
     * 跳转到 Union SDK 页面（Activity 页面）
     * @param params 跳转参数，格式与 bundle 中使用的 key 一致：
     *               { url, coldOrHot, ref, isFromMInside, packageName,
     *                 rnModuleName, type_quick_channel, request_post, from,
     *                 M_sourceFrom, unionSource, uawakeId, uAdSrc,
     *                 keyword, ext, extParam }
     * @param isFromMInside 是否从 M 内跳转（由 RN 端传入）
     * @param coldOrHot     冷热启动标识
     * @param promise       回调 resolve({ desUrl, skuId }) / reject
     */
    @ReactMethod
    public void jumpUnion(ReadableMap params, boolean isFromMInside, int coldOrHot, Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            // Without an Activity, the promise is rejected before any bundle is built or any SDK
            // call is made.
            if (activity == null) {
                LogUtils.w(TAG, "jumpUnion: getCurrentActivity() is null");
                promise.reject("JUMP_UNION_ERROR", "Activity is null");
                return;
            }

            // A null params map yields an empty Bundle, and the jump still proceeds.
            Bundle bundle = buildBundle(params);

            // isFromMInside and coldOrHot are forwarded as arguments here, and they may also
            // appear as bundle keys from params. After this call the promise is settled only from
            // inside the callback below, not on return.
            JdUnionJumpHelper.dispatchJump(
                    activity,
                    null,
                    bundle,
                    isFromMInside,
                    coldOrHot,
                    new IJumpDispatchCallBack() {
                        // This is treated as the failure path, as in UnionSdk's default callback,
                        // which labels it onFailed. It uses the same error code as thrown
                        // exceptions, so JS cannot tell the two apart by code.
                        @Override
                        public void openUrl(Context context, String message) {
                            promise.reject("JUMP_UNION_ERROR", message);
                        }

                        // Only desUrl and skuId reach JS; cpsUrl and extBundle are not forwarded.
                        @Override
                        public void jump(Context context, String cpsUrl, String desUrl,
                                      Bundle extBundle, String skuId) {
                            WritableMap result = Arguments.createMap();
                            result.putString("desUrl", desUrl);
                            result.putString("skuId", skuId);
                            promise.resolve(result);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(TAG, "jumpUnion error", e);
            promise.reject("JUMP_UNION_ERROR", e.getMessage());
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 私有：参数组装
    // ═══════════════════════════════════════════════════════════════

    /**
     * 将 JS 的 ReadableMap 转换为 Java 的 Bundle
     * key 与 bundle 中使用的 key 一致，透传不做转换
     */
    private Bundle buildBundle(ReadableMap map) {
        // Keys are copied one at a time under the same name, each with the typed getter it
        // expects. Keys not listed are ignored, so a new jump parameter needs its own line here.
        Bundle bundle = new Bundle();
        if (map == null) return bundle;

        // 跳转
        if (map.hasKey("url")) bundle.putString("url", map.getString("url"));
        if (map.hasKey("coldOrHot")) bundle.putInt("coldOrHot", map.getInt("coldOrHot"));
        if (map.hasKey("ref")) bundle.putString("ref", map.getString("ref"));
        if (map.hasKey("isFromMInside")) bundle.putBoolean("isFromMInside", map.getBoolean("isFromMInside"));
        if (map.hasKey("packageName")) bundle.putString("packageName", map.getString("packageName"));
        if (map.hasKey("rnModuleName")) bundle.putString("rnModuleName", map.getString("rnModuleName"));
        if (map.hasKey("type_quick_channel")) bundle.putBoolean("type_quick_channel", map.getBoolean("type_quick_channel"));
        if (map.hasKey("request_post")) bundle.putBoolean("request_post", map.getBoolean("request_post"));
        if (map.hasKey("from")) bundle.putString("from", map.getString("from"));
        if (map.hasKey("M_sourceFrom")) bundle.putString("M_sourceFrom", map.getString("M_sourceFrom"));
        if (map.hasKey("unionSource")) bundle.putString("unionSource", map.getString("unionSource"));
        if (map.hasKey("uawakeId")) bundle.putString("uawakeId", map.getString("uawakeId"));
        if (map.hasKey("uAdSrc")) bundle.putString("uAdSrc", map.getString("uAdSrc"));

        // 搜索
        if (map.hasKey("keyword")) bundle.putString("keyword", map.getString("keyword"));
        if (map.hasKey("ext")) bundle.putString("ext", map.getString("ext"));
        if (map.hasKey("extParam")) bundle.putString("extParam", map.getString("extParam"));

        // The bundle holds only the keys present in the map; absent keys stay unset rather than
        // being stored as null.
        return bundle;
    }
}
