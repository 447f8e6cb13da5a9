// Stand-in for the JDGuard SDK's login-state callback, which SSOReceiver turns the login broadcast into.
package com.jd.security.jdguard.core.base.interfaces;

public interface ISSO {
    void onLogin();

    void onLogout();

    void onLoginFailed();
}
