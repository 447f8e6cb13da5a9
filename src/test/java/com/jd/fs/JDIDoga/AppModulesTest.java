/*
 * Exercises the app's React Native native modules under Robolectric with no JS runtime. setUp
 * wires a ReactApplicationContext to a CatalystInstance whose JS receiver stores each callFunction
 * argument array in events, so emitted events can be checked. Most tests call a module with
 * promise(), which stores the first argument of resolve or reject in answer[0]. Asynchronous
 * modules are awaited with awaitAnswer, which stops at the first non-null answer, so tests reset
 * answer[0] to null before a second call. System apps, permissions and HTTP endpoints are faked
 * with shadow package manager entries, shadow grants and MockWebServer.
 */
package com.jd.fs.JDIDoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.fs.JDIDoga.FsNativeUtils.R;
import com.jd.fs.JDIDoga.FsNativeUtils.RNFsNativeUtilModule;
import com.jd.fs.JDIDoga.FsUpgrade.FsUpgradeManager;
import com.jd.fs.JDIDoga.FsUpgrade.RNFsUpgradeModule;
import com.luck.picture.lib.basic.PictureSelector;
import com.jd.fs.JDIDoga.FsNativeUtils.app.RnFsAppModule;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.RnFsNativeDialogModule;
import com.jd.fs.JDIDoga.FsNativeUtils.scan.FsScanManager;
import com.jd.fs.JDIDoga.FsNativeUtils.scan.ScanActivity;
import com.jd.fs.JDIDoga.FsWXWork.RNFsWxWorkModule;
import com.jd.fs.JDIDoga.FsWechatShare.RNWechatShareModule;
import com.jd.fs.JDIDoga.FsWechatShare.WXEntryActivity;
import com.jd.fs.JDIDoga.fsidreactdeviceinfo.RNFSIDDeviceInfoModule;
import com.jd.fs.JDIDoga.permission.RNFsNewPermissionModule;
import com.jd.fs.idoga.union.RNFsUnionModule;
import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.weltetia.union.b.DependencyHolder;
import com.weltetia.union.common.config.JdUnionBase;
import com.jd.fs.util.sherpa.ncnn.RNFsSherpaNcnnModule;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    private ReactApplicationContext context;
    /**
     * A one-element array so lambdas can write the answer. It stays null until something settles,
     * which is what awaitAnswer waits for.
     */
    private final Object[] answer = new Object[1];
    /**
     * Argument arrays of calls into JS. For emitted events, element 0 is the event name and
     * element 1 the payload.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        // The instance's receiver takes the calls the modules make into JS, so the test can
        // inspect them.
        CatalystInstance instance = new CatalystInstance(new NativeModuleRegistry());
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                events.add(args);
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
            }
        });
        // This runs before any module is built, so every module in a test reaches the recording
        // receiver.
        context.initializeWithInstance(instance);
    }

    private Promise promise() {
        // Resolve and reject both write answer[0]; tests tell them apart by value, for example a
        // code field or a boolean.
        return new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]);
    }

    /**
     * Reads arguments as alternating key and value, so map("a", 1, "b", 2) gives {a: 1, b: 2}. A
     * repeated key keeps the later value. An odd count runs past the array end, and a non-String
     * key fails the cast.
     */
    private static ReadableMap map(Object... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Arguments.makeNativeMap(values);
    }

    @Test
    public void aCompletedDownloadResolvesTheVideoSave() {
        // Registers the system download provider package in the shadow package manager before the
        // download starts.
        installPackage("com.android.providers.downloads");
        Object[] answer = new Object[1];
        com.jd.fs.JDIDoga.FsNativeUtils.manager.FsDownloadManager manager =
                new com.jd.fs.JDIDoga.FsNativeUtils.manager.FsDownloadManager(context);
        // The last path segment names the file and the query is dropped: .../v/clip?t=2 becomes
        // clip.mp4 under DCIM/com.jd.fs.app.idoga, as the assertion below checks.
        manager.download(null, "http://127.0.0.1/v/clip?t=2", new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        // the system's download service fetches it to DCIM/<package>/<name>.mp4, then tells the app
        android.app.DownloadManager.Request request = shadowOf((android.app.DownloadManager)
                context.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequest(manager.downloadId);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/DCIM/com.jd.fs.app.idoga/clip.mp4"));
        // Marks the queued request successful, then sends the completion broadcast to this
        // package. Idling the main looper delivers it to the module's receiver, which resolves
        // with code 1.
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("下载成功", ((ReadableMap) answer[0]).getString("msg"));
        assertEquals(1, ((ReadableMap) answer[0]).getInt("code"));
    }

    /**
     * Makes the shadow package manager report the package as installed; the download, WeCom and
     * WeChat tests depend on this.
     */
    private static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 654314752;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void dialogShowsTextsAndConfirmFires() {
        // Dialogs need a resumed host activity, so one is built and handed to the context before
        // show is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        boolean[] fired = new boolean[2];
        // Clicking confirm must fire only the second callback and dismiss the dialog; the first
        // callback must stay unfired.
        new RnFsNativeDialogModule(context).show(map("title", "提示", "content", "确认删除？", "confirmBtnText", "删除"),
                args -> fired[0] = true, args -> fired[1] = true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认删除？", ((TextView) dialog.findViewById(R.id.fs_dialog_content)).getText().toString());
        Button confirm = dialog.findViewById(R.id.fs_dialog_confirm);
        assertEquals("删除", confirm.getText().toString());
        confirm.performClick();
        assertTrue(fired[1]);
        assertFalse(fired[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void initUnionNeedsATokenThenRunsWithTheAppProvider() {
        RNFsUnionModule module = new RNFsUnionModule(context);
        // Without a token the call rejects with INIT_UNION_ERROR, and the union SDK stays
        // uninitialized.
        module.initUnion(map("debug", false), promise());
        assertEquals("INIT_UNION_ERROR", ((ReadableMap) answer[0]).getString("code"));
        assertFalse(JdUnionBase.isInited());

        // MainApplication set MyDependencyProvider: the union's login user is the channel
        FSPrivacyHelper.getInstance().setChannel("store-7");
        // With a token the call resolves true and the SDK is initialized.
        module.initUnion(map("token", "union-app-key"), promise());
        assertEquals(true, answer[0]);
        assertTrue(JdUnionBase.isInited());
        assertEquals("store-7", DependencyHolder.getInstance().getLoginUser().getUnionToken());
    }

    @Test
    public void sherpaResetSettlesAndStopWithoutRecordingAnswers() {
        RNFsSherpaNcnnModule module = new RNFsSherpaNcnnModule(context);
        // In this environment initSDK settles nothing, so answer[0] stays null.
        module.initSDK(promise());
        assertEquals(null, answer[0]);
        // A marker value that resetRecognizer must overwrite. Null afterwards shows it settled the
        // promise with null.
        answer[0] = "pending";
        module.resetRecognizer(promise());
        assertEquals(null, answer[0]);
        // stopRecorder settles with a map whose code is 0.
        module.stopRecorder(promise());
        assertEquals(0, ((ReadableMap) answer[0]).getInt("code"));
    }

    @Test
    public void editShortcutThenGetShortcuts() {
        RnFsAppModule module = new RnFsAppModule(context);
        List<Object> items = new ArrayList<>();
        items.add(new HashMap<>(Map.of("key", "sales", "title", "商品销售", "icon", "productSales")));
        // An item whose icon is not known: the edit answers code 2, and the saved list keeps only
        // the sales item.
        items.add(new HashMap<>(Map.of("key", "bad", "title", "未知", "icon", "nope")));
        module.editShortcut(Arguments.makeNativeArray(items), promise());
        assertEquals(2, ((ReadableMap) answer[0]).getInt("code"));
        module.getShortcuts(promise());
        ReadableArray data = ((ReadableMap) answer[0]).getArray("data");
        assertEquals(1, data.size());
        assertEquals("sales", data.getMap(0).getString("key"));
        assertEquals("商品销售", data.getMap(0).getString("title"));
    }

    @Test
    public void permissionAnswersFollowGrants() {
        RNFsNewPermissionModule module = new RNFsNewPermissionModule(context);
        // Before any grant the location check answers false; after fine location is granted it
        // answers true.
        module.isGrantedLocation(promise());
        assertEquals(false, answer[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        module.isGrantedLocation(promise());
        assertEquals(true, answer[0]);
        // Once fine location is already granted, the request resolves true without showing a
        // prompt.
        module.requestLocationPermission(promise());
        assertEquals(true, answer[0]);
    }

    @Test
    public void deviceInfoAnswersDeviceFacts() {
        // BaseInfo as the app's start sets it up
        BaseInfo.init(new BaseInfoConfig.Builder().setContext(RuntimeEnvironment.getApplication()).build(), false);
        RNFSIDDeviceInfoModule module = new RNFSIDDeviceInfoModule(context);
        module.getDeviceModel(promise());
        assertEquals(Build.MODEL, answer[0]);
        module.getResolutionSize(promise());
        ReadableMap size = (ReadableMap) answer[0];
        module.getResolution(promise());
        // The resolution string joins width and height with "*": a 1080 by 1920 map gives
        // "1080*1920".
        assertEquals(size.getInt("width") + "*" + size.getInt("height"), answer[0]);
        module.getDeviceId(promise());
        assertNotNull(answer[0]);
    }

    @Test
    public void countryCodeWithoutSimAnswersMinusOne() {
        BaseInfo.init(new BaseInfoConfig.Builder().setContext(RuntimeEnvironment.getApplication()).build(), false);
        // Robolectric provides no SIM, so the country code comes back as -1.
        new RNFSIDDeviceInfoModule(context).getCountryCode(promise());
        assertEquals(-1, answer[0]);
    }

    @Test
    public void weComAnswersFromItsApp() {
        RNFsWxWorkModule module = new RNFsWxWorkModule(context);
        // Before WeCom is installed, init answers false; after installPackage the same call
        // answers true.
        module.initSDK("wwcorp", "app1", "1000002", promise());
        assertEquals(false, answer[0]);
        installPackage("com.tencent.wework");
        module.initSDK("wwcorp", "app1", "1000002", promise());
        assertEquals(true, answer[0]);
        module.checkWxWorkInstalled(promise());
        assertEquals(true, answer[0]);
    }

    @Test
    public void weChatLoginCodeComesBackThroughEntryActivity() {
        installPackage("com.tencent.mm");
        RNWechatShareModule module = new RNWechatShareModule(context);
        // Init resolves true only because the WeChat package was installed just above.
        module.initWXSDK("wx123", promise());
        assertEquals(true, answer[0]);
        module.doWxLogin(promise());
        // The login request is an activity intent addressed to the WeChat package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The reply intent carries a command type, error code 0 and the auth code, in the extra
        // names the WeChat SDK reads back.
        Intent back = new Intent().setClassName(context, "com.jd.fs.app.idoga.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "code-42");
        // create alone runs onCreate, which handles the reply and resolves the promise left
        // pending by doWxLogin with the code and errorCode.
        Robolectric.buildActivity(WXEntryActivity.class, back).create();
        assertEquals("code-42", ((ReadableMap) answer[0]).getString("code"));
        assertEquals(0, ((ReadableMap) answer[0]).getInt("errorCode"));
    }

    @Test
    public void scanResultReachesJs() throws Exception {
        // startScan launches ScanActivity through an intent, and the test builds the activity from
        // that same intent.
        FsScanManager.getInstance().startScan(context, map("title", "扫码"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Paints the QR matrix into a 200-pixel bitmap, black where a module is set and white
        // elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ((QRCodeView) activity.findViewById(R.id.scan_zxing_view)).decodeQRCode(bitmap);
        ShadowLooper.idleMainLooper();
        // The latest recorded event is the one the scan produced.
        Object[] event = events.get(events.size() - 1);
        assertEquals("onReceiveFsScanPageEvent", event[0]);
        ReadableMap payload = (ReadableMap) event[1];
        assertEquals("scanData", payload.getString("type"));
        assertEquals("69", payload.getMap("result").getString("codeType"));
        assertEquals("6901234567892", payload.getMap("result").getString("data"));
    }

    /**
     * Turns a base64 PNG back into ARGB pixels and reads it with ZXing. It throws when no code is
     * found, so tests check a generated image by the text it carries rather than its bytes.
     */
    private static String decode(String base64) throws Exception {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void codesDecodeBackAndEmptyTextGetsNone() throws Exception {
        RNFsNativeUtilModule module = new RNFsNativeUtilModule(context);
        module.createQRCodeImage("门店-0042", 300, null, promise());
        assertEquals("门店-0042", decode((String) answer[0]));
        module.createBarCodeImage("SA1234567", 400, 120, promise());
        assertEquals("SA1234567", decode((String) answer[0]));
        // Empty text produces no image: the promise resolves with an empty string instead of
        // base64.
        module.createQRCodeImage("", 300, null, promise());
        assertEquals("", answer[0]);
        module.createBarCodeImage("", 400, 120, promise());
        assertEquals("", answer[0]);
    }

    @Test
    public void clearAllCacheEmptiesTheCache() throws Exception {
        // Writes 2048 bytes into a cache subfolder, so the reported total is 2048 / 1024 =
        // "2.00KB"; after clearing it is "0.00B".
        File dir = new File(context.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            out.write(new byte[2048]);
        }
        RNFsNativeUtilModule module = new RNFsNativeUtilModule(context);
        module.getTotalCacheSize(promise());
        assertEquals("2.00KB", answer[0]);
        module.clearAllCache(promise());
        assertEquals(true, answer[0]);
        module.getTotalCacheSize(promise());
        assertEquals("0.00B", answer[0]);
    }

    @Test
    public void uploadFilePostsTheFileToTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"url\":\"/f/1\"}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("full"));
        File file = new File(context.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello upload".getBytes("UTF-8"));
        }
        RNFsNativeUtilModule module = new RNFsNativeUtilModule(context);
        // Sends a multipart POST whose file part uses the given field name, file name and MIME
        // type; the body must hold both the file name and the content.
        module.uploadFile(map("url", server.url("/up").toString(), "path", file.getPath(), "name", "file",
                "fileName", "note.txt", "mimeType", "text/plain"), promise());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("filename=\"note.txt\""));
        assertTrue(body.contains("hello upload"));
        // The answer arrives after the response, off the calling thread, so the test waits for it.
        awaitAnswer();
        assertEquals(0, ((ReadableMap) answer[0]).getInt("code"));
        // data is the raw response body string, not a parsed object.
        assertEquals("{\"url\":\"/f/1\"}", ((ReadableMap) answer[0]).getString("data"));

        // a non-2xx answer still resolves, with code -1 and the status
        answer[0] = null;
        // With base64Str the request body is the decoded bytes, "abc", sent with the given PUT
        // method.
        module.uploadBase64File(map("url", server.url("/up").toString(), "method", "PUT",
                "base64Str", Base64.encodeToString("abc".getBytes("UTF-8"), Base64.NO_WRAP)), promise());
        assertEquals("abc", server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        awaitAnswer();
        assertEquals(-1, ((ReadableMap) answer[0]).getInt("code"));
        assertEquals(500, ((ReadableMap) answer[0]).getInt("statusCode"));
        server.shutdown();
    }

    @Test
    public void galleryPickIsCompressedAndReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // A 2000 by 1000 PNG is queued as the picker's next selection through
        // PictureSelector.pick.
        File picked = new File(context.getFilesDir(), "IMG_1.png");
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureSelector.pick(picked.getPath());
        // A minimum compress size of 0 means compression always applies. The result is a JPEG
        // whose width is halved from 2000 to 1000, along with a base64 copy because needBase64 is
        // set.
        new RNFsNativeUtilModule(context).chooseSource(map("minimumCompressSize", 0, "needBase64", true), promise());
        ShadowLooper.idleMainLooper();
        ReadableMap item = ((ReadableArray) answer[0]).getMap(0);
        assertTrue(item.getString("imagePath").endsWith("IMG_1.jpg"));
        assertEquals(1000, BitmapFactory.decodeFile(item.getString("imagePath")).getWidth());
        assertFalse(item.getString("base64Str").isEmpty());

        // nothing picked: the user backed out, an empty list
        new RNFsNativeUtilModule(context).takePicture(null, promise());
        ShadowLooper.idleMainLooper();
        // With nothing queued, takePicture resolves with an empty array.
        assertEquals(0, ((ReadableArray) answer[0]).size());
    }

    @Test
    public void croppedPickIsStillThereAfterCompression() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        File picked = new File(context.getFilesDir(), "IMG_2.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureSelector.pick(picked.getPath());
        // Crop is enabled, so the file must still exist after compression replaces the image; the
        // answer is awaited because this path settles asynchronously.
        new RNFsNativeUtilModule(context).chooseSource(map("minimumCompressSize", 0, "isEnableCrop", true), promise());
        awaitAnswer();
        String imagePath = ((ReadableArray) answer[0]).getMap(0).getString("imagePath");
        // The assertion message is the path, so a failure names the missing file.
        assertTrue(imagePath, new File(imagePath).exists());
    }

    @Test
    public void upgradeCheckAsksTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first check gets a JSON reply with state and version; the second gets a 503.
        server.enqueue(new MockResponse().setBody("{\"state\":1,\"version\":\"2.1.0\",\"url\":\"http://x/a.apk\"}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        FsUpgradeManager manager = FsUpgradeManager.getInstance();
        // Upgrade setup takes the server root as its base URL, an app id, a version code and a
        // flag, plus a provider built from a uuid, a pin and a channel.
        FsUpgradeManager.initUpgrade(RuntimeEnvironment.getApplication(),
                manager.buildUpgradeConfig(server.url("/").toString(), "idoga-android", 1001, false),
                manager.createBaseInfoProvider("uuid-1", "pin-1", "default"));
        RNFsUpgradeModule module = new RNFsUpgradeModule(context);
        module.queryVersionInfo(promise());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/upgrade/check", request.getRequestUrl().encodedPath());
        // The user id sent to the server is the pin from the provider.
        assertEquals("pin-1", request.getRequestUrl().queryParameter("userId"));
        awaitAnswer();
        ReadableMap data = ((ReadableMap) answer[0]).getMap("data");
        assertEquals(1, data.getInt("state"));
        assertEquals("2.1.0", data.getString("version"));

        answer[0] = null;
        module.queryVersionInfo(promise());
        awaitAnswer();
        // A 503 settles with code -1 instead of leaving the promise pending.
        assertEquals(-1, ((ReadableMap) answer[0]).getInt("code"));
        server.shutdown();
    }

    /**
     * Gives up after 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds,
     * without failing. A missing answer then fails on the caller's cast. Idling lets callbacks
     * posted to the main looper run.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
