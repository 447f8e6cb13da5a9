/*
 * Builds a map from each ModuleEnum constant to its version string, reading the values from the
 * bundle returned by the engine's getModuleVersions. SDK_VER is filled with a constant instead of
 * a bundle value. With no engine or a null bundle result is not assigned, and a RemoteException
 * becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.BaseBundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

public class GetModuleVersionAction extends Action {

    @Override
    public void execute(String serviceName) throws CallServiceException {
        BaseBundle modules = null;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine != null) {
                modules = engine.getModuleVersions();
            }
            if (modules == null) {
                return;
            }

            Map<ModuleEnum, String> map = new HashMap<ModuleEnum, String>();
            for (ModuleEnum module : ModuleEnum.values()) {
                // SDK_VER always gets the fixed string here, even when the bundle carries that
                // key.
                if (module == ModuleEnum.SDK_VER) {
                    map.put(module, "2.0.1");
                } else {
                    // Bundle keys are matched by the enum's toString; a module absent from the
                    // bundle gets no map entry rather than a null value.
                    if (modules.containsKey(module.toString())) {
                        map.put(module, modules.getString(module.toString()));
                    }
                }
            }
            result = map;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }

}
