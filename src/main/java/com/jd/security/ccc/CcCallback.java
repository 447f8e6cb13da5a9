package com.jd.security.ccc;

/**
 * Tells how connecting a channel ended: onReady once the trusted application answers, onFailure
 * with a negative code and a message otherwise.
 */
public interface CcCallback {
    void onReady();

    void onFailure(int code, String message);
}
