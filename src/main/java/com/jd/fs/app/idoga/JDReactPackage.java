/*
 * Registers this app's native modules and view managers with React Native. createNativeModules and
 * createViewManagers each build a new list of new instances on every call, passing the given
 * ReactApplicationContext to whichever constructors take one, and then append the lists produced
 * by RNFsUpdatePackage. Two modules are built around inline listeners that supply host behaviour,
 * one for permissions and one for toasts. Several features are registered as a module in one
 * method and a view manager in the other, so adding or removing such a feature means editing both.
 */
package com.jd.fs.app.idoga;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ReactNativeBlobUtil.ReactNativeBlobUtil;
import com.brentvatne.exoplayer.DefaultReactExoplayerConfig;
import com.brentvatne.exoplayer.ReactExoplayerViewManager;
import com.brentvatne.react.VideoDecoderInfoModule;
import com.brentvatne.react.VideoManagerModule;
import com.efivestar.tencent.lbs.RNFsTencentLbsModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jd.fivestar.miniapp.RNFsMaNativeApiModule;
import com.jd.fivestar.miniapp.RNFsMiniAppModule;
import com.jd.fivestar.miniapp.SQLiteManager.MASQLiteModule;
import com.jd.fivestar.miniapp.update.RNFsUpdatePackage;
import com.jd.fivestar.util.picture.RNFsUtilPictureModule;
import com.jd.fs.JDIDoga.FSJDLoginModule.RNFSJDLoginModule;
import com.jd.fs.JDIDoga.FsLogUtil.RNFsLogUtilModule;
import com.jd.fs.JDIDoga.FsMa.RNFsMaModule;
import com.jd.fs.JDIDoga.FsNativeUtils.RNFsNativeUtilModule;
import com.jd.fs.JDIDoga.FsNativeUtils.app.RnFsAppModule;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.RnFsNativeDialogModule;
import com.jd.fs.JDIDoga.FsNativeUtils.module.FSJDRouterModule;
import com.jd.fs.JDIDoga.FsNativeUtils.module.FSToastModule;
import com.jd.fs.JDIDoga.FsPayUtil.RNFsPosUtilModule;
import com.jd.fs.JDIDoga.FsUpgrade.RNFsUpgradeModule;
import com.jd.fs.JDIDoga.FsWXWork.RNFsWxWorkModule;
import com.jd.fs.JDIDoga.FsWechatShare.RNWechatShareModule;
import com.jd.fs.JDIDoga.fsidreactdeviceinfo.RNFSIDDeviceInfoModule;
import com.jd.fs.JDIDoga.permission.RNFsNewPermissionModule;
import com.jd.fs.JDIDogaPos.FsJDPay.RNFsJDPayModule;
import com.jd.fs.app.idoga.audio.RNFsPcmPlayerModule;
import com.jd.fs.app.idoga.audio.RNFsTtsStreamModule;
import com.jd.fs.app.idoga.base.RnFsNativeBaseModule;
import com.jd.fs.app.idoga.base.RnFsNativeFileModule;
import com.jd.fs.app.idoga.base.RnFsNativeImageModule;
import com.jd.fs.app.idoga.base.RnFsNativeLocaleModule;
import com.jd.fs.app.idoga.base.RnFsNativeVideoModule;
import com.jd.fs.app.idoga.baseInfo.RNFsPrivacyModule;
import com.jd.fs.app.idoga.camera.RNFsCameraRecorderManager;
import com.jd.fs.app.idoga.camera.RNFsCameraRecorderModule;
import com.jd.fs.app.idoga.module.RNFsJDSdkManagerModule;
import com.jd.fs.app.idoga.module.RNFsMainModule;
import com.jd.fs.app.idoga.module.RNFsOkLogModule;
import com.jd.fs.app.idoga.module.RNFsScreenModule;
import com.jd.fs.app.idoga.network.RNFsNetworkModule;
import com.jd.fs.app.idoga.risk.FsJdRiskHandleModule;
import com.jd.fs.app.idoga.screenrecord.RNFSScreenRecorderModule;
import com.jd.fs.i18n.fetcher.RNJdFsI18nRnFetcherModule;
import com.jd.fs.idoga.union.RNFsUnionModule;
import com.jd.fs.util.sherpa.ncnn.RNFsSherpaNcnnModule;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.listener.NativePermissionListener;
import com.weltetia.common.jdreactFramework.listener.NativeToastModuleListener;
import com.weltetia.common.jdreactFramework.modules.JDReactNativeToastModule;
import com.weltetia.common.jdreactFramework.modules.JDReactPermissionModule;
import com.weltetia.jdreact.plugin.gradient.JDReactLinearGradientManager;
import com.weltetia.jdreact.plugin.jdmodal.JDReactModalHostManager;
import com.weltetia.jdreact.plugin.logx.JDReactLogXModule;
import com.weltetia.jdreact.plugin.viewshot.JDReactViewShot;
import com.lwansbrough.RCTCamera.RCTCameraModule;
import com.lwansbrough.RCTCamera.RCTCameraViewManager;
import com.mrousavy.camera.react.CameraDevicesManager;
import com.mrousavy.camera.react.CameraViewModule;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.reactnativecommunity.netinfo.NetInfoModule;
import com.reactnativecommunity.picker.ReactDialogPickerManager;
import com.reactnativecommunity.picker.ReactDropdownPickerManager;
import com.reactnativecommunity.slider.ReactSliderManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.reactnative.camera.CameraModule;
import org.reactnative.camera.CameraViewManager;
import org.reactnative.facedetector.FaceDetectorModule;
import org.wonday.pdf.PdfManager;

