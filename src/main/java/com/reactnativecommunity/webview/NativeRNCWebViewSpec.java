/*
 * An abstract React Native module spec registered under the JavaScript name "RNCWebView".
 * Subclasses implement its three methods, which are exposed to JavaScript and marked to survive
 * code stripping. Lock identifiers arrive as double because JavaScript numbers are doubles.
 */
package com.reactnativecommunity.webview;

import androidx.annotation.Nullable;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeRNCWebViewSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public static final String NAME = "RNCWebView";

  public NativeRNCWebViewSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void shouldLoadCacheWithLockIdentifier(
    boolean shouldStartLoadWithRequest,
    double lockIdentifier,
    @Nullable String html
  );

  /**
   * The answer is delivered through the Promise instead of a return value.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void isFileUploadSupported(Promise p);

  @ReactMethod
  @DoNotStrip
  public abstract void shouldStartLoadWithLockIdentifier(
    boolean shouldStart,
    double lockIdentifier
  );
}
