/*
 * Implemented by the app; JDReactPermissionModule forwards each JS call here with the current
 * activity and callbacks to answer through.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;

import com.weltetia.common.jdreactFramework.JDCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Native side of JDReactPermissionModule: checks and requests runtime permissions for JS.
 */
public interface NativePermissionListener {
    void getPermissionStatus(HashMap params, JDCallback success, JDCallback fail, Activity activity);

    /**
     * The permissions arrive as the JS array's list, or null when JS passed none.
     */
    void requestPermission(Activity activity, List permissions, JDCallback success, JDCallback fail);

    void newRequestPermission(Activity activity, HashMap params, JDCallback success, JDCallback fail);
}