public class JDReactPackage implements ReactPackage {
    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // New list and new module objects on every call, so no module instance is shared between
        // two React contexts built from this package.
        List<NativeModule> modules = new ArrayList();
        modules.add(new JDReactPermissionModule(reactContext, new NativePermissionListener() {
            @Override
            public void getPermissionStatus(HashMap params, JDCallback success, JDCallback fail, Activity activity) {

            }

            @Override
            public void requestPermission(Activity activity, List permissions, JDCallback success, JDCallback fail) {

            }

            @Override
            public void newRequestPermission(Activity activity, HashMap params, JDCallback finalRoute, JDCallback reject) {

            }
        }));
        modules.add(new JDReactViewShot(reactContext));
        modules.add(new RNFsNetworkModule(reactContext));
        // The toast module receives an inline NativeToastModuleListener whose show method does the
        // actual display.
        modules.add(new JDReactNativeToastModule(reactContext, new NativeToastModuleListener() {
            @Override
            public void show(String text, int duration, int bottomOffset, Activity activity) {
                // The toast uses the application context from JDReactHelper; the activity and
                // bottomOffset arguments are not used.
                Context context = JDReactHelper.newInstance().getApplicationContext();
                // duration goes to Toast.makeText unchanged, whose intended values are
                // Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
                Toast.makeText(context, text, duration).show();
            }
        }));
        modules.add(new RNFsUpgradeModule(reactContext));
        modules.add(new JDReactLogXModule(reactContext));
        modules.add(new RNFsPrivacyModule(reactContext));
        modules.add(new RNFsOkLogModule(reactContext));
        modules.add(new RNFsJDSdkManagerModule(reactContext));
        modules.add(new FsJdRiskHandleModule(reactContext));
        modules.add(new RNFsMainModule(reactContext));
        modules.add(new RNFsScreenModule(reactContext));
        // Camera modules from three packages are registered together: com.lwansbrough.RCTCamera
        // here, org.reactnative.camera with its face detector, and later
        // com.mrousavy.camera.react; each has a view manager in createViewManagers.
        modules.add(new RCTCameraModule(reactContext));
        modules.add(new CameraModule(reactContext));
        modules.add(new FaceDetectorModule(reactContext));
        // This is the imported com.jd.fs.JDIDoga.FsNativeUtils class; a different class with the
        // same simple name is added further down by its full name.
        modules.add(new RNFsNativeUtilModule(reactContext));
        modules.add(new FSToastModule(reactContext));
        modules.add(new FSJDRouterModule(reactContext));
        modules.add(new RnFsNativeDialogModule(reactContext));
        modules.add(new RnFsAppModule(reactContext));
        modules.add(new RNFsPosUtilModule(reactContext));
        modules.add(new RNFSJDLoginModule(reactContext));
        modules.add(new RNFsLogUtilModule(reactContext));
        modules.add(new RNFsWxWorkModule(reactContext));
        modules.add(new RNFSIDDeviceInfoModule(reactContext));
        modules.add(new RNWechatShareModule(reactContext));
        modules.add(new RNFsJDPayModule(reactContext));
        modules.add(new RNFsMaModule(reactContext));
        modules.add(new RNFsMiniAppModule(reactContext));
        modules.add(new MASQLiteModule(reactContext));
        // Fully qualified because the simple name RNFsNativeUtilModule already refers to the
        // imported class; React Native refuses two modules that report the same getName() unless
        // overriding is allowed, so the two names must stay distinct.
        modules.add(new com.jd.fivestar.miniapp.nativeutil.RNFsNativeUtilModule(reactContext));
        modules.add(new RNFsUtilPictureModule(reactContext));
        modules.add(new RNFsMaNativeApiModule(reactContext));
        modules.add(new RNFsTencentLbsModule(reactContext));
        modules.add(new RNFsNewPermissionModule(reactContext));
        // Community AsyncStorage, NetInfo and WebView modules; the WebView module sits alongside
        // RNCWebViewManager in createViewManagers.
        modules.add(new AsyncStorageModule(reactContext));
        modules.add(new NetInfoModule(reactContext));
        modules.add(new RNCWebViewModule(reactContext));
        modules.add(new RnFsNativeBaseModule(reactContext));
        modules.add(new RnFsNativeImageModule(reactContext));
        modules.add(new RnFsNativeLocaleModule(reactContext));
        modules.add(new RnFsNativeVideoModule(reactContext));
        modules.add(new RnFsNativeFileModule(reactContext));
        // CameraViewModule and CameraDevicesManager come from the same package as the fully
        // qualified CameraViewManager registered in createViewManagers.
        modules.add(new CameraViewModule(reactContext));
        modules.add(new CameraDevicesManager(reactContext));
        modules.add(new RNJdFsI18nRnFetcherModule(reactContext));
        modules.add(new RNFsSherpaNcnnModule(reactContext));
        // Its view counterpart is RNFsCameraRecorderManager, which is built with the same
        // reactContext.
        modules.add(new RNFsCameraRecorderModule(reactContext));
        modules.add(new RNFSScreenRecorderModule(reactContext));
        modules.add(new RNFsPcmPlayerModule(reactContext));
        modules.add(new RNFsTtsStreamModule(reactContext));
        // Video decoder and manager modules from com.brentvatne, matching the
        // ReactExoplayerViewManager in createViewManagers.
        modules.add(new VideoDecoderInfoModule(reactContext));
        modules.add(new VideoManagerModule(reactContext));
        modules.add(new ReactNativeBlobUtil(reactContext));
        // Appends every module the update package creates for this context; a separate
        // RNFsUpdatePackage instance is made again for the view managers.
        modules.addAll(new RNFsUpdatePackage().createNativeModules(reactContext));
        // Added after the update package's modules, so it sits last in the list.
        modules.add(new RNFsUnionModule(reactContext));

        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // View managers are likewise created anew on each call; only some constructors take
        // reactContext.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new JDReactModalHostManager());
        viewManagers.add(new JDReactLinearGradientManager(reactContext));
        viewManagers.add(new RCTCameraViewManager());
        // org.reactnative.camera's CameraViewManager, from the import; the com.mrousavy class of
        // the same simple name is added below by its full name.
        viewManagers.add(new CameraViewManager());
        viewManagers.add(new ReactSliderManager());
        viewManagers.add(new ReactDialogPickerManager());
        viewManagers.add(new ReactDropdownPickerManager());
        viewManagers.add(new RNCWebViewManager());
        viewManagers.add(new com.mrousavy.camera.react.CameraViewManager());
        viewManagers.add(new RNFsCameraRecorderManager(reactContext));
        // The ExoPlayer-backed video view needs a config object, built here from reactContext with
        // null passed as its second argument.
        viewManagers.add(new ReactExoplayerViewManager(new DefaultReactExoplayerConfig(reactContext, null)));
        viewManagers.add(new PdfManager(reactContext));
        // Appends the update package's own view managers, mirroring the module merge in
        // createNativeModules.
        viewManagers.addAll(new RNFsUpdatePackage().createViewManagers(reactContext));
        return viewManagers;
    }
}
