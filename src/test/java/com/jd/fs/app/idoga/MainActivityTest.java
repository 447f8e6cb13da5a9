/*
 * Drives MainActivity under Robolectric and works with the React bridge that the application
 * itself builds. Module answers are read through promises, and calls made to JS are caught by a
 * stub JSReceiver. The first test depends on its order. The activity is set up from a shortcut
 * intent before the receiver is swapped in. Launch options are then read twice, links are
 * delivered with newIntent, and the splash is dismissed last. The second test makes its own
 * utility module and looks for the saved picture in the media store.
 */
package com.jd.fs.app.idoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.RNFsNativeUtilModule;
import com.jd.fs.JDIDoga.FsNativeUtils.app.FsAppManager;
import com.jd.fs.JDIDoga.FsNativeUtils.app.RnFsAppModule;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsSplashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: MainActivity opened from a shortcut keeps its launch options for JS, hands a link of
 * the app's scheme to the running JS, shows the splash that hideSplash dismisses; a picture saved
 * from base64 lands in the media store.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs one module call with a PromiseImpl whose resolve callback stores the first argument and
     * releases a latch, so an answer given on another thread is still seen. If nothing resolves
     * within ten seconds the test fails. Reject is null and only resolve counts down, so an answer
     * given through reject also ends in that ten-second failure.
     */
    private static ReadableMap answer(java.util.function.Consumer<PromiseImpl> call) throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals yet has
        // to hand the value back out.
        final Object[] value = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.accept(new PromiseImpl(args -> {
            value[0] = args[0];
            done.countDown();
        }, null));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return (ReadableMap) value[0];
    }

    @Test
    public void coldStartFromShortcutKeepsItForJsAndRunningAppGetsLinksAndHidesSplash() throws Exception {
        FsAppManager.instance = null; // a fresh process: no React instance yet
        // Set before setup(), because the splash dialog checked at the end is expected to appear
        // while the activity starts.
        FsSplashManager.canShowSplash = true;
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intentType", "shortcut").putExtra("key", "sales").putExtra("title", "Sales");
        // setup() runs create, start, postCreate, resume and visible, so the shortcut extras
        // arrive as the activity's launch intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        // Takes the bridge from the application's React host, so the assertions see the same
        // instance the activity started with.
        CatalystInstance instance = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        List<Object[]> events = new ArrayList<>();
        // Swaps in a receiver that records the argument array of every call made to JS and ignores
        // callbacks. Calls made before this point are not recorded.
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                events.add(args);
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
            }
        });

        RnFsAppModule app = (RnFsAppModule) instance.getNativeModule("RNFsAppModule");
        // The first read is expected to carry the shortcut's key, and the second read to have no
        // shortcut entry at all. The launch options are therefore handed out once and then
        // dropped.
        assertEquals("sales", answer(p -> app.getAppLaunchOptions(null, p)).getMap("shortcut").getString("key"));
        assertFalse(answer(p -> app.getAppLaunchOptions(null, p)).hasKey("shortcut"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("idoga://business/order?id=42"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest's link filter resolves this scheme to MainActivity, so the
        // newIntent below matches what the system would deliver.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        controller.newIntent(link);
        // A link with another scheme is delivered too. The event count of one below shows that it
        // was not passed on to JS.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://business/order?id=42")));
        assertEquals(1, events.size());
        // In each recorded call, args[0] is the event name and args[1] is its payload map.
        assertEquals("onAppOpenWithURL", events.get(0)[0]);
        assertEquals("idoga://business/order?id=42", ((ReadableMap) events.get(0)[1]).getString("url"));

        // getLatestDialog returns the last dialog shown in this process, which here is the splash
        // made during setup.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ((RNFsNativeUtilModule) instance.getNativeModule("RNFsNativeUtil")).hideSplash();
        assertFalse(splash.isShowing());
    }

    @Test
    public void pictureSavedFromBase64IsInTheMediaStore() throws Exception {
        // Grants write permission to the shadowed application before saving, so the result does
        // not turn on a permission check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A standalone context that is not tied to a running bridge is enough here, because the
        // module answers only through the promise.
        RNFsNativeUtilModule module = new RNFsNativeUtilModule(
                new com.facebook.react.bridge.ReactApplicationContext(RuntimeEnvironment.getApplication()));
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";
        // Code 0 in the answer map is the success value this module reports.
        assertEquals(0, answer(p -> module.savePictureWithBase64String(png, p)).getInt("code"));
        // Reads only the MIME column of external images. At least one row must exist, and the
        // stored type is expected to be JPEG.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("image/jpeg", cursor.getString(0));
        }
    }
}
