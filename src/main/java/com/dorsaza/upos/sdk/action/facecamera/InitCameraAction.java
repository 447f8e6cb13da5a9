/*
 * Asks the face camera to start detection with params and keeps the returned code in result, or
 * sets -1 when the engine or camera is unavailable.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InitCameraAction extends Action {

	public Bundle params;

	@Override
	public void execute(String msg) throws CallServiceException {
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
			result = camera.startDetection(params);
			// log text is built but not emitted
			new StringBuilder().append("InitCameraAction result:").append(result);
		} catch (Exception e) {
			// Any exception, not just RemoteException, is rethrown as CallServiceException, and
			// result keeps whatever value it held before the call.
			throw new CallServiceException();
		}
	}

}
