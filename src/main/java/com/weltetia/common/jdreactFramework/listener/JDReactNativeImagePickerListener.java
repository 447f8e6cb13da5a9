/*
 * Routes image-pick requests from the React bridge to ImagePicker, for both the album and the
 * camera. Each pick first resolves an activity, falling back to the helper's current activity. It
 * then reads an optional "crop" flag from the request map and sends the picker's result, with its
 * image path, to either the success or the error callback. Activity results and teardown go
 * straight to ImagePicker.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.AresCommonUtils;
import com.weltetia.jdreact.plugin.photoPicker.ImagePicker;

import java.util.HashMap;

public class JDReactNativeImagePickerListener implements ImagePickerListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded unfiltered; no requestCode check is done at this
        // level.
        ImagePicker.handleActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        ImagePicker.release();
    }
    @Override
    public void pickFromAlbum(HashMap map, final JDCallback successCallback, final JDCallback errorCallback, Activity activity) {
        // With no activity from the caller, the helper's current one is used; if that is null too,
        // errorCallback fires with no arguments and no picker opens.
        if (activity == null) {
            activity = JDReactHelper.newInstance().getCurrentMyActivity();
        }
        if (activity == null) {
            AresCommonUtils.invokeCallback(errorCallback);
            return;
        }
        boolean isCrop = false;
        // Crop is on only when the map holds "crop" mapped to true, e.g. {"crop": true}; a null
        // map or missing key leaves it off.
        if (map != null && map.containsKey("crop") && (boolean) map.get("crop")) {
            isCrop = true;
        }
        ImagePicker.pickFromAlbum(activity, isCrop, new ImagePicker.PickImageCallback() {
            @Override
            public void onPickImage(boolean success, String imgPath) {
                // Both outcomes pass imgPath, whatever the picker supplied, to the matching
                // callback.
                if (success) {
                    AresCommonUtils.invokeCallback(successCallback, imgPath);
                } else {
                    AresCommonUtils.invokeCallback(errorCallback, imgPath);
                }
            }
        });
    }
    @Override
    public void pickFromCamera(HashMap map, final JDCallback successCallback, final JDCallback errorCallback, Activity activity) {
        if (activity == null) {
            activity = JDReactHelper.newInstance().getCurrentMyActivity();
        }
        if (activity == null) {
            AresCommonUtils.invokeCallback(errorCallback);
            return;
        }
        boolean isCrop = false;
        if (map != null && map.containsKey("crop") && (boolean) map.get("crop")) {
            isCrop = true;
        }
        ImagePicker.pickFromCamera(activity, isCrop, new ImagePicker.PickImageCallback() {
            @Override
            public void onPickImage(boolean success, String imgPath) {
                if (success) {
                    AresCommonUtils.invokeCallback(successCallback, imgPath);
                } else {
                    AresCommonUtils.invokeCallback(errorCallback, imgPath);
                }
            }
        });
    }
}
