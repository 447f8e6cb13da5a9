/*
 * Exposes login operations to React Native JavaScript under the module name RNFSJDLoginModule.
 * Most methods copy their arguments onto fields of the shared JdLoginManager instance and then
 * call one of its methods, passing the Promise on for it to settle. Those fields (loginType,
 * phoneNumber, password, countryCode, msgCode, loginName) live on one shared object, so each entry
 * point sets every field its call reads just before calling, and a missing countryCode falls back
 * to "86". initSDK or initSDKWithLanguage stores the app id, builds the WJLoginHelper handed to
 * JdLoginManager, and sets up the verification and device-fingerprint libraries that later calls
 * rely on.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.DeviceFingerUtils;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JDLoginErrorCode;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JdLoginUtil;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.UserUtil;
import com.jd.verify.Verify;
import com.weltetia.sdk.talos.LogX;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.util.MD5;

public class RNFSJDLoginModule extends ReactContextBaseJavaModule {


    /**
     * Kept for the calls below that need an Android context: SharedPreferences, the UI queue,
     * helper creation and opening another app.
     */
    private final ReactApplicationContext reactContext;


    public RNFSJDLoginModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds the module by this exact string, so changing it breaks the lookup on
        // the JS side.
        return "RNFSJDLoginModule";
    }

    /**
     * Values of the type argument that choose a branch; any other string, including null, takes
     * the other branch of each check.
     */
    private static final String TYPE_PASSWORD = "PASSWORD";
    private static final String TYPE_PHONE_REGISTER = "PHONE_REGISTER";


    @ReactMethod
    public void initSDK(String appId) {
        // Overwrites any earlier languages with fixed Chinese defaults for login, H5 and
        // verification before the helper is built.
        LanguageManager.getInstance().setLanguages("zh-CN", "chs", "zh");
        initSdkHandle(appId);
    }

    /**
     * 带语言的SDK初始化
     */
    @ReactMethod
    public void initSDKWithLanguage(ReadableMap param) {
        String appId = param.getString("appId");
        // Unlike initSDK, this stores the caller's three language codes before the helper is built
        // in initSdkHandle.
        updateLanguageHandle(param);
        LogX.info("京东登录", "初始化京东登录，appid:" + appId);
        initSdkHandle(appId);
    }

    @ReactMethod
    public void updateLanguage(ReadableMap param) {
        // Only replaces the stored codes; the helper that initSDK already built is not recreated
        // here.
        updateLanguageHandle(param);
    }

    @ReactMethod
    public void md5Decrypt(String param, Promise promise) {
        // Resolves with whatever MD5.decrypt32 returns; nothing here rejects the promise.
        String decrypt = MD5.decrypt32(param);
        promise.resolve(decrypt);
    }


    @ReactMethod
    public void md5Encrypt(String param, Promise promise) {
        // The same encrypt32 call that jdLogin applies to the trimmed password.
        String encrypt = MD5.encrypt32(param);
        promise.resolve(encrypt);
    }

    @ReactMethod
    public void jdLogin(ReadableMap param, Promise promise) {
        // The fields set below are read by the manager call that ends each branch, so they must be
        // assigned before it.
        JdLoginManager jdLoginManager = JdLoginManager.getInstance();
        LogX.info("京东登录", "底层进行登录");
        String loginType = param.getString("type");
        LogX.info("京东登录", "登录类型：" + loginType);
        // Example: type "PASSWORD" sets loginType 4, the username and the hashed password, then
        // calls getSessionId; any other type, null included, sets loginType 3 with phone, code and
        // countryCode and calls checkMsgAndLogin.
        if (TextUtils.equals(loginType, TYPE_PASSWORD)) {
            // 用户名+密码登录
            jdLoginManager.loginType = 4;
            LogX.info("京东登录", "登录用户名：" + param.getString("username"));
            jdLoginManager.loginName = param.getString("username");
            // Trimming happens before hashing, so surrounding spaces never reach the hash; if
            // getString returns null, trim throws before the promise is settled.
            String encrypt = MD5.encrypt32(param.getString("password").trim());
            LogX.info("京东登录", "登录密码md5加密长度：" + encrypt.length());
            jdLoginManager.password = encrypt;
            jdLoginManager.getSessionId(promise, reactContext);
        } else {
            // 手机+验证码登录
            jdLoginManager.loginType = 3;
            jdLoginManager.phoneNumber = param.getString("phone");
            jdLoginManager.msgCode = param.getString("code");
            // countryCode is optional and defaults to "86".
            if (param.hasKey("countryCode")) {
                jdLoginManager.countryCode = param.getString("countryCode");
            } else {
                jdLoginManager.countryCode = "86";
            }
            jdLoginManager.checkMsgAndLogin(promise);
        }
    }

    @ReactMethod
    public void verifyQrCode(String param, int act, Promise promise) {
        // The JS number is cast to a byte, so values outside -128..127 wrap; for example, 300
        // becomes 44.
        JdLoginManager.getInstance().verifyQrCode(param, (byte) act, promise);
    }

    @ReactMethod
    public void registerWithoutPassword(String phoneNumber, Promise promise) {
        // Passing null makes registerWithoutPasswordHandle use the default "86".
        registerWithoutPasswordHandle(phoneNumber, null, promise);
    }

    @ReactMethod
    public void registerWithoutPasswordWithParams(ReadableMap param, Promise promise) {
        // Any exception from reading the map or starting registration goes to
        // JdLoginUtil.resolvePromise with REGISTER_WITHOUT_PASSWORD_FAILED and the exception text,
        // and does not reach the bridge.
        try {
            String phoneNumber = param.getString("phone");
            String countryCode = "86";
            if (param.hasKey("countryCode")) {
                countryCode = param.getString("countryCode");
            }
            registerWithoutPasswordHandle(phoneNumber, countryCode, promise);
        } catch (Exception e) {
            e.printStackTrace();
            JdLoginUtil.resolvePromise("registerWithoutPasswordWithParams", promise, JDLoginErrorCode.REGISTER_WITHOUT_PASSWORD_FAILED, e.toString(), null);
        }
    }

    @ReactMethod
    public void setJdPassword(String type, String phoneNumber, String password, Promise promise) {
        setJdPasswordHandle(type, phoneNumber, password, null, promise);
    }

    @ReactMethod
    public void setJdPasswordWithParams(ReadableMap param, Promise promise) {
        // This lookup sits outside the try block, so only the three getString calls and the
        // handler are covered by the SET_PASSWORD_FAILED fallback.
        String countryCode = "86";
        if (param.hasKey("countryCode")) {
            countryCode = param.getString("countryCode");
        }
        try {
            setJdPasswordHandle(param.getString("type"), param.getString("phone"), param.getString("password"), countryCode, promise);
        } catch (Exception e) {
            e.printStackTrace();
            JdLoginUtil.resolvePromise("setJdPasswordWithParams", promise, JDLoginErrorCode.SET_PASSWORD_FAILED, e.toString(), null);
        }
    }

    @ReactMethod
    public void getCountryCodeList(Promise promise) {
        JdLoginManager.getInstance().getCountryCodeList(promise);
    }

    @ReactMethod
    public void exitJDLogin() {
        LogX.info("京东登录", "退出京东登录");
        // Uses the stored helper as is; unlike checkJdAppInstalled, there is no null check or
        // rebuild here.
        JdLoginManager.getInstance().getLoginHelper().exitLogin();
    }

    @ReactMethod
    public void getJDLoginInfo(Promise promise) {
        JdLoginManager.getInstance().getJdLoginInfo(promise);
    }

    @ReactMethod
    public void checkJdAppInstalled(Promise promise) {
        try {
            WJLoginHelper loginHelper = JdLoginManager.getInstance().getLoginHelper();
            // A null helper, for example before initSDK has run, is rebuilt from the context and
            // stored so that later calls reuse it.
            if (loginHelper == null) {
                LogX.error("登录helper", "helper为空，重新获取");
                loginHelper = UserUtil.getLoginHelper(reactContext);
                JdLoginManager.getInstance().setLoginHelper(loginHelper);
            }
            boolean stat = loginHelper.isJDAppInstalled();
            boolean statSupport = loginHelper.isJDAppSupportAPI();
            // Resolves with a map holding isJDAppInstalled and isJDAppSupportAPI; any exception
            // rejects with the code "checkJdAppInstalled".
            WritableMap res = Arguments.createMap();
            res.putBoolean("isJDAppInstalled", stat);
            res.putBoolean("isJDAppSupportAPI", statSupport);
            promise.resolve(res);
        } catch (Exception e) {
            LogX.error("京东登录", "checkJdAppInstalled异常：" + e.getMessage());
            e.printStackTrace();
            promise.reject("checkJdAppInstalled", e);
        }
    }

    /**
     * These only log. They exist so that a NativeEventEmitter built on this module finds
     * addListener and removeListeners.
     */
    @ReactMethod
    public void addListener(String eventType) {
        LogUtils.i("RNFSJDLoginModule", "addListener: " + eventType);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        LogUtils.i("RNFSJDLoginModule", "removeListeners: " + count);
    }





    @ReactMethod
    public void requestJumpToken(String sid, Promise promise) {
        JdLoginManager.getInstance().requestJumpToken(sid, promise);
    }

    @ReactMethod
    public void getJdMsgCode(ReadableMap param, Promise promise) {
        JdLoginManager jdLoginManager = JdLoginManager.getInstance();
        // Type "PHONE_REGISTER" selects loginType 1 and anything else selects 3; phone and country
        // code are stored before getSessionId reads them.
        String type = param.getString("type");
        String phone = param.getString("phone");
        if (param.hasKey("countryCode")) {
            jdLoginManager.countryCode = param.getString("countryCode");
        } else {
            jdLoginManager.countryCode = "86";
        }
        if (TextUtils.equals(type, TYPE_PHONE_REGISTER)) {
            jdLoginManager.loginType = 1;
        } else {
            jdLoginManager.loginType = 3;
        }
        jdLoginManager.phoneNumber = phone;
        jdLoginManager.getSessionId(promise, reactContext);
    }

    @ReactMethod
    public void getLoginStateByRisk(String riskInfo, Promise promise) {
        JdLoginManager.getInstance().getLoginStateByRisk(riskInfo, promise);
    }


    @ReactMethod
    public void freeVerify() {

        // freeVerify is run on the React UI queue thread, not on the thread that invoked this
        // method.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                JdLoginManager.freeVerify();
            }
        });

    }

    @ReactMethod
    public void reqQrCodePicture(int surf, int format, Promise promise) {
        // format is cast to a byte like act in verifyQrCode; surf is passed as an int.
        JdLoginManager.getInstance().reqQrCodePicture(surf, (byte) format, promise);
    }

    @ReactMethod
    public void loginWithJDApp(Promise promise) {
        JdLoginManager.getInstance().openJdApp(reactContext, promise);
    }

    private void registerWithoutPasswordHandle(String phoneNumber, @Nullable String countryCode, Promise promise) {
        JdLoginManager jdLoginManager = JdLoginManager.getInstance();
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to "86".
        if (TextUtils.isEmpty(countryCode)) {
            jdLoginManager.countryCode = "86";
        } else {
            jdLoginManager.countryCode = countryCode;
        }
        jdLoginManager.registerWithoutPassword(phoneNumber, promise);
    }

    private void initSdkHandle(String appId) {
        //防止传过来的和本地的不一样
        LogX.info("京东登录", "初始化京东登录，appid:" + appId);
        // The id is replaced and saved only when it differs from the one JdLoginManager holds. It
        // is saved under "appid" in the private "jd_login" preferences, and commit writes
        // synchronously. A null appId throws here.
        if (!appId.equals(JdLoginManager.getAppId())) {
            JdLoginManager.setAppId(appId);
            SharedPreferences sp = reactContext.getSharedPreferences("jd_login", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("appid", appId);
            edit.commit();
        }
        //sdk初始化
        Verify.setLog(true);
        // Each init call builds a new helper and replaces the one stored on the manager.
        WJLoginHelper loginHelper = UserUtil.getLoginHelper(reactContext);
        JdLoginManager.getInstance().setLoginHelper(loginHelper);
        Verify.getInstance().setLoading(false);
        DeviceFingerUtils.initJmaWithDefaultPin(reactContext);
    }

    private void setJdPasswordHandle(String type, String phoneNumber, String password, @Nullable String countryCode, Promise promise) {
        JdLoginManager jdLoginManager = JdLoginManager.getInstance();
        // The password is stored as given, unlike jdLogin, which hashes it first.
        jdLoginManager.phoneNumber = phoneNumber;
        jdLoginManager.password = password;
        if (TextUtils.isEmpty(countryCode)) {
            jdLoginManager.countryCode = "86";
        } else {
            jdLoginManager.countryCode = countryCode;
        }
        // Uses the same type-to-loginType mapping as getJdMsgCode, before setJdPassword reads the
        // fields.
        if (TextUtils.equals(type, TYPE_PHONE_REGISTER)) {
            jdLoginManager.loginType = 1;
        } else {
            jdLoginManager.loginType = 3;
        }
        jdLoginManager.setJdPassword(promise);
    }

    private void updateLanguageHandle(ReadableMap param) {
        // Shared by initSDKWithLanguage and updateLanguage; all three codes replace the
        // singleton's values in one setLanguages call.
        String loginLanguage = param.getString("loginLanguageCode");
        String h5Language = param.getString("h5LanguageCode");
        String verifyLanguage = param.getString("verifyLanguageCode");
        LanguageManager.getInstance().setLanguages(loginLanguage, h5Language, verifyLanguage);
    }
}
