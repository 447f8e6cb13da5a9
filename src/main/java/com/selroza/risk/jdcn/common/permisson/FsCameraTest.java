/*
 * Tests camera access by opening the default camera, writing its own parameters back and starting
 * a preview with a no-op frame callback. On any failure it falls back to the package manager's
 * camera feature check. The camera is stopped and released whenever it was opened.
 */
package com.selroza.risk.jdcn.common.permisson;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.lang.ref.WeakReference;

public class FsCameraTest implements FsPermissionTest{

    /**
     * Shared no-op callback that gives the preview a frame consumer; each frame is discarded.
     */
    public static final Camera.PreviewCallback EMPTY_PREVIEW_CALLBACK = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

        }
    };

    /**
     * Held weakly so the test does not keep the context alive; it may already be cleared when a
     * failure is handled.
     */
    public WeakReference<Context> contextRef;

    public boolean testCameraAccess() throws Throwable {

        Camera camera = null;
        boolean available = false;
        try{
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            camera.setPreviewCallback(EMPTY_PREVIEW_CALLBACK);
            camera.startPreview();
            available = true;
        }catch (Throwable e){
            // preview failed: only a device without a camera counts as passed
            Context context = contextRef.get();
            // If the weak context has been cleared, the result stays false.
            if(context != null){
                boolean hasCameraFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
                available = !hasCameraFeature;
            }
        }finally {
            // Skipped when open itself threw, because there is then nothing to release.
            if (camera != null)
            {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
        }
        return available;
    }

}
