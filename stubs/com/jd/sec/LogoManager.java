// Stand-in for the JD eid (device id, "logo") SDK. The eid server is not rebuilt: after
// initInBackground with privacy accepted, the eid is computed here from the device facts and the
// device UUID given (a digest of them); before that, or without consent, it is "".
package com.jd.sec;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class LogoManager {
    public enum ServerLocation {
        CHA, INTERNATIONAL
    }

    public interface IEnv {
        String env();

        String UserAgent();
    }

    private static LogoManager instance;
    private final Context context;
    private volatile String logo = "";

    private LogoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoManager(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug, boolean isTest) {
    }

    public void initInBackground(ServerLocation location, InitParams params) {
        if (!params.acceptPrivacy) {
            return;
        }
        new Thread(() -> logo = "eid" + digest(location + "|" + params.deviceUUID + "|" + Build.BRAND + "|" + Build.MODEL
                + "|" + Build.SERIAL + "|" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)),
                "LogoManager").start();
    }

    public String getLogo() {
        return logo;
    }

    static String digest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
