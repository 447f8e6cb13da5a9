/*
 * Supplies React Native with one JSI module spec, which builds the Fabric UIManager provider.
 * Subclasses supply the ReactInstanceManager. Each time a provider is requested, the nested spec
 * registers default components into a new ComponentFactory and gets view managers from that
 * instance manager. It then passes both, with the default config, to FabricJSIModuleProvider. No
 * provider is produced while the instance manager is absent.
 */
package com.weltetia.common.jdreactFramework;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.Collections;
import java.util.List;

public abstract class JDReactJSIModulePackage implements JSIModulePackage {

    @Override
    public List<JSIModuleSpec> getJSIModules(final ReactApplicationContext reactApplicationContext,
                                             final JavaScriptContextHolder jsContext) {
        // The one-element list is immutable, so Fabric is the only JSI module this package
        // contributes.
        return Collections.<JSIModuleSpec>singletonList(new JSIModuleForFabric(reactApplicationContext));
    }

    /**
     * Read again on every provider request rather than cached; returning null makes the spec yield
     * a null provider.
     */
    public abstract ReactInstanceManager getInstanceManager();

    /**
     * Declared as an inner class so it can call the enclosing package's getInstanceManager().
     */
    public class JSIModuleForFabric implements JSIModuleSpec<UIManager> {
        private ReactApplicationContext reactApplicationContext;
        public JSIModuleForFabric(ReactApplicationContext reactApplicationContext){
            this.reactApplicationContext = reactApplicationContext;
        }
        @Override
        public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            // Guards both later calls on the instance manager, so a missing manager yields null
            // instead of a NullPointerException.
            if(getInstanceManager() == null){
                return null;
            }
            final ComponentFactory componentFactory = new ComponentFactory();
            // Default components must be in the factory before the factory is handed to the
            // provider below.
            DefaultComponentsRegistry.register(componentFactory);

            List<ViewManager> viewManagers =
                    getInstanceManager().getOrCreateViewManagers(reactApplicationContext);
            final ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(viewManagers);

            return new FabricJSIModuleProvider(
                    reactApplicationContext,
                    componentFactory,
                    ReactNativeConfig.DEFAULT_CONFIG,
                    viewManagerRegistry);
        }

        @Override
        public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
        }
    }
}
