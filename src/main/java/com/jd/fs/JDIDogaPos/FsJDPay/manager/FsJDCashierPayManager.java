/*
 * Keeps a lazily created shared instance that has an empty activity-result hook. A static helper
 * resolves a React Native promise with a map holding code and msg, plus data when it is given.
 */
package com.jd.fs.JDIDogaPos.FsJDPay.manager;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

public class FsJDCashierPayManager {
  public static FsJDCashierPayManager instance;

  public static FsJDCashierPayManager getInstance() {
    // Double-checked creation: the outer test skips locking once the instance is set, and the
    // inner test stops two threads from both creating one.
    if (instance == null) {
      synchronized (FsJDCashierPayManager.class) {
        if (instance == null) {
          instance = new FsJDCashierPayManager();
        }
      }
    }
    return instance;
  }

  public void onActivityResult(int requestCode, @Nullable Intent data) {

  }

  public static void resolvePromise(Promise promise, int code, String message, WritableMap data) {
    WritableMap result = Arguments.createMap();
    result.putInt("code", code);
    result.putString("msg", message);
    // Without data, the map has no data key at all rather than a null entry.
    if (data != null) {
      result.putMap("data", data);
    }
    try {
      promise.resolve(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
