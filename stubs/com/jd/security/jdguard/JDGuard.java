// Stand-in for the JDGuard SDK's entry (its core runs in a native library that is not in the tree):
// the debug switch, and the configuration the SDK was started with. Nothing in the tree starts
// the SDK, so there is none.
package com.jd.security.jdguard;

import java.util.concurrent.atomic.AtomicBoolean;

public class JDGuard {
    public static final AtomicBoolean debugSwitch = new AtomicBoolean(false);

    public static JDGuardConfig getConfig() {
        return null;
    }
}
