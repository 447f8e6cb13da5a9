/*
 * Reads the face camera's status code into result, giving -1 when the engine or camera is absent,
 * and rethrows a RemoteException as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class StopFaceDetectAction extends Action {

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                result = -1;
                return;
            }
            FaceCamera camera = engine.getFaceCamera();
            if (camera == null) {
                result = -1;
                return;
            }
            result = camera.getStatus();
            // log text is built but not emitted
            new StringBuilder().append("StopFaceDetectAction result:").append(result);
        } catch (RemoteException e) {
            // result keeps its earlier value when the remote call fails.
            throw new CallServiceException();
        }
    }
}
