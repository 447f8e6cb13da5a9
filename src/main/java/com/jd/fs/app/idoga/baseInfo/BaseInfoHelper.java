/*
 * Connects the app to the BaseInfo SDK. initBaseInfo builds a BaseInfoConfig from anonymous
 * callbacks and passes it to BaseInfo.init. requestOaid asks BaseInfo for the OAID asynchronously
 * and forwards a valid one to JDMaInterface. The privacy callback reads FSPrivacyHelper's agreed
 * flag each time the SDK asks, so later consent changes are seen without initialising again. Both
 * methods catch every Throwable and only log it, so an SDK failure never reaches the caller.
 */
package com.jd.fs.app.idoga.baseInfo;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.jd.android.sdk.coreinfo.SensitiveApiImpl;
import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;
import com.weltetia.sdk.baseinfo.IBackForegroundCheck;
import com.weltetia.sdk.baseinfo.IBuildConfigGetter;
import com.weltetia.sdk.baseinfo.IDataCacheScheme;
import com.weltetia.sdk.baseinfo.IDensityRelateCheck;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;
import com.weltetia.sdk.talos.LogX;

public class BaseInfoHelper {

    public static void initBaseInfo(Context context){
        try {
            BaseInfoConfig config = new BaseInfoConfig.Builder()
                    .setContext(context)
                    .setPrivacyCheck(new IPrivacyCheck() {
                        @Override
                        public boolean isUserAgreed() {
                            // The flag is queried on every call rather than captured once, so it
                            // follows later setAgreed calls.
                            return FSPrivacyHelper.getInstance()
                                    .getAgreed();
                        }
                    })
                    .setBackForegroundCheck(new IBackForegroundCheck() {
                        @Override
                        public boolean isAppForeground() {
                            // Foreground state is taken from AppUtils at the moment the SDK asks.
                            return AppUtils.isAppForeground();
                        }
                    })
                    .setDensityRelateCheck(new IDensityRelateCheck() {
                        @Override
                        public boolean isOriginalCall() {
                            // Returns a constant true on every call.
                            return true;
                        }
                    })
                    .setBuildConfigGetter(new IBuildConfigGetter() {
                        @Override
                        public String getAppName() {
                            // The app name is read from the application meta-data entry "appName"
                            // through MetaDataUtils.
                            return MetaDataUtils.getMetaDataInApp("appName");
                        }
                        @Override
                        public String getPackageName() {
                            // The package name and version values below are fixed literals, not
                            // read from the build, so they need a manual edit whenever the package
                            // or version changes.
                            return "com.jd.fs.app.idoga";
                        }
                        @Override
                        public int getVersionCode() {
                            return 3010030;
                        }
                        @Override
                        public String getVersionName() {
                            return "3.15.0";
                        }
                    })
                    .setSensitiveApi(new SensitiveApiImpl())
                    .setDataCacheScheme(new IDataCacheScheme() {
                        @Override
                        public int getScheme() {
                            return 1;
                        }
                    })
                    .build();
            // Building the config and initialising share one try block. A failure in either step
            // is logged below, and initBaseInfo returns normally.
            BaseInfo.init(config,true);
        }catch (Throwable e){
            LogX.error("BaseInfoHelper","BaseInfo初始化异常",e);
        }
    }

    public static void requestOaid(){
        try {
            BaseInfo.startRequestOaidInfo(new OaidInfoRequestListener() {
                @Override
                public void onResult(OaidInfo oaidInfo) {
                    // Only a valid OAID is forwarded; an invalid result is dropped with nothing
                    // logged.
                    if (oaidInfo.isOAIDValid()){
                        JDMaInterface.setOAID(oaidInfo.getOAID());
                    }
                }
            });
        }catch (Throwable e){
            LogX.error("BaseInfoHelper","BaseInfo  requestOAID异常",e);
        }
    }
}
