/*
 * Converts the engine's parameter bundle into a JSONObject with one property per bundle key and
 * stores it in result. No engine or a null bundle returns without assigning result, and a
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.BaseBundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class GetParamsJsonAction extends Action {
    @Override
    public void execute(String serviceName) throws CallServiceException {
        BaseBundle bundle = null;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine != null) {
                bundle = engine.getParams();
            }
            if (bundle == null) {
                return;
            }
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                try {
                    // Each value is cast to String, so a non-String value throws
                    // ClassCastException, which this catch does not handle; a JSONException is
                    // only printed, that key is skipped and the loop goes on.
                    json.put(key, (String) bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result = json;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
