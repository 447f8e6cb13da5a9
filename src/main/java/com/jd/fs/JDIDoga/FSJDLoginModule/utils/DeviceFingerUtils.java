package com.jd.fs.JDIDoga.FSJDLoginModule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.MetaDataUtils;
import com.jd.fs.JDIDoga.FSJDLoginModule.JdLoginManager;
import com.jd.sec.InitParams;
import com.jd.sec.LogoManager;
import com.jd.stat.common.callback.JmaCallback;
import com.jd.stat.security.PrivacyHelper;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.TrackBaseData;
import com.jd.stat.security.WSKeyHelper;
import com.jd.stat.security.jma.JMA;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.uuid.UUID;

/**
 * Static helpers that build the device fingerprint JSON and start the JMA security tracking SDK.
 */
public final class DeviceFingerUtils {
    /**
     * 获取设备指纹:{"devicefinger":"xxxxx","jmafinger":"xxxx"}，两者都为空时返回空字符串
     */
    public static String getDeviceFingerprint(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            String eid = LogoManager.getInstance(context).getLogo();
            String jmafinger = JMA.getSoftFingerprint(context);
            // Returns "" only when both values are empty. If just one is present, both keys are
            // still written, so callers may see one empty or null field.
            if (TextUtils.isEmpty(eid) && TextUtils.isEmpty(jmafinger)) {
                return "";
            }
            jsonObject.put("devicefinger", eid);
            jsonObject.put("jmafinger", jmafinger);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 使用默认pin值初始化jma
     */
    public static void initJmaWithDefaultPin(Context context) {
        // Uses the pin currently held by JdLoginManager and always initializes in non-test mode.
        initJma(context, LogoManager.ServerLocation.CHA, JdLoginManager.getPin(context), false);
    }

    /**
     * 使用指定pin值初始化jma
     */
    public static void initJmaWithPin(Context context, String pin, boolean isTest) {
        initJma(context, LogoManager.ServerLocation.CHA, pin, isTest);
    }

    /**
     * Does nothing except log unless privacy has been agreed and the host app declares the
     * "jmaAppId" meta-data.
     */
    public static void initJma(Context context, LogoManager.ServerLocation location, final String pin, final boolean isTest) {
        if (BaseInfo.isAgreedPrivacy()) {
            String appId = MetaDataUtils.getMetaDataInApp("jmaAppId");
            if (TextUtils.isEmpty(appId)) {
                LogX.error("JMA安全埋点", "【JMA安全埋点】appid为在宿主app中设置，无法初始化jma安全埋点");
            } else {
                LogX.info("京东登录", "【JMA安全埋点】入参：jmaAppId:" + appId + "; pin:" + pin);
                // This one UUID serves as the device UUID, the device code and the installation
                // id.
                String uuid = UUID.readDeviceUUIDBySync(context);
                LogoManager.getInstance(context).setDebugMode(false, isTest);
                InitParams initParams = new InitParams.InitParamsBuilder()
                        .acceptPrivacy(BaseInfo.isAgreedPrivacy())
                        .deviceUUID(uuid)
                        .pin(pin)
                        .env(new LogoManager.IEnv() {
                            @Override
                            public String env() {
                                return null;
                            }

                            @Override
                            public String UserAgent() {
                                return BaseInfo.getUserAgent();
                            }
                        })
                        .build();
                LogoManager.getInstance(context).initInBackground(location, initParams);
                // Partner, subunion and union ids are always sent as empty strings.
                TrackBaseData jmaTrackBaseData = new TrackBaseData.TrackBaseDataBuilder()
                        .partner("")
                        .deviceCode(uuid)
                        .subunionId("")
                        .unionId("")
                        .installtionid(uuid)
                        .useRemoteConfig(true)
                        .privacyHelper(new PrivacyHelper() {
                            @Override
                            public boolean isOpen() {
                                // Read on every call, so consent given after init is still seen by
                                // the SDK.
                                return BaseInfo.isAgreedPrivacy();
                            }
                        })
                        .wsKeyHelper(new WSKeyHelper() {
                            @Override
                            public String getPin() {
                                // Pin and A2 come live from the shared login helper, not from the
                                // pin passed in. The first call may create that helper.
                                return UserUtil.getLoginHelper(context).getPin();
                            }

                            @Override
                            public String getWsKey() {
                                return UserUtil.getLoginHelper(context).getA2();
                            }

                            @Override
                            public String getEid() {
                                return LogoManager.getInstance(context).getLogo();
                            }
                        })
                        .enableLog(isTest)
                        .build();
                // Runs after the background logo init has been started. The callback only logs the
                // app-id check result.
                SecurityInit.init(context, appId, jmaTrackBaseData, new JmaCallback() {
                    @Override
                    public void onCheckAppIdResult(String s) {
                        LogX.info("京东登录", "【JMA安全埋点】onCheckAppIdResult回调：" + s);
                    }
                });
            }
        } else {
            LogX.info("京东登录", "【JMA安全埋点】隐私协议还未同意，不进行初始化");
        }
    }
}
