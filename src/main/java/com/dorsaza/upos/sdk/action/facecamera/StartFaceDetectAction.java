/*
 * Registers a fresh detection callback with the face camera and passes the first detection event
 * to the FaceDetectedListenerProxy held in cameraInitAction. execute stores the registration code
 * in result. When the engine or camera is missing, it stores -1 and delivers a null detection at
 * once. cameraInitAction must be assigned before an event arrives for the event to reach anyone.
 */
package com.dorsaza.upos.sdk.action.facecamera;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.facecamera.FaceDetectedListenerProxy;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class StartFaceDetectAction extends Action {

    /**
     * detectListener:人脸检测回调
     * */
    public OnDetectedListenWrapper detectListener;

    /**
     * 初始化回调
     * */
    public FaceDetectedListenerProxy cameraInitAction;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Each call replaces the previous wrapper, so the field always refers to the callback
            // registered last.
            detectListener = new OnDetectedListenWrapper();
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if ( engine == null) {
                result = -1;
                detectListener.onDetected(null);
                return;
            }
            FaceCamera camera = engine.getFaceCamera();
            if (camera == null) {
                result = -1;
                detectListener.onDetected(null);
                return;
            }
            result = camera.registerListener(detectListener);
            // log text is built but not emitted
            new StringBuilder().append("StartFaceDetectAction result:").append(result);
        } catch (Exception e) {
            // Any exception becomes CallServiceException; result is not reset here.
            throw new CallServiceException();
        }
    }

    public class OnDetectedListenWrapper extends OnDetectedListener.Stub {
        private OnDetectedListenWrapper() {}

        @Override
        public void onDetected(Bundle data) throws RemoteException {
            if (cameraInitAction != null) {
                cameraInitAction.onFaceDetected(data);
                // Clearing the proxy makes delivery one-shot. For example, a missing camera
                // delivers null and consumes the proxy, so later real detections are ignored until
                // cameraInitAction is set again.
                cameraInitAction = null;
            }
        }
    }

}
