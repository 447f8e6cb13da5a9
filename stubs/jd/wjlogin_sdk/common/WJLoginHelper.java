// Stand-in for the JD login SDK (wjlogin) client, WJLoginHelper. Sign-in is a service that is not
// rebuilt: the calls the app makes are answered from WJLoginService (the accounts that the console
// or a test set up) in the SDK's shapes: onSuccess, onFail(FailResult with a reply code) for a
// refusal, onError(ErrorResult) for a request the client cannot make. The signed-in user (pin, a2,
// account) is kept in the app's preferences "wjlogin_session", as the SDK keeps its ticket.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.listener.FailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.config.Config2;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.ReqQRCodeResp;
import jd.wjlogin_sdk.model.SuccessResult;

public class WJLoginHelper {
    public static final byte REPLY_EMPTY_ACCOUNT = 0x01;
    public static final byte REPLY_WRONG_PASSWORD = 0x06;
    public static final byte REPLY_ACCOUNT_NOT_EXIST = 0x07;
    public static final byte REPLY_WRONG_CODE = 0x09;
    public static final byte REPLY_NOT_LOGGED_IN = 0x0d;
    public static final byte REPLY_INVALID_TOKEN = 0x0e;
    public static final byte REPLY_NO_JD_APP = 0x10;

    private final Context context;
    private final Map<String, Boolean> qrKeys = new HashMap<>();
    private final Map<String, String> jumpTokens = new HashMap<>();
    private String registerPhone;

    private WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WJLoginHelper createInstance(Context context, ClientInfo clientInfo, boolean isDebug) {
        return new WJLoginHelper(context, clientInfo);
    }

    // The proxies, develop mode and debug URL shape the requests to the real server; this
    // stand-in answers in process, so it takes them and needs none of them.
    public void setWJLoginExtendProxy(WJLoginInternationalExtendProxy proxy) {
    }

    public void setClientInfoProxy(WJLoginClientInfoProxy proxy) {
    }

    public void setWJdGuardProxy(WJDGuardProxy proxy) {
    }

    public void setDevelop(int develop) {
    }

    public void setDebugUrl(String debugUrl) {
    }

    public void setEnterLogined(boolean enterLogined) {
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("wjlogin_session", Context.MODE_PRIVATE);
    }

    public String getPin() {
        return session().getString("pin", "");
    }

    public String getA2() {
        return session().getString("a2", "");
    }

    public String getUserAccount() {
        return session().getString("account", "");
    }

    public void exitLogin() {
        session().edit().clear().commit();
    }

    private void signIn(WJLoginService.Account account) {
        session().edit().putString("pin", account.pin).putString("account", account.account)
                .putString("a2", WJLoginService.newToken()).commit();
    }

    private boolean signedIn() {
        return !getPin().isEmpty();
    }

    private static FailResult fail(byte code, String message) {
        return new FailResult(code, message);
    }

    private static void fail(OnCommonCallback callback, FailResult result) {
        FailProcessor processor = callback instanceof OnLoginCallback ? ((OnLoginCallback) callback).getProcessor() : null;
        if (processor != null && result.getReplyCode() == REPLY_ACCOUNT_NOT_EXIST) {
            processor.accountNotExist(result);
        } else {
            callback.onFail(result);
        }
    }

    private static void fail(OnDataCallback<?> callback, FailResult result) {
        if (callback.getProcessor() != null && result.getReplyCode() == REPLY_ACCOUNT_NOT_EXIST) {
            callback.getProcessor().accountNotExist(result);
        } else {
            callback.onFail(result);
        }
    }

    /**
     * Whether the account (type 4: "loginName") or phone (types 1 and 3: "phone") needs a captcha
     * first. This service asks none, so it answers onSuccess; an empty account or phone fails
     * with no session id.
     */
    public void getCaptchaSid(int type, JSONObject params, OnCommonCallback callback) {
        String key = type == 4 ? params.optString("loginName") : params.optString("phone");
        if (key.isEmpty()) {
            callback.onFail(fail(REPLY_EMPTY_ACCOUNT, "账号不能为空"));
        } else {
            callback.onSuccess();
        }
    }

