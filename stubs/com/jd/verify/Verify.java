// Stand-in for the JD Verify captcha SDK. The captcha is a page served by the sign-in service,
// which is not rebuilt; with no captcha service to load, initInternational answers loadFail, as the
// SDK does when its page cannot load.
package com.jd.verify;

import android.app.Activity;
import android.util.Log;

public class Verify {
    private static Verify instance;
    private static boolean log;
    private VerifyPrivacyInfoProxy privacyInfoProxy;
    private boolean loading;

    public static synchronized Verify getInstance() {
        if (instance == null) {
            instance = new Verify();
        }
        return instance;
    }

    public static void setLog(boolean enable) {
        log = enable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPrivacyInfoProxy(VerifyPrivacyInfoProxy proxy) {
        this.privacyInfoProxy = proxy;
    }

    public void initInternational(String sid, Activity activity, String uuid, ShowCapWithCancelCallback callback,
                                  String countryCode, String account, String language) {
        if (log) {
            Log.i("Verify", "captcha for sid " + sid + " (" + language + "): no captcha service");
        }
        callback.loadFail();
    }

    /** Drops the captcha state; the next getInstance starts anew. */
    public void free() {
        synchronized (Verify.class) {
            instance = null;
        }
        privacyInfoProxy = null;
    }
}
