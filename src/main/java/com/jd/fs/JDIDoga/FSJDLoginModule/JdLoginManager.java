/*
 * Bridges a React Native front end to the WJLoginHelper login SDK and the Verify captcha SDK,
 * turning each SDK callback into a resolved or rejected Promise. A single shared instance holds
 * the login inputs (loginType, loginName, password, countryCode, phoneNumber, msgCode), which
 * callers set before starting a flow; the flow methods read these fields rather than taking them
 * as parameters. Phone and password flows begin in getSessionId, which either continues straight
 * to the per-type step or, when the SDK returns a session id, opens the captcha through
 * showVerify, whose success re-enters the same step with sid and vt filled in. Successful logins
 * end in getJdLoginInfo, while failures pass through fail processors and rejectWithRiskUrl, which
 * attach error codes, limit times or jump URLs. setLoginHelper must be called before any instance
 * flow runs, because every such flow calls loginHelper without a null check.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.MetaDataUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FSJDLoginModule.activity.InterfaceActivity;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.DeviceFingerUtils;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JDLoginErrorCode;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JdLoginUtil;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.LogUtil;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.UserUtil;
import com.jd.verify.ShowCapWithCancelCallback;
import com.jd.verify.Verify;
import com.jd.verify.VerifyPrivacyInfoProxy;
import com.jd.verify.model.IninVerifyInfo;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.uuid.UUID;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.ReqQRCodeResp;
import jd.wjlogin_sdk.model.SuccessResult;

import org.json.JSONObject;

public class JdLoginManager {
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference to a not yet fully constructed object.
     */
    public static volatile JdLoginManager instance;

    /**
     * Shared across all callers; each createVerify call replaces it, and freeVerify releases and
     * clears it.
     */
    public static Verify verify;

    /**
     * Target URL handed to openJDApp, so the other app can call back into this one through the
     * scheme.
     */
    public static final String virtualLoginUrl;

    static {
        // Built once at class load from the application meta-data key "jdLoginScheme", so a
        // changed manifest value only takes effect in a new process.
        virtualLoginUrl = MetaDataUtils.getMetaDataInApp("jdLoginScheme") + "://virtual?action=thirdPartyLogin";
    }

    /**
     * Lazy singleton: the first null check skips the lock on the common path, and the second check
     * under the class lock stops two threads that both saw null from creating two instances.
     */
    public static JdLoginManager getInstance() {
        if (instance == null) {
            synchronized (JdLoginManager.class) {
                if (instance == null) {
                    instance = new JdLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so every caller shares one value; it is filled by setAppId or loadPin and stays null
     * until one of them runs, in which case the URL builders that call getAppId insert the text
     * "null".
     */
    public static String appId;
    /**
     * Never created here: setLoginHelper must supply it before getSessionId, the login methods or
     * any other instance flow run.
     */
    public WJLoginHelper loginHelper;
    // 登录相关参数
    // 登录类型：1、3 按手机号，4 按登录名
    public int loginType;
    /**
     * Account sent to getCaptchaSid and JDLoginWithPasswordNew when loginType is 4.
     */
    public String loginName;
    /**
     * Read by loginWithPassword and setJdPassword; loginWithPassword logs password.length(), so it
     * must be non-null before that call.
     */
    public String password;
    /**
     * Default used by getMessageCode, getMsgCodeJd, checkMsgAndLogin, setJdPassword and
     * registerWithoutPassword, though the captcha path in getSessionId passes a fixed "86" to
     * showVerify instead of this field.
     */
    public String countryCode = "86";
    /**
     * Phone number used by every phone-based step, including the captcha request for types 1 and
     * 3.
     */
    public String phoneNumber;
    /**
     * SMS code entered by the user, read only by checkMsgAndLogin.
     */
    public String msgCode;

    /**
     * Returns the static appId, or null if setAppId and loadPin have not set it yet.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Reads "appid" from the private "jd_login" preferences, where a missing key and an empty
     * value both come back as "", and in that case returns "" without touching the login helper.
     * Otherwise it caches the value in the static appId as a side effect and returns the pin from
     * the helper built by UserUtil.
     */
    public static String loadPin(Context context) {
        String appid = context.getSharedPreferences("jd_login", Context.MODE_PRIVATE).getString("appid", "");
        if (TextUtils.isEmpty(appid)) {
            return "";
        } else {
            appId = appid;
        }
        return UserUtil.getLoginHelper(context).getPin();
    }

    /**
     * 创建验证码实例并设置隐私信息代理
     */
    public static Verify createVerify() {
        // Reassigns the shared static field, so a later freeVerify releases this newest instance.
        verify = Verify.getInstance();
        // The proxy supplies the device values the captcha SDK asks for, taken from BaseInfo;
        // longitude and latitude are always empty strings.
        verify.setPrivacyInfoProxy(new VerifyPrivacyInfoProxy() {
            @Override
            public String getPrivacyDeviceModel() {
                return BaseInfo.getDeviceModel();
            }

            @Override
            public String getPrivacyDeviceBrand() {
                return BaseInfo.getDeviceBrand();
            }

            @Override
            public String getPrivacyLongitude() {
                return "";
            }

            @Override
            public String getPrivacyLatitude() {
                return "";
            }

            @Override
            public String getPrivacyScreen() {
                // Height comes first, then width, joined by "*"; a 2400 by 1080 screen gives
                // "2400*1080".
                return BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth();
            }

            @Override
            public String getPrivateOSRelease() {
                return BaseInfo.getAndroidVersion();
            }

            @Override
            public String getPrivacyAndroidId() {
                return BaseInfo.getAndroidId();
            }
        });

        return verify;
    }

    /**
     * Stores the SDK helper that every instance flow uses; it must be set before any of them is
     * called.
     */
    public void setLoginHelper(WJLoginHelper helper) {
        loginHelper = helper;
    }

    public WJLoginHelper getLoginHelper() {
        return loginHelper;
    }

    /**
     * 显示验证码前准备工作
     *
     * @param promise
     */
    public void getSessionId(final Promise promise, final ReactContext reactContext) {

        // Builds the request body from the current loginType and asks the SDK whether a captcha is
        // needed. The result decides the next step: onSuccess means no captcha, onFail with a
        // session id means the captcha must be shown first.
        JSONObject jsonObject = new JSONObject();
        try {
            // Types 1 and 3 send countryCode and phone, type 4 sends loginName, and any other type
            // sends an empty object.
            if (loginType == 3 || loginType == 1) {
                jsonObject.put("countryCode", countryCode);
                jsonObject.put("phone", phoneNumber);
            } else if (loginType == 4) {
                jsonObject.put("loginName", loginName);
            }
        } catch (Exception e) {
            // A failed put is only logged; the request is still sent with whatever keys were
            // already added.
            LogX.error("京东登录", "getSessionId json异常", e);
        }

        // Logs the type and the whole JSON body, which holds the phone number or login name.
        LogUtil.logMethodCall("getSessionId", "开始获取验证码sid  入参：type:" + loginType + ";  jsonObject:" + jsonObject.toString());

        // The callback is where the flow branches: success goes on without a captcha, error
        // rejects, and fail hands the session id to showVerify.
        loginHelper.getCaptchaSid(loginType, jsonObject, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logMethodCall("getSessionId", "获取验证码sid成功onSuccess");
                //向RN端发送通知
                JdLoginUtil.emitEvent(reactContext, "onVerifyEvent", null);

                // No captcha is needed here, so the per-type step runs with empty sid and token; a
                // type other than 1, 3 or 4 matches no branch and nothing further happens to the
                // promise here.
                if (loginType == 3) {
                    getMsgCodeJd(phoneNumber, "", "", promise);
                } else if (loginType == 4) {
                    loginWithPassword("", "", promise, reactContext);
                } else if (loginType == 1) {
                    checkSlideAndPhoneNum("", "", promise);
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // Network-level or SDK error before any session id exists rejects with ERROR_1000.
                JdLoginUtil.rejectWithErrorCode("getSessionId", JDLoginErrorCode.ERROR_1000, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                // On this path the fail result carries the captcha session id in its string value,
                // not an error.
                final String Gsid = failResult.getStrVal();
                LogX.warn("京东登录", "getSessionId" + "；sid:" + Gsid);

                // An empty session id means there is nothing to verify against, so the flow stops
                // with ERROR_1001.
                if (TextUtils.isEmpty(Gsid)) {
                    JdLoginUtil.rejectWithFailCode("getSessionId", JDLoginErrorCode.ERROR_1001, promise, failResult);
                } else {
                    //区号请求接口写死了
                    String country_code = "", phone = "";
                    // Types 1 and 3 show the captcha for "86" plus phoneNumber, type 4 for
                    // loginName with an empty country code, and other types for two empty strings.
                    if (loginType == 3 || loginType == 1) {
                        country_code = "86";
                        phone = phoneNumber;
                    } else if (loginType == 4) {
                        phone = loginName;
                    }
                    showVerify(Gsid, country_code, phone, promise, reactContext);
                }
            }
        });
    }

    /**
     * Same value as getAppId.
     */
    public static String getCurrentAppId() {
        return appId;
    }

    /**
     * 获取国家区号列表
     *
     * @param promise
     */
    public void getCountryCodeList(final Promise promise) {
        // The SDK result's string value is passed through as codeList without parsing, so the
        // front end receives the raw text; error and fail map to ERROR_1 and ERROR_2.
        loginHelper.sendGetCountryCodeList(new OnDataCallback<SuccessResult>() {

            @Override
            public void onSuccess(SuccessResult successResult) {
                WritableMap map = Arguments.createMap();
                map.putString("codeList", successResult.getStrVal());
                JdLoginUtil.resolveSuccess("getCountryCodeList", promise, "成功", map);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("getCountryCodeList", JDLoginErrorCode.ERROR_1, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getCountryCodeList", JDLoginErrorCode.ERROR_2, promise, failResult);
            }
        });
    }

    public void getLoginStateByRisk(String token, final Promise promise) {
        // Called after the user finishes the risk-control web page; its token is exchanged for a
        // login state.
        LogUtil.logMethodCall("getLoginStateByRisk", "风控验证成功后获取登录态");
        // On success the new login info is read back through getJdLoginInfo; otherwise the helper
        // rejects with one of the two risk codes passed here.
        loginHelper.h5BackToApp(token, JdLoginUtil.createCommonCallbackWithCodes("getLoginStateByRisk", promise, JDLoginErrorCode.RISK_LOGIN_ERROR, JDLoginErrorCode.RISK_LOGIN_FAIL, new JdLoginUtil.CommonSuccessCallback() {
            @Override
            public void handleSuccess(String functionName, Promise promise) {
                getJdLoginInfo(promise);
            }
        }));
    }

    /**
     * 返回京东用户登录信息
     */
    public void getJdLoginInfo(Promise promise) {
        // The common end of every successful login path in this class; it reads account, pin and
        // a2 from the helper at call time and resolves with SUCCESS.
        LogX.info("京东登录", "获取京东用户登录信息");
        WritableMap map = Arguments.createMap();
        map.putString("userAccount", loginHelper.getUserAccount());
        map.putString("pin", loginHelper.getPin());
        map.putString("a2", loginHelper.getA2());
        JdLoginUtil.resolvePromise("getJDLoginInfo", promise, JDLoginErrorCode.SUCCESS, "获取京东用户登录信息成功", map);
    }

    public void verifyQrCode(String token, byte encryDeviceInf, Promise promise) {
        // Uses the helper's default codes for error and fail, unlike most calls in this class; on
        // success the login info is read back.
        loginHelper.verifyQRCode(token, encryDeviceInf, JdLoginUtil.createCommonCallback("verifyQrCode", promise, new JdLoginUtil.CommonSuccessCallback() {
            @Override
            public void handleSuccess(String functionName, Promise promise) {
                getJdLoginInfo(promise);
            }
        }));
    }

    /**
     * 获取二维码
     *
     * @param promise
     */
    public void reqQrCodePicture(final int QuitCurPCClientCnnt, final byte qrCodeColor, final Promise promise) {
        // The QR image arrives as raw bytes and is returned as Base64 text together with the key
        // needed later by requestJumpToken.
        loginHelper.reqQRCodePicture(QuitCurPCClientCnnt, qrCodeColor, new OnDataCallback<ReqQRCodeResp>() {
            @Override
            public void onSuccess(ReqQRCodeResp reqQRCodeResp) {
                byte[] qr_bmp = reqQRCodeResp.getQrCodeData();
                WritableMap map = Arguments.createMap();
                map.putString("qrCodeKey", reqQRCodeResp.getQrCodeKey());
                // Base64.DEFAULT inserts line breaks into long output, so the front end gets a
                // multi-line string.
                map.putString("qrCodeBase64", Base64.encodeToString(qr_bmp, Base64.DEFAULT));
                JdLoginUtil.resolveSuccess("reqQrCodePicture", promise, "", map);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // Rejects without a module-specific error code, unlike most other flows here.
                JdLoginUtil.rejectWithError("reqQrCodePicture", promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFail("reqQrCodePicture", promise, failResult);
            }

        });
    }

    /**
     * 获取跳转h5的token
     *
     * @param qrCodeKey
     * @param promise
     */

    public void requestJumpToken(String qrCodeKey, final Promise promise) {
        // Exchanges a QR code key for a URL and token used to open the web login page; fail maps
        // to ERROR_1300 and error to ERROR_1301.
        loginHelper.reqJumpToken(qrCodeKey, new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onSuccess(ReqJumpTokenResp resp) {
                WritableMap map = Arguments.createMap();
                map.putString("url", resp.getUrl());
                map.putString("token", resp.getToken());
                JdLoginUtil.resolveSuccess("requestJumpToken", promise, "京东登录接入h5获取token成功", map);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("requestJumpToken", JDLoginErrorCode.ERROR_1300, promise, failResult);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("requestJumpToken", JDLoginErrorCode.ERROR_1301, promise, errorResult);
            }

        });
    }

    /**
     * 为当前用户设置一个京东app密码
     *
     * @param promise
     */
    public void setJdPassword(final Promise promise) {
        // One callback serves both SDK calls below; success reads back the login info.
        OnCommonCallback commonCallback = new OnCommonCallback() {
            @Override
            public void onSuccess() {
                getJdLoginInfo(promise);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("setJdPassword", JDLoginErrorCode.ERROR_1095, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                // Reply codes from -128 to -113 inclusive, sixteen values, reject with a risk URL
                // and no dialog; for example -120 takes the risk path while -112 falls through to
                // ERROR_1094.
                if (failResult.getReplyCode() >= -128 && failResult.getReplyCode() <= -113) {
                    rejectWithRiskUrl("setJdPassword", promise, failResult, false);
                } else {
                    JdLoginUtil.rejectWithFailCode("setJdPassword", JDLoginErrorCode.ERROR_1094, promise, failResult);
                }
            }
        };
        // Type 1 uses setLoginPassword; every other type, including 3 and 4, uses
        // setPasswordForPhoneNumLogin4JD, both with phoneNumber, password and countryCode.
        if (loginType == 1) {
            loginHelper.setLoginPassword(phoneNumber, password, countryCode, commonCallback);
        } else {
            loginHelper.setPasswordForPhoneNumLogin4JD(phoneNumber, password, countryCode, commonCallback);
        }
    }

    /**
     * 账号密码--京东app 登录验证
     *
     * @param sid
     * @param token
     * @param promise
     * @param reactContext
     */
    public final void loginWithPassword(final String sid, String token, final Promise promise, final ReactContext reactContext) {
        // Only the password length is logged. On the first pass from getSessionId sid and token
        // are empty; after a captcha they come from showVerify.
        LogX.info("京东登录", "进行账密登录验证   入参  uid:" + loginName + "; pwd.length:" + password.length() + "; sid:" + sid + "; vt:" + token);
        // No onFail is overridden here; failure handling is given to the LoginFailProcessor passed
        // to the callback constructor, which maps the SDK's fail categories to error codes for
        // this promise.
        loginHelper.JDLoginWithPasswordNew(loginName, password, sid, token, new OnLoginCallback(getLoginFailProcessor(promise, reactContext)) {
            @Override
            public void onSuccess() {
                getJdLoginInfo(promise);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("doJDLoginWithPasswordNew", JDLoginErrorCode.ERROR_1002, promise, errorResult);
            }
        });

    }

    /**
     * Used as a method reference by checkSlideAndPhoneNum: once the slide and phone check passes,
     * an SMS code is requested with the same promise.
     */
    private void onCheckSlideSuccess(String functionName, Promise promise) {
        getMessageCode(promise);
    }

    /**
     * Sends an SMS code to phoneNumber with countryCode and resolves with the expiry time taken
     * from the result's int value; error maps to ERROR_1071 and fail to ERROR_1070.
     */
    public final void getMessageCode(final Promise promise) {
        loginHelper.getMessageCode(phoneNumber, countryCode, new OnDataCallback<SuccessResult>() {
            @Override
            public void onSuccess(SuccessResult successResult) {
                WritableMap map = Arguments.createMap();
                map.putInt("expireTime", successResult.getIntVal());
                JdLoginUtil.resolveSuccess("getMessageCode", promise, "获取短信验证码成功", map);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("getMessageCode", JDLoginErrorCode.ERROR_1071, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMessageCode", JDLoginErrorCode.ERROR_1070, promise, failResult);
            }
        });
    }

    /**
     * 无密码注册
     */
    public void registerWithoutPassword(String ypMsgCode, final Promise promise) {
        // Registers with the SMS code passed in and the stored countryCode; success reads back the
        // login info.
        loginHelper.registerNonePassword(ypMsgCode, countryCode, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                getJdLoginInfo(promise);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("registerWithoutPassword", JDLoginErrorCode.ERROR_1202, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                // Same -128 to -113 risk range as setJdPassword; codes outside it reject with
                // ERROR_1201.
                if (failResult.getReplyCode() >= -128 && failResult.getReplyCode() <= -113) {
                    rejectWithRiskUrl("registerWithoutPassword", promise, failResult, false);
                } else {
                    JdLoginUtil.rejectWithFailCode("registerWithoutPassword", JDLoginErrorCode.ERROR_1201, promise, failResult);
                }
            }
        });
    }

    /**
     * The phoneNumber parameter shadows the field of the same name; the callers shown pass the
     * field. The processor sorts SMS-sending failures into categories, each with its own code or
     * payload.
     */
    public final void getMsgCodeJd(String phoneNumber, final String sid, String vt, final Promise promise) {
        PhoneLoginFailProcessor processor = new PhoneLoginFailProcessor() {
            @Override
            public void onCommonHandler(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1070, promise, failResult);
            }

            @Override
            public void onSendMsg(FailResult failResult) {
                // Risk case that needs a dialog, so the front end gets showDialog true;
                // onSendMsgWithoutDialog uses the same URL with false.
                rejectWithRiskUrl("getMsgCodeJd", promise, failResult, true);
            }

            @Override
            public void handle0xb4(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1070, promise, failResult);
            }

            @Override
            public void handleBetween0x77And0x7a(FailResult failResult) {
                // This category returns only the jump URL from the fail result, under ERROR_1007.
                WritableMap map = Arguments.createMap();
                map.putString("url", failResult.getJumpResult().getUrl());
                JdLoginUtil.rejectWithFailMap("getMsgCodeJd", JDLoginErrorCode.ERROR_1007, promise, failResult, map);
            }

            @Override
            public void handleBetween0x7bAnd0x7e(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1070, promise, failResult);
            }

            @Override
            public void handle0x73(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1089, promise, failResult);
            }

            @Override
            public void onSendMsgWithoutDialog(FailResult failResult) {
                rejectWithRiskUrl("getMsgCodeJd", promise, failResult, false);
            }

            @Override
            public void accountNotExist(FailResult failResult) {
                // Even though the call is rejected, the expiry time from the fail result's int
                // value is passed along under ERROR_1087.
                WritableMap map = Arguments.createMap();
                map.putInt("expireTime", failResult.getIntVal());
                JdLoginUtil.rejectWithFailMap("getMsgCodeJd", JDLoginErrorCode.ERROR_1087, promise, failResult, map);
            }
        };
        // Sends the SMS code with the captcha sid and vt; both are empty when getSessionId needed
        // no captcha. Success resolves with the expiry time.
        loginHelper.sendMsgCodeForPhoneNumLogin4JD(phoneNumber, countryCode, sid, vt, new OnDataCallback<SuccessResult>(processor) {
            @Override
            public void onSuccess(SuccessResult successResult) {
                WritableMap map = Arguments.createMap();
                map.putInt("expireTime", successResult.getIntVal());
                JdLoginUtil.resolveSuccess("getMsgCodeJd", promise, "发送验证码成功", map);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1071, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getMsgCodeJd", JDLoginErrorCode.ERROR_1070, promise, failResult);
            }
        });
    }

    /**
     * Opens the captcha on the current Activity. Every failure here resolves rather than rejects
     * the promise, so the front end must check the returned code instead of relying on a
     * rejection.
     */
    public final void showVerify(final String sid, String countryCode, final String ypPhone, final Promise promise, ReactContext reactContext) {
        LogX.info("京东登录", "调用验证码sdk获取token");

        // 获取Activity
        Activity mainActivity = reactContext.getCurrentActivity();

        // The captcha SDK needs a live Activity; without one the flow ends with ERROR_1000.
        if (mainActivity == null) {
            LogX.error("京东登录", "获取当前Activity为空");
            JdLoginUtil.resolvePromise("verify", promise, JDLoginErrorCode.ERROR_1000, "获取当前Activity为空，请重新尝试", null);
            return;
        }

        LogX.info("京东登录", "验证码初始化init方法入参   sid:" + sid + "; activity:" + mainActivity.toString() + "; countryCode:" + countryCode + "; account:" + ypPhone);

        // On success the captcha token vt continues the same per-type step that getSessionId would
        // have run, now with the sid. An invalid session id restarts getSessionId with the same
        // promise, which can loop back here with a new sid. The callback is passed to
        // initInternational together with the installation id and the verify language.
        ShowCapWithCancelCallback verifyCallback = new ShowCapWithCancelCallback() {
            @Override
            public void onSuccess(IninVerifyInfo ininVerifyInfo) {
                LogX.info("京东登录", "【verifyCallback】onSuccess 调用验证码sdk获取token成功");
                // Types 3, 4 and 1 go to SMS sending, password login and the slide-and-phone
                // check; other types do nothing further.
                if (loginType == 3) {
                    getMsgCodeJd(phoneNumber, sid, ininVerifyInfo.getVt(), promise);
                } else if (loginType == 4) {
                    loginWithPassword(sid, ininVerifyInfo.getVt(), promise, reactContext);
                } else if (loginType == 1) {
                    checkSlideAndPhoneNum(sid, ininVerifyInfo.getVt(), promise);
                }
            }

            @Override
            public void onFail(String s) {
                LogX.warn("京东登录", "【verifyCallback】onFail");
                // Captcha failure resolves with ERROR_1001, the same code used for a load failure.
                JdLoginUtil.resolvePromise("verify", promise, JDLoginErrorCode.ERROR_1001, "验证失败", null);
            }

            @Override
            public void loadFail() {
                JdLoginUtil.resolvePromise("verify", promise, JDLoginErrorCode.ERROR_1001, "加载失败或验证失败", null);
            }

            @Override
            public void invalidSessiongId() {
                // A fresh sid is needed, so the whole flow restarts from getSessionId with the
                // same promise.
                LogX.info("京东登录", "【verifyCallback】invalidSessionId sid失效，需要重新获取");
                // sid失效后重新获取sid
                getSessionId(promise, reactContext);
            }

            @Override
            public void onSSLError() {
                // SSL failure resolves with ERROR_1000, the same code used when no Activity is
                // available.
                JdLoginUtil.resolvePromise("verify", promise, JDLoginErrorCode.ERROR_1000, "网络请求时ssl异常", null);
            }

            @Override
            public void showCap() {
                // Emits the same onVerifyEvent that getSessionId sends when no captcha is needed.
                LogX.info("京东登录", "【verifyCallback】弹出验证码时的回调");
                JdLoginUtil.emitEvent(reactContext, "onVerifyEvent", null);
            }

            @Override
            public void showButton(int i) {
                // Only logged; the value has no effect on the flow.
                LogX.info("京东登录", "【verifyCallback】showButton  i=" + i);
            }

            @Override
            public void onDialogCancel() {
                // The user closing the dialog resolves with ERROR_1009.
                JdLoginUtil.resolvePromise("verify", promise, JDLoginErrorCode.ERROR_1009, "验证码弹框取消", null);
            }
        };

        //初始化
        createVerify().initInternational(sid, mainActivity, UUID.readInstallationId(mainActivity), verifyCallback, countryCode, ypPhone, LanguageManager.getInstance().getVerifyLanguage());
    }

    /**
     * Checks the stored msgCode for phoneNumber and logs in; specific fail categories are mapped
     * by the phone fail processor, while the overrides here cover error with ERROR_1091 and fail
     * with ERROR_1090.
     */
    public void checkMsgAndLogin(final Promise promise) {
        loginHelper.checkMsgCodeForPhoneNumLogin4JD(phoneNumber, msgCode, countryCode, new OnLoginCallback(getPhoneLoginFailProcessor(promise)) {
            @Override
            public void onSuccess() {
                getJdLoginInfo(promise);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLoginUtil.rejectWithErrorCode("checkMsgAndLogin", JDLoginErrorCode.ERROR_1091, promise, errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("checkMsgAndLogin", JDLoginErrorCode.ERROR_1090, promise, failResult);
            }
        });
    }

    /**
     * Same mapping as the processor in getMsgCodeJd, except that its generic, 0xb4 and
     * 0x7b-to-0x7e cases use ERROR_1090 instead of ERROR_1070.
     */
    public final PhoneLoginFailProcessor getPhoneLoginFailProcessor(final Promise promise) {
        return new PhoneLoginFailProcessor() {
            @Override
            public void onCommonHandler(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1090, promise, failResult);
            }

            @Override
            public void onSendMsg(FailResult failResult) {
                rejectWithRiskUrl("getPhoneLoginFailProcessor", promise, failResult, true);
            }

            @Override
            public void handle0xb4(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1090, promise, failResult);

            }

            @Override
            public void handleBetween0x77And0x7a(FailResult failResult) {
                WritableMap map = Arguments.createMap();
                map.putString("url", failResult.getJumpResult().getUrl());
                // The jump URL is sent under ERROR_1007, the same code used by the other two
                // processors for this category.
                JdLoginUtil.rejectWithFailMap("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1007, promise, failResult, map);
            }

            @Override
            public void handleBetween0x7bAnd0x7e(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1090, promise, failResult);
            }

            @Override
            public void handle0x73(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1089, promise, failResult);
            }

            @Override
            public void onSendMsgWithoutDialog(FailResult failResult) {
                rejectWithRiskUrl("getPhoneLoginFailProcessor", promise, failResult, false);
            }

            @Override
            public void accountNotExist(FailResult failResult) {
                WritableMap map = Arguments.createMap();
                map.putInt("expireTime", failResult.getIntVal());
                // Also returns the expiry time under ERROR_1087, as getMsgCodeJd does.
                JdLoginUtil.rejectWithFailMap("getPhoneLoginFailProcessor", JDLoginErrorCode.ERROR_1087, promise, failResult, map);
            }
        };
    }

    /**
     * Maps password-login fail categories to codes; unlike the phone processors, an account that
     * does not exist here rejects with the generic ERROR_1003 and no payload.
     */
    public final LoginFailProcessor getLoginFailProcessor(final Promise promise, final ReactContext reactContext) {
        return new LoginFailProcessor() {
            @Override
            public void onCommonHandler(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getLoginFailProcessor", JDLoginErrorCode.ERROR_1003, promise, failResult);
            }

            @Override
            public void onSendMsg(FailResult failResult) {
                rejectWithRiskUrl("getLoginFailProcessor", promise, failResult, true);
            }

            @Override
            public void handle0x8(FailResult failResult) {
                WritableMap map = Arguments.createMap();
                // The limit time is sent as a string; an int value of 30 becomes "30". handle0x6a
                // sends the same payload and code.
                map.putString("limitTime", failResult.getIntVal() + "");
                JdLoginUtil.rejectWithFailMap("getLoginFailProcessor", JDLoginErrorCode.ERROR_1006, promise, failResult, map);
            }

            @Override
            public void getBackPassword(FailResult failResult) {
                // Nine placeholders are filled in order; account is always empty and returnurl is
                // already percent-encoded, so it goes in as it is.
                String url = String.format("%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&returnurl=%9$s",
                        "https://plogin.m.jd.com/cgi-bin/m/mfindpwd", getAppId(), "0", "android", Build.VERSION.RELEASE,
                        reactContext.getPackageName(), UserUtil.getUuid2(), "", "https%3a%2f%2fplogin.m.jd.com%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.jdMobile%3a%2f%2fcommunication");
                LogX.info("京东登录", "账号被锁定，需要找回密码。url:" + url);
                WritableMap map = Arguments.createMap();
                map.putString("url", url);
                // The password-recovery URL goes back under ERROR_1004 for the front end to open.
                JdLoginUtil.rejectWithFailMap("getLoginFailProcessor", JDLoginErrorCode.ERROR_1004, promise, failResult, map);
            }

            @Override
            public void handle0x6a(FailResult failResult) {
                WritableMap map = Arguments.createMap();
                map.putString("limitTime", failResult.getIntVal() + "");
                JdLoginUtil.rejectWithFailMap("getLoginFailProcessor", JDLoginErrorCode.ERROR_1006, promise, failResult, map);
            }

            @Override
            public void handleBetween0x7bAnd0x7e(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getLoginFailProcessor", JDLoginErrorCode.ERROR_1003, promise, failResult);
            }

            @Override
            public void handle0x64(FailResult failResult) {
                // This category alone maps to ERROR_1008.
                JdLoginUtil.rejectWithFailCode("getLoginFailProcessor", JDLoginErrorCode.ERROR_1008, promise, failResult);
            }

            @Override
            public void onSendMsgWithoutDialog(FailResult failResult) {
                rejectWithRiskUrl("getLoginFailProcessor", promise, failResult, false);
            }

            @Override
            public void handleBetween0x77And0x7a(FailResult failResult) {
                WritableMap map = Arguments.createMap();
                map.putString("url", failResult.getJumpResult().getUrl());
                JdLoginUtil.rejectWithFailMap("getLoginFailProcessor", JDLoginErrorCode.ERROR_1007, promise, failResult, map);
            }

            @Override
            public void accountNotExist(FailResult failResult) {
                JdLoginUtil.rejectWithFailCode("getLoginFailProcessor", JDLoginErrorCode.ERROR_1003, promise, failResult);
            }
        };
    }

    /**
     * 拼接风控跳转url，然后返回给RN
     *
     * @param methodName
     * @param promise
     * @param failResult
     * @param needShowDialog 是否需要弹出风控提示
     */
    public final void rejectWithRiskUrl(String methodName, Promise promise, FailResult failResult, Boolean needShowDialog) {
        // Joins the SDK's jump URL with appid, token, page language and a fixed return URL; for
        // jump URL U, appId A, token T and language L the result is
        // U?appid=A&token=T&lang=L&returnurl= followed by that return URL.
        JumpResult jumpResult = failResult.getJumpResult();
        String token = jumpResult.getToken();
        String url = jumpResult.getUrl();
        String returnUrl = "http://wjlogina";
        String fullUrl = String.format("%1$s?appid=%2$s&token=%3$s&lang=%4$s&returnurl=%5$s",
                url, getAppId(), token, LanguageManager.getInstance().getH5Language(), returnUrl);
        WritableMap map = Arguments.createMap();
        map.putString("url", fullUrl);
        // Tells the front end whether to show a risk notice before opening the URL; the onSendMsg
        // handlers pass true and the without-dialog handlers false.
        map.putBoolean("showDialog", needShowDialog);
        // Every risk URL is rejected under ERROR_1005, whatever method triggered it.
        JdLoginUtil.rejectWithFailMap(methodName, JDLoginErrorCode.ERROR_1005, promise, failResult, map);
    }

    public final void checkSlideAndPhoneNum(String sid, String token, Promise promise) {
        // The SDK takes token before sid, the reverse of this method's parameters. On success
        // onCheckSlideSuccess sends the SMS code; otherwise the helper rejects with one of the two
        // codes given here.
        loginHelper.checkSlideAndPhoneNum(token, sid, phoneNumber, countryCode, true, JdLoginUtil.createCommonCallbackWithCodes("checkSlideAndPhoneNum", promise, JDLoginErrorCode.ERROR_1099, JDLoginErrorCode.ERROR_1098, this::onCheckSlideSuccess));
    }

    /**
     * 京东App登录入口
     *
     * @param promise
     */
    public void openJdApp(final Context context, final Promise promise) {
        // Opening the other app does not log in by itself: on success the promise is parked rather
        // than settled, and the login finishes later through the scheme callback.
        loginHelper.openJDApp(context, virtualLoginUrl, JdLoginUtil.createCommonCallbackWithCodes("openJdApp", promise, JDLoginErrorCode.ERROR_1402, JDLoginErrorCode.ERROR_1401, new JdLoginUtil.CommonSuccessCallback() {
            @Override
            public void handleSuccess(String functionName, Promise promise) {
                // Static field, so only one login can wait at a time; a second call replaces the
                // earlier promise.
                InterfaceActivity.pendingPromise = promise;
                LogX.info("京东登录", "唤起京东商城APP-签名验证成功");
            }
        }));
    }

    /**
     * 使用token登录
     *
     * @param token
     * @param promise
     */
    public void loginWithToken(String token, Promise promise) {
        // Exchanges a token for a login state and reads back the login info on success.
        loginHelper.loginWithToken(token, JdLoginUtil.createCommonCallbackWithCodes("loginWithToken", promise, JDLoginErrorCode.ERROR_1404, JDLoginErrorCode.ERROR_1403, new JdLoginUtil.CommonSuccessCallback() {
            @Override
            public void handleSuccess(String functionName, Promise promise) {
                getJdLoginInfo(promise);
            }
        }));
    }

    /**
     * devices指纹
     *
     * @param context
     * @param needClearDevicesId
     */
    public static void refreshDeviceFinger(Context context, boolean needClearDevicesId) {
        // loadPin also caches appId as a side effect and returns "" when no appid is stored, and
        // that value is passed on as the pin.
        DeviceFingerUtils.initJmaWithPin(context, loadPin(context), needClearDevicesId);
    }

    /**
     * Errors from free are logged and swallowed, and the field is cleared in every case, so the
     * next showVerify starts from a fresh instance.
     */
    @MainThread
    public static void freeVerify() {
        LogX.info("京东登录", "释放验证码资源");
        try {
            if (verify != null) {
                verify.free();
            }
        } catch (Exception e) {
            LogX.warn("京东登录", e);
        }
        verify = null;
    }

    /**
     * Calls the same DeviceFingerUtils.initJmaWithPin as refreshDeviceFinger, passing its two
     * arguments straight through in the pin and flag positions.
     */
    public static void initDeviceFinger(Context context, String clientIpAddress, boolean needShowDialog) {
        DeviceFingerUtils.initJmaWithPin(context, clientIpAddress, needShowDialog);
    }

    /**
     * Sets the shared static appId read by getAppId and by the URL builders in this class.
     */
    public static void setAppId(String appId) {
        JdLoginManager.appId = appId;
    }
}
