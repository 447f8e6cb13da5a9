// Stand-in for React Native's bridge: a package of JSI modules (wired only; JSI needs the JS engine).
package com.facebook.react.bridge;

import java.util.List;

public interface JSIModulePackage {
    List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext);
}
