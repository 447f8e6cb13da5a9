/*
 * Listens for one login-status broadcast and forwards it to an ISSO callback held by a single
 * process-wide instance. getInstance creates the receiver with double-checked locking, so the ISSO
 * from the first call is kept and later arguments are ignored. register adds the receiver once per
 * instance, using the not-exported flag on Android 13 and later. onReceive reads the integer
 * "type" extra and calls onLogin for 1, onLogout for 0 and onLoginFailed for 2; any other value is
 * ignored.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.jd.security.jdguard.core.base.interfaces.ISSO;

import java.util.concurrent.atomic.AtomicBoolean;

public class SSOReceiver extends BroadcastReceiver {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile SSOReceiver instance = null;

    public static SSOReceiver getInstance(ISSO sso) {
        if (instance == null) {
            synchronized (SSOReceiver.class) {
                if (instance == null) {
                    instance = new SSOReceiver(sso);
                }
            }
        }
        return instance;
    }

    public AtomicBoolean registered = new AtomicBoolean(false);
    public ISSO sso;

    public SSOReceiver(ISSO sso) {
        this.sso = sso;
    }

    public void register(Context ctx) {
        if (ctx == null) {
            return;
        }
        // compareAndSet lets only the first call register, even when called concurrently; a null
        // context leaves the flag unchanged.
        if (registered.compareAndSet(false, true)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltetia.action.user.login.in");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Context.RECEIVER_NOT_EXPORTED
                ctx.registerReceiver(this, filter, 0x00000004);
            } else {
                ctx.registerReceiver(this, filter);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.weltetia.action.user.login.in":
                BaseBundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing "type" extra gives -1, which matches no branch.
                    int type = bundle.getInt("type", -1);
                    if (type == 1) {
                        sso.onLogin();
                    } else if (type == 0) {
                        sso.onLogout();
                    } else if (type == 2) {
                        sso.onLoginFailed();
                    }
                }
                break;
        }
    }
}
