/*
 * Gathers app and device details for a tracking event and hands them to the uploader. track first
 * asks the rate limiter for permission. It then collects the package name, target SDK, version
 * name and a timestamp, and reads a cached token through the biometric manager. Device info is
 * fetched only when no token is available and nothing is cached yet. A cache file path under the
 * app's files directory is passed along so failed uploads can be kept.
 */
package com.selroza.risk.tracker;

import android.content.Context;

import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.tracker.device.DeviceInfoProvider;

import java.io.File;

public class TrackManger {

    //1 not available
    public static int cacheState  = -1;
    /**
     * Kept after the first non-empty fetch, so later events reuse it.
     */
    public static String cachedDeviceInfo  = "";

    /**
     * cacheState starts at -1. It becomes 0 after a token is read and 1 if the lookup throws,
     * after which every call returns an empty string without trying again. A null token returns an
     * empty string and leaves the state unchanged.
     */
    public static String getCacheToken(Context context){

        if (cacheState != 1) {
            String token;
            try{
                token = BiometricManager.getInstance().getCacheTokenByBizId(context.getApplicationContext(), "trackSDK", "");
            }catch (Throwable t){
                cacheState = 1;
                return "";
            }
            if (token == null) {
                return "";
            }
            try{
                cacheState = 0;
                // tokens starting with "1", "2" or "3" are not used
                if(!token.startsWith("1") &&!token.startsWith("2") &&!token.startsWith("3")){
                    return token;
                }
                return "";
            }catch (Throwable t){
                cacheState = 1;
                return token;
            }
        }else{
            return "";
        }

    }

    public static void track(Context context, String logId, String sdkVersion, String eventId, String kvs){

        try{

            if(!TrackRateLimiter.getInstance().isAllowed()){
                return;
            }
            String packageName = context.getPackageName();
            String targetSdkVersion = context.getApplicationInfo().targetSdkVersion + "";
            // getPackageInfo can throw NameNotFoundException, and the outer catch then drops the
            // event.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String timeStamp = System.currentTimeMillis() + "";
            String token = getCacheToken(context);;

            // For example, an empty token with nothing cached triggers a fetch. A non-empty token
            // skips the fetch, so the upload may carry an empty device info string.
            if (token.equals("") && cachedDeviceInfo.equals("")){
                cachedDeviceInfo = DeviceInfoProvider.getDeviceInfo(context);
            }

            final String path = context.getFilesDir().getAbsolutePath() + File.separator + "jdjrrisktrackercache.txt";

            TrackUploader.upload(cachedDeviceInfo, packageName, targetSdkVersion, versionName, timeStamp, logId, sdkVersion, eventId, kvs, path, token);

        }catch (Throwable t){
            t.printStackTrace();
        }

    }


}
