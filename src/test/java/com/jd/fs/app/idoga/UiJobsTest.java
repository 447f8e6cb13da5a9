/*
 * Starts MainActivity with the application's real React bridge and drives native code the way JS
 * does: by module and method name, idling the main looper after each call. Before each test, every
 * declared content provider is created, the activity is set up, and a JS receiver is swapped in.
 * That receiver logs emitted events as lists and stores callback arguments by id for the tests to
 * read back. UI tests build views with UIManager calls against root tag 1 and then inspect the
 * decor view's children. The remaining tests call modules directly with a PromiseImpl and check
 * files, URIs and started intents.
 */
package com.jd.fs.app.idoga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fivestar.miniapp.update.cold.ColdApkInstaller;
import com.jd.fs.JDIDoga.FsWechatShare.util.ShareUtils;
import com.jd.fs.app.idoga.base.RnFsNativeFileModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app started as the console starts it; views, pictures, shared files and exit, as JS asks for them. */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAADElEQVR4nGNgoD0AAABkAAGGZDw1AAAAAElFTkSuQmCC";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each emitted call is stored as a List, so a test can match a whole argument list with
     * contains or equals.
     */
    private final List<Object> jsEvents = new ArrayList<>();
    /**
     * Callback arguments keyed by callback id. The ids are the plain numbers passed in the
     * UIManager calls, such as 0 given to measure.
     */
    private final Map<Integer, Object[]> callbacks = new HashMap<>();
    private ActivityController<MainActivity> controller;
    private CatalystInstance instance;

    @Before
    public void start() throws Exception {
        // Android makes the manifest's content providers when the app starts; Robolectric only when first asked
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            // Class.forName needs every listed provider class on the test classpath, and one
            // missing class fails the whole setup. create(info) attaches each provider under its
            // manifest authority, so the content URIs checked later have a provider behind them.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        // The receiver is set only after setup, so calls made to JS while the activity starts are
        // not recorded.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        instance = ((MainApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                jsEvents.add(Arrays.asList(args));
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
                // A later callback with the same id overwrites the earlier arguments.
                callbacks.put(callbackId, args);
            }
        });
    }

    /**
     * Packs the arguments into a native array as JS would send them. Idling the main looper
     * afterwards runs any UI work the module posted, so assertions right after a call see its
     * effect.
     */
    private void call(String module, String method, Object... args) throws Exception {
        instance.callNativeMethod(module, method, Arguments.makeNativeArray(Arrays.asList(args)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and a repeated key keeps the later value.
     */
    private static Map<String, Object> props(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Sends a full press, down and then up, through the decor view's ViewRootImpl so that it takes
     * the window's normal dispatch path. The looper is idled after each half.
     */
    private void key(int code) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            controller.get().getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void modalMadeInTheResumedAppShowsItsChildAndBackRequestsClose() throws Exception {
        // Tag 2 is created under root 1 with a 280 by 120 frame at 20,20 and two integer colors.
        call("UIManager", "createView", 2, "JDReactLinearGradient", 1,
                props("left", 20, "top", 20, "width", 280, "height", 120, "colors", Arrays.asList(-65536, -16776961)));
        call("UIManager", "setChildren", 1, Arrays.asList(2));
        // measure with callback id 0 answers x, y, width, height, pageX and pageY. The expected
        // array is therefore 0,0 within its parent, a size of 280 by 120, and 20,20 on the page.
        call("UIManager", "measure", 2, 0);
        assertArrayEquals(new Object[]{0, 0, 280f, 120f, 20f, 20f}, callbacks.get(0));

        call("UIManager", "createView", 4, "JDRCTModalHostView", 1, props("transparent", true, "animationType", "none"));
        call("UIManager", "createView", 6, "JDReactLinearGradient", 1, props("width", 200, "height", 100));
        call("UIManager", "setChildren", 4, Arrays.asList(6));
        // The manageChildren arguments are moveFrom, moveTo, addChildTags, addAtIndices and
        // removeFrom. This call adds modal 4 at index 1 of root 1.
        call("UIManager", "manageChildren", 1, null, null, Arrays.asList(4), Arrays.asList(1), null);
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The modal's content is expected as the decor view's last child, with the gradient two
        // levels below it: overlay, then a wrapper, then tag 6.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(6, ((ViewGroup) ((ViewGroup) overlay).getChildAt(0)).getChildAt(0).getId());
        // topShow is expected for tag 4 with a null payload once the modal is shown.
        assertTrue(jsEvents.contains(Arrays.asList(4, "topShow", null)));

        // Window focus and a DPAD press come before BACK, so the window has focus and has taken
        // input when BACK is dispatched.
        controller.windowFocusChanged(true);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_BACK);
        // BACK is expected to reach JS as topRequestClose while the activity keeps running.
        assertTrue(jsEvents.contains(Arrays.asList(4, "topRequestClose", null)));
        assertFalse(controller.get().isFinishing());

        // Removing index 1 of root 1 drops the modal, and its overlay is expected to leave the
        // decor view.
        call("UIManager", "manageChildren", 1, null, null, null, null, Arrays.asList(1));
        assertEquals(null, overlay.getParent());
    }

    @Test
    public void modalWithAnOverlayColorParseColorRefusesIsStillShown() throws Exception {
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        int before = decor.getChildCount();
        // Color.parseColor does not accept rgba() strings. The modal must still add exactly one
        // child to the decor view.
        call("UIManager", "createView", 4, "JDRCTModalHostView", 1, props("animationType", "none", "overlayColor", "rgba(0,0,0,0.5)"));
        assertEquals(before + 1, decor.getChildCount());
    }

    @Test
    public void delayedModalDroppedWithinItsDelayAfterResumeIsNotShown() throws Exception {
        // The delayed flag is set before the modal is added at index 0 of root 1.
        call("UIManager", "createView", 4, "JDRCTModalHostView", 1, props("animationType", "none", "showModalDelayed", true));
        call("UIManager", "manageChildren", 1, null, null, Arrays.asList(4), Arrays.asList(0), null);
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The decor child count while paused is the baseline. Resuming is what starts the delayed
        // showing.
        controller.pause();
        int paused = decor.getChildCount();
        controller.resume();
        // The modal is removed right after resume, and 200 ms of looper time then pass. No decor
        // child may be added during that time.
        call("UIManager", "manageChildren", 1, null, null, null, null, Arrays.asList(0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(paused, decor.getChildCount());
    }

    @Test
    public void cameraRecorderCommandAnswersThatNoCameraIsReady() throws Exception {
        call("UIManager", "createView", 8, "RNFsCameraRecorder", 1, props("width", 120, "height", 160));
        call("UIManager", "setChildren", 1, Arrays.asList(8));
        // Command id 1 with no arguments. The last emitted event is expected to be topChange with
        // code CAMERA_NOT_READY.
        call("UIManager", "dispatchViewManagerCommand", 8, 1, Arrays.asList());
        // Events are stored as [tag, name, payload], so index 1 holds the name and index 2 the
        // payload.
        Object[] event = ((List<?>) jsEvents.get(jsEvents.size() - 1)).toArray();
        assertEquals("topChange", event[1]);
        assertEquals("CAMERA_NOT_READY", ((ReadableMap) event[2]).getString("code"));
    }

    @Test
    public void exitAppFinishesMainActivity() throws Exception {
        // Goes through the bridge, so the call reaches the module registered by the running app,
        // and the activity it finishes is the one set up here.
        call("RNFsNativeUtil", "exitApp");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void savedPictureGoesToTheAppsAlbumFolder() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CountDownLatch done = new CountDownLatch(1);
        Object[] answer = new Object[1];
        // A module with the same simple name from another package. On success it is expected to
        // answer Boolean true rather than a code map.
        new com.jd.fivestar.miniapp.nativeutil.RNFsNativeUtilModule(new ReactApplicationContext(app))
                .savePictureWithBase64String(PNG, new PromiseImpl(args -> {
                    answer[0] = args[0];
                    done.countDown();
                }, args -> done.countDown()));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(true, answer[0]);
        // The album is a folder named after the package inside the public DCIM directory, and
        // exactly one file is expected in it.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getPackageName());
        assertEquals(1, album.list().length);
    }

    @Test
    public void sharedFilesGetUrisOfTheDeclaredRootsTypedByExtension() throws Exception {
        File png = new File(app.getExternalCacheDir(), "sharedata/a.png");
        png.getParentFile().mkdirs();
        new FileOutputStream(png).close();
        // The expected URI uses the fileprovider authority and the external_cache root name, so
        // the cache path is mapped through the provider's declared roots.
        String shared = ShareUtils.getFileUri(app, png);
        assertEquals("content://com.jd.fs.app.idoga.fileprovider/external_cache/sharedata/a.png", shared);
        Object[] answer = new Object[1];
        new RnFsNativeFileModule(new ReactApplicationContext(app))
                .getFileMimeTypeByUri(shared, new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        assertEquals("image/png", ((ReadableMap) answer[0]).getString("data"));

        // Allows the app to request package installs, so install gets as far as starting an
        // installer activity.
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(app.getFilesDir(), "update/a.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        ColdApkInstaller.install(app, null, apk.getPath(), new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        // This authority is spelled fileProvider with a capital P, unlike the sharing URI above,
        // and the path is mapped under the files root.
        assertEquals("content://com.jd.fs.app.idoga.fileProvider/files/update/a.apk", install.getDataString());

        // This file lies in the data directory, outside the declared roots. Install is expected to
        // answer INSTALL_FAILED instead of starting an activity.
        File outside = new File(app.getDataDir(), "a.apk");
        new FileOutputStream(outside).close();
        ColdApkInstaller.install(app, null, outside.getPath(), new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        assertEquals("INSTALL_FAILED", ((ReadableMap) answer[0]).getString("code"));
    }
}
