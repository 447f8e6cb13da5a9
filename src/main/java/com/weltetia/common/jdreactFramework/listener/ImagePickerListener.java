package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.common.jdreactFramework.JDCallback;

import java.util.HashMap;

/**
 * Native side of the image picker: an image from the album or the camera.
 */
public interface ImagePickerListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();

    void pickFromAlbum(HashMap map, JDCallback successCallback, JDCallback errorCallback, Activity activity);

    void pickFromCamera(HashMap map, JDCallback successCallback, JDCallback errorCallback, Activity activity);
}
