/*
 * React Native module, registered under the name RNFsJDPayModule, that gives JavaScript four
 * payment entry points: service setup, bill list, refund and payment. In this build each one
 * ignores its options. Each resolves its promise at once through
 * FsJDCashierPayManager.resolvePromise, with code -1, a fixed message and no data field.
 */
package com.jd.fs.JDIDogaPos.FsJDPay;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.JDIDogaPos.FsJDPay.manager.FsJDCashierPayManager;

public class RNFsJDPayModule extends ReactContextBaseJavaModule {
  private static final String TAG = "RNFsJDPayModule";
  private final ReactApplicationContext reactContext;

  public RNFsJDPayModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript finds the module by this exact string, so renaming it breaks callers on the JS
    // side.
    return "RNFsJDPayModule";
  }

  /**
   * 打开组件服务
   */
  @ReactMethod
  public void openJDPaySet(ReadableMap options, Promise promise) {
    // The promise is resolved rather than rejected, so JS callers have to read code -1 instead of
    // catching an error.
    FsJDCashierPayManager.resolvePromise(promise, -1, "本版本数科支付组件为APP特供，请勿在PDA包使用！！！", null);
  }

  /**
   * 打开账单列表
   */
  @ReactMethod
  public void openJDPayListPage(ReadableMap options, Promise promise) {
    FsJDCashierPayManager.resolvePromise(promise, -1, "本版本数科支付组件为APP特供，请勿在PDA包使用！！！", null);
  }

  /**
   * 发起退货
   */
  @ReactMethod
  public void openJDPayRefund(ReadableMap options, Promise promise) {
    FsJDCashierPayManager.resolvePromise(promise, -1, "本版本数科支付组件为APP特供，请勿在PDA包使用！！！", null);
  }

  /**
   * 支付
   */
  @ReactMethod
  public void doJDPay(ReadableMap options, Promise promise) {
    FsJDCashierPayManager.resolvePromise(promise, -1, "本版本数科支付组件为APP特供，请勿在PDA包使用！！！", null);
  }

}
