/*
 * Probes camera access off the main thread and posts the outcome to the callback through the
 * handler. cameraTest, handler and callback must all be set before start.
 */
package com.selroza.risk.jdcn.common.permisson;

import android.os.Handler;

class CameraTestThread extends Thread{

    public FsCameraTest cameraTest;
    public Handler handler;
    public IFsPermissionTestCallback callback;

    @Override
    public void run() {
        super.run();

        try{
            final boolean granted = cameraTest.testCameraAccess();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Status 0 with reason 0 reports access, and -1 with reason 2 reports a failed
                    // probe.
                    if (granted) {
                        callback.onResult(0, 0);
                    } else {
                        callback.onResult(-1, 2);
                    }
                }
            });

        }catch (Throwable throwable){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reason 1 marks an exception thrown by the probe itself.
                    callback.onResult(-1, 1);
                }
            });
        }

    }
}
