// Stand-in for the JDGuard SDK's start configuration: whether it logs in debug mode.
package com.jd.security.jdguard;

public class JDGuardConfig {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }
}