    public void JDLoginWithPasswordNew(String account, String md5Password, String sid, String token, OnLoginCallback callback) {
        WJLoginService.Account a = WJLoginService.find(account);
        if (a == null) {
            fail(callback, fail(REPLY_ACCOUNT_NOT_EXIST, "账号不存在"));
        } else if (!WJLoginService.passwordMatches(a, md5Password)) {
            fail(callback, fail(REPLY_WRONG_PASSWORD, "账号或密码不正确"));
        } else {
            signIn(a);
            callback.onSuccess();
        }
    }

    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String vt, OnDataCallback<SuccessResult> callback) {
        if (WJLoginService.find(phone) == null) {
            FailResult result = fail(REPLY_ACCOUNT_NOT_EXIST, "该手机号未注册");
            result.setIntVal(WJLoginService.SMS_EXPIRE_SECONDS);
            fail(callback, result);
        } else {
            callback.onSuccess(new SuccessResult(null, WJLoginService.sendSmsCode(phone)));
        }
    }

    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String code, String countryCode, OnLoginCallback callback) {
        WJLoginService.Account a = WJLoginService.find(phone);
        if (a == null) {
            fail(callback, fail(REPLY_ACCOUNT_NOT_EXIST, "该手机号未注册"));
        } else if (!WJLoginService.useSmsCode(phone, code)) {
            fail(callback, fail(REPLY_WRONG_CODE, "短信验证码错误或已过期"));
        } else {
            signIn(a);
            callback.onSuccess();
        }
    }

    /** The registration flow: the phone is checked (it must be new) and remembered for the SMS code. */
    public void checkSlideAndPhoneNum(String token, String sid, String phone, String countryCode, boolean isRegister, OnCommonCallback callback) {
        if (phone == null || phone.isEmpty()) {
            callback.onFail(fail(REPLY_EMPTY_ACCOUNT, "手机号不能为空"));
        } else if (isRegister && WJLoginService.find(phone) != null) {
            callback.onFail(fail(REPLY_WRONG_CODE, "该手机号已注册"));
        } else {
            registerPhone = phone;
            callback.onSuccess();
        }
    }

    public void getMessageCode(String phone, String countryCode, OnDataCallback<SuccessResult> callback) {
        callback.onSuccess(new SuccessResult(null, WJLoginService.sendSmsCode(phone)));
    }

    /** Registers the phone of the registration flow with no password once its SMS code is right. */
    public void registerNonePassword(String msgCode, String countryCode, OnCommonCallback callback) {
        if (registerPhone == null || !WJLoginService.useSmsCode(registerPhone, msgCode)) {
            callback.onFail(fail(REPLY_WRONG_CODE, "短信验证码错误或已过期"));
            return;
        }
        WJLoginService.addAccount(registerPhone, null, "jd_" + WJLoginService.newToken().substring(0, 12), registerPhone);
        signIn(WJLoginService.find(registerPhone));
        registerPhone = null;
        callback.onSuccess();
    }

    public void setLoginPassword(String phone, String password, String countryCode, OnCommonCallback callback) {
        setPasswordForPhoneNumLogin4JD(phone, password, countryCode, callback);
    }

    /** Sets the password of the signed-in user's account, which must be the phone's. */
    public void setPasswordForPhoneNumLogin4JD(String phone, String password, String countryCode, OnCommonCallback callback) {
        WJLoginService.Account a = WJLoginService.find(phone);
        if (a == null || !signedIn() || !a.pin.equals(getPin())) {
            callback.onFail(fail(REPLY_NOT_LOGGED_IN, "请先登录该手机号"));
        } else {
            a.password = password;
            callback.onSuccess();
        }
    }

    public void sendGetCountryCodeList(OnDataCallback<SuccessResult> callback) {
        callback.onSuccess(new SuccessResult(Config2.countryCodesChineseSimplified, 0));
    }

    /** Signs in with the token that a risk page handed back (one this service issued). */
    public void h5BackToApp(String token, OnCommonCallback callback) {
        loginWithToken(token, callback);
    }

    /** A QR login picture for another device to show: the key, and the login address as its data. */
    public void reqQRCodePicture(int quitCurPCClientCnnt, byte qrCodeColor, OnDataCallback<ReqQRCodeResp> callback) {
        String key = WJLoginService.newToken();
        qrKeys.put(key, false);
        callback.onSuccess(new ReqQRCodeResp(key, ("https://" + Config2.qrCodeUrlPrefix + key).getBytes(StandardCharsets.UTF_8)));
    }

    /** The signed-in user confirms a QR key; a key is good once. */
    public void verifyQRCode(String token, byte act, OnCommonCallback callback) {
        if (!signedIn()) {
            callback.onFail(fail(REPLY_NOT_LOGGED_IN, "请先登录"));
        } else if (!Boolean.FALSE.equals(qrKeys.get(token))) {
            callback.onFail(fail(REPLY_INVALID_TOKEN, "二维码已失效"));
        } else {
            qrKeys.put(token, true);
            callback.onSuccess();
        }
    }

    public void reqJumpToken(String key, OnDataCallback<ReqJumpTokenResp> callback) {
        if (!signedIn()) {
            callback.onFail(fail(REPLY_NOT_LOGGED_IN, "请先登录"));
            return;
        }
        String token = WJLoginService.newToken();
        jumpTokens.put(token, getUserAccount());
        callback.onSuccess(new ReqJumpTokenResp("https://" + Config2.qrCodeUrlPrefix + key, token));
    }

    /** Signs in the account a token was issued for; a token is good once. */
    public void loginWithToken(String token, OnCommonCallback callback) {
        String account = jumpTokens.remove(token);
        WJLoginService.Account a = account == null ? null : WJLoginService.find(account);
        if (a == null) {
            callback.onFail(fail(REPLY_INVALID_TOKEN, "token无效"));
        } else {
            signIn(a);
            callback.onSuccess();
        }
    }

    public boolean isJDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(Config2.jdAppPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isJDAppSupportAPI() {
        return isJDAppInstalled();
    }

    /** Hands the sign-in over to the JD app, which comes back through the url's scheme. */
    public void openJDApp(Context from, String url, OnCommonCallback callback) {
        if (!isJDAppInstalled()) {
            callback.onFail(fail(REPLY_NO_JD_APP, "未安装京东App"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(Config2.jdAppPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        callback.onSuccess();
    }
}
