/*
 * Reads the PinPad's device-info bundle and copies its ICKSN, PINKSN and TKKSN strings into a new
 * map stored in result. The remote part runs inside the try block, and the map is built only after
 * a bundle is obtained. A missing engine, PinPad or bundle therefore leaves result untouched.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.BaseBundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * This action is to Get ksn related information, such as icKsn, pinKsn and tkKsn.
 */
public class GetKsnInfoAction extends Action {
    @Override
    public void execute(String appName) throws CallServiceException {
        // Declared outside the try block so the bundle can be read after the remote call has
        // finished.
        BaseBundle bundle;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                return;
            }

            bundle = pinPad.getDeviceInfo();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
        // A null bundle ends here with no map, which is distinct from a map of empty strings.
        if (bundle == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        String strIcKsn = bundle.getString("ICKSN");
        // A key absent from the bundle is stored as an empty string, so every map placed in result
        // holds all three keys.
        map.put("ICKSN", strIcKsn == null ? "" : strIcKsn);
        String strPinKsn = bundle.getString("PINKSN");
        map.put("PINKSN", strPinKsn == null ? "" : strPinKsn);
        String strTkKsn = bundle.getString("TKKSN");
        map.put("TKKSN", strTkKsn == null ? "" : strTkKsn);

        // result is assigned only on this path, once the map is complete.
        result = map;
    }
}
