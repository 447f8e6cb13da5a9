package com.jd.security.ccc;

/**
 * Process-wide state of the channels. Once released, a channel whose trusted application dies does
 * not reconnect.
 */
public final class CcManager {
    private static volatile boolean released = false;

    public static boolean isReleased() {
        return released;
    }
}
