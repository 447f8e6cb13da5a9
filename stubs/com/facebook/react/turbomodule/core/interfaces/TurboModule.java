// Stand-in for React Native: marks a native module of the TurboModule system (here called as any module).
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {
}
