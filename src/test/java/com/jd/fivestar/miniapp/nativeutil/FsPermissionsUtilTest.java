/*
 * Tests FsPermissionsUtil.requestPermission, which is expected to start PermissionActivity as a
 * trampoline and report the outcome through a callback. The list results records callbacks in call
 * order, so each request must add exactly one entry. The grant case needs only the activity's
 * setup. The denial case also feeds a denied permission result to the activity.
 */
package com.jd.fivestar.miniapp.nativeutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jd.fivestar.miniapp.nativeutil.utils.permission.FsPermissionsUtil;
import com.jd.fivestar.miniapp.nativeutil.utils.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FsPermissionsUtilTest {
    private final List<String> results = new ArrayList<>();

    private Intent request() {
        Application app = RuntimeEnvironment.getApplication();
        FsPermissionsUtil.requestPermission(new ReactApplicationContext(app), Manifest.permission.CAMERA,
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onDenied() {
                        results.add("denied");
                    }

                    @Override
                    public void onGranted() {
                        results.add("granted");
                    }
                });
        // Pops the next activity intent the application started; this is null if requestPermission
        // started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theTrampolineReportsGrantAndDenial() {
        Intent intent = request();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // With the permission already granted, building and setting up the activity is expected to
        // report "granted" with no simulated permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        assertEquals("granted", results.get(0));

        // Denying before the second request forces the activity down the path that waits for a
        // permission result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        intent = request();
        // The test turns the showTip extra off before launching the activity.
        intent.putExtra("showTip", false);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Simulates the system's reply with the camera permission denied.
        activity.onRequestPermissionsResult(64, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", results.get(1));
        // Exactly two callbacks over the two requests, so neither request reported twice.
        assertEquals(2, results.size());
    }
}
