/*
 * Fetches authentication data for one key from the device service engine held by the
 * DeviceServiceAction singleton and exposes it in result as a one-entry map under "AUTHDATA". A
 * missing engine or a null bundle returns without assigning result, and a RemoteException is
 * rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.BaseBundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.HashMap;
import java.util.Map;

public class GetAuthDataAction extends Action {

    /**
     * Lookup key passed unchanged to engine.getAuthData; set through the constructor.
     */
    public String key;

    public GetAuthDataAction(String key) {
        this.key = key;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {

        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            BaseBundle b = null;
            if (engine != null) {
                b = engine.getAuthData(key);
            }
            if (b == null) {
                return;
            }

            Map<String, Object> map = new HashMap<>();
            String value = b.getString("AUTHDATA");
            // A missing "AUTHDATA" entry is stored as an empty string, so whenever result is set
            // the map holds a non-null value.
            map.put("AUTHDATA", (value == null) ? "" : value);
            result = map;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }

}
