package com.weltetia.common.jdreactFramework;

/**
 * Callback handed from a JDReact module to its native listener; the module forwards each invoke
 * to the JS callback it was given.
 */
public interface JDCallback {
    void invoke(Object... args);
}
