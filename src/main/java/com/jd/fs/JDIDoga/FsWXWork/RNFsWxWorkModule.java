/*
 * Exposes three promise-based calls to JavaScript under the name returned by getName: SDK setup,
 * an install check and a share request. initSDK writes the shared IwwapiManager state that the
 * other two read. doWXWorkShare hands the options and the promise to ShareUtils, which resolves
 * the promise later.
 */
package com.jd.fs.JDIDoga.FsWXWork;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.JDIDoga.FsWXWork.util.ShareUtils;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;

public class RNFsWxWorkModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNFsWxWorkModule(ReactApplicationContext reactContext) {
    super(reactContext);
      this.reactContext = reactContext;

  }

  @Override
  public String getName() {
    return "RNFsWxWork";
  }

  /**
   * Stores the identifiers and the app's label resource id, creates the SDK handle, and resolves
   * with the boolean returned by registering the corp id.
   */
  @ReactMethod
  public void initSDK(String corpId,String appId,String agentId,final Promise promise) {
     ReactApplicationContext applicationContext = reactContext;
     IwwapiManager sManager = IwwapiManager.getInstance();
     sManager.appId = appId;
     sManager.agentId = agentId;
     sManager.appLabelRes = applicationContext.getApplicationInfo().labelRes;
     IWWAPI api = WWAPIFactory.createWWAPI(applicationContext);
     sManager.api = api;
     boolean result = api.registerApp(corpId);

     promise.resolve(result);

  }

  /**
   * Needs initSDK to have run first, since the handle is null until then.
   */
  @ReactMethod
  public void checkWxWorkInstalled(final Promise promise) {
     boolean result = IwwapiManager.getInstance().api.isWWAppInstalled();
     promise.resolve(result);
  }

  /**
   * The promise is resolved inside ShareUtils, for images later and from a background thread.
   */
  @ReactMethod
  public void doWXWorkShare(ReadableMap shareOptions,final Promise promise) {
     ShareUtils.share(reactContext, shareOptions, promise);
  }
}
