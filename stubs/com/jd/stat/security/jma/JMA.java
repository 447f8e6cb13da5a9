// Stand-in for the JMA security SDK's entry (com.jd.stat.security.jma.JMA). Its risk reporting
// goes to a service that is not rebuilt; what the app reads from it, the soft fingerprint, is
// computed here from the device facts (build, Android id, screen), as a digest of them.
package com.jd.stat.security.jma;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jd.stat.security.TrackBaseData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JMA {
    /** 0 until init, 1 after. */
    public static int status;
    private static String appId;
    private static TrackBaseData baseData;

    public static synchronized void init(Context context, String appId, TrackBaseData baseData) {
        JMA.appId = appId;
        JMA.baseData = baseData;
        status = 1;
    }

    public static String getSoftFingerprint(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String facts = Build.BRAND + '|' + Build.MANUFACTURER + '|' + Build.MODEL + '|' + Build.DEVICE + '|'
                + Build.VERSION.SDK_INT + '|' + Build.FINGERPRINT + '|'
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + '|'
                + dm.widthPixels + 'x' + dm.heightPixels + '@' + dm.densityDpi + '|' + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(facts.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
