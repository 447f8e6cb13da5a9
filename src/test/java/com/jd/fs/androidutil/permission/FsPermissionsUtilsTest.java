/*
 * Checks that asking for a permission with only the Application as context starts
 * PermissionActivity, and that the caller's callback is still answered after that activity is
 * recreated. The test takes the started intent from the shadow application, builds the activity
 * from it, recreates it to mimic a rotation, grants CAMERA and delivers the result with request
 * code 0x40 directly. The answers must read exactly "granted", so onGranted runs once and onDenied
 * never runs.
 */
package com.jd.fs.androidutil.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A permission asked from a context without an activity, through PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
public class FsPermissionsUtilsTest {

    @Test
    public void aRotationWhileTheDialogShowsStillAnswersTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder answers = new StringBuilder();
        FsPermissionsUtils.requestPermission(app, Manifest.permission.CAMERA, new FsPermissionsUtils.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                answers.append("granted");
            }

            @Override
            public void onDenied() {
                answers.append("denied");
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // Destroys the first instance and builds a new one, the way a rotation does; screen.get()
        // then returns the new instance.
        screen.recreate();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result goes to the recreated instance, not to the one that put up the dialog.
        screen.get().onRequestPermissionsResult(0x40, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", answers.toString());
    }
}
