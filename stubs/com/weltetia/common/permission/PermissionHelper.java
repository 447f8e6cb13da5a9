// Stand-in for the maker's permission helper (com.weltetia.common.permission, an AAR): the result
// callback's base type that the risk SDK's CameraPermissionResultCallBack extends, and the location
// permission by scene that LocationModule asks for. The maker's per-scene consent dialog and its
// bookkeeping by business id are not rebuilt: a request goes straight to Android's permission request
// (through a headless fragment that receives its answer), granted or denied.
package com.weltetia.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

public class PermissionHelper {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static abstract class PermissionResultCallBack {
    }

    public static abstract class PermissionSceneCallback {
        public abstract void onAgree();

        public abstract void onDisagree();

        public abstract void onTimeLimited();

        public void onCanceled() {
        }

        public void onIgnored() {
        }

        public void onGranted() {
        }

        public void onDenied() {
        }
    }

    public static boolean hasLocationPermissionWithScene(String businessId, String scene) {
        for (String permission : LOCATION) {
            if (Utils.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void manualRequestLocationPermissionWithScene(Activity activity, PermissionSceneCallback callback,
                                                                String scene, String businessId, String description) {
        if (hasLocationPermissionWithScene(businessId, scene)) {
            callback.onGranted();
        } else if (activity == null || activity.isFinishing()) {
            callback.onCanceled();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitAllowingStateLoss();
        }
    }

    /** Asks Android for the location permissions once added, and hands the answer on. */
    public static class RequestFragment extends Fragment {
        PermissionSceneCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(LOCATION, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (hasLocationPermissionWithScene(null, null)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
