package com.jd.fs.JDIDoga.FSJDLoginModule.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.jd.fs.JDIDoga.FSJDLoginModule.JdLoginManager;
import com.jd.fs.JDIDoga.FSJDLoginModule.LanguageManager;
import com.jd.sec.LogoManager;
import com.jd.sec.logo.TokenManager;
import com.jd.security.jdguard.Interceptors.AddSigUtils;
import com.jd.stat.security.jma.JMA;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.LogX;

import java.net.URI;
import java.util.Map;

import jd.wjlogin_sdk.common.WJDGuardProxy;
import jd.wjlogin_sdk.common.WJLoginClientInfoProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.WJLoginInternationalExtendProxy;
import jd.wjlogin_sdk.model.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide static state for the login SDK. All fields are public and mutable.
 */
public class UserUtil {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Always empty. The international proxy's getUuid returns this.
     */
    public static String getUuid2() {
        return "";
    }

    public static ClientInfo clientInfo;

    /**
     * 获取ClientInfo中的固定参数，仅创建一次
     */
    public static ClientInfo getClientInfo() {
        // Built once, so privacy consent and device values are captured at first use and not
        // refreshed. parseShort throws if the login app id is not an integer in -32768..32767.
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
            clientInfo.setDwAppID(Short.parseShort(JdLoginManager.getLoginAppId()));
            clientInfo.setAppName(AppUtils.getAppName());
            clientInfo.setDwGetSig(1);

            clientInfo.setFristInstallTime(BaseInfo.getAppFirstInstallTime());
            clientInfo.setLastUpdateTime(BaseInfo.getAppLastUpdateTime());

            clientInfo.setWJAgreePrivacy(BaseInfo.isAgreedPrivacy());

            clientInfo.setDeviceBrand(BaseInfo.getDeviceBrand());
            clientInfo.setDeviceModel(BaseInfo.getDeviceModel());
            clientInfo.setDeviceName(BaseInfo.getDeviceName());

            clientInfo.setOsVer(BaseInfo.getAndroidVersion());

            // Height first, then width, e.g. "2340*1080".
            clientInfo.setScreen(BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth());
        }
        return clientInfo;
    }


    public static WJLoginHelper loginHelper;

    /**
     * 仅创建一次helper实例，使用第一次调用的入参。
     */
    public static synchronized WJLoginHelper getLoginHelper(Context context) {
        // Overwritten on every call, even after the helper exists. The proxies attached below read
        // it through getAppContext.
        appContext = context;
        if (loginHelper == null) {
            loginHelper = WJLoginHelper.createInstance(context, getClientInfo(), false);
            loginHelper.setWJLoginExtendProxy(internationalExtendProxy);
            loginHelper.setClientInfoProxy(clientInfoProxy);
            loginHelper.setWJdGuardProxy(guardProxy);
            // "test" selects develop mode 1 with a debug URL and "pre" selects mode 2. Any other
            // value, or none, keeps the SDK defaults.
            String env = MetaDataUtils.getMetaDataInApp("env");
            if ("test".equals(env)) {
                loginHelper.setDevelop(1);
                loginHelper.setDebugUrl("http://login-test.example/");
            } else if ("pre".equals(env)){
                loginHelper.setDevelop(2);
            }
        }
        return loginHelper;
    }

    /**
     * 国际化使用的入参
     */
    public static WJLoginInternationalExtendProxy internationalExtendProxy = new WJLoginInternationalExtendProxy() {
        @Override
        public String getArea() {
            // Area is always sent empty.
            return "";
        }

        @Override
        public String getJMAFinger() {
            return JMA.getSoftFingerprint(getAppContext());
        }

        @Override
        public String getDeviceFinger() {
            // org.json drops a key whose value is null, so a missing eid or token is absent rather
            // than null. "unionwsws" holds the fingerprint JSON as a nested string, possibly "".
            JSONObject jsonObject = new JSONObject();
            try {
                String eid = LogoManager.getInstance(getAppContext()).getLogo();
                jsonObject.put("eid", eid);
                String deviceFingerprint = DeviceFingerUtils.getDeviceFingerprint(getAppContext());
                jsonObject.put("unionwsws", deviceFingerprint);
                String token = TokenManager.getToken(getAppContext());
                jsonObject.put("token", token);

            } catch (JSONException e) {
                e.printStackTrace();
                LogX.info("京东登录", "【融合指纹】异常：" + e.toString());
                // On a JSON error nothing partial is returned, only "".
                return "";
            }
            LogX.info("京东登录", "【融合指纹】" + jsonObject.toString());
            return jsonObject.toString();
        }

        @Override
        public String getLanguageCode() {
            return LanguageManager.getInstance().getLoginLanguage();
        }

        @Override
        public String getUuid() {
            return UserUtil.getUuid2();
        }
    };

    /**
     * Unlike ClientInfo, these values are read fresh on every call.
     */
    public static WJLoginClientInfoProxy clientInfoProxy = new WJLoginClientInfoProxy() {
        @Override
        public String getJDDeviceBrand() {
            return BaseInfo.getDeviceBrand();
        }

        @Override
        public String getJDDeviceModel() {
            return BaseInfo.getDeviceModel();
        }

        @Override
        public String getJDDeviceName() {
            return BaseInfo.getDeviceName();
        }

        @Override
        public String getJDOsVer() {
            return BaseInfo.getAndroidVersion();
        }

        @Override
        public String getJDScreen() {
            return BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth();
        }
    };

    /**
     * JDGuard签名代理
     */
    public static WJDGuardProxy guardProxy = new WJDGuardProxy() {
        @Override
        public Map<String, String> getJDGuardSign(URI uri, byte[] bytes, String sessionKey, String appKey, boolean isUncompress) {
            return AddSigUtils.b(uri, bytes, sessionKey, appKey, isUncompress);
        }
    };
}
