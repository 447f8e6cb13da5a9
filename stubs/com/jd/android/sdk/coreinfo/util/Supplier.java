package com.jd.android.sdk.coreinfo.util;

/**
 * Stand-in for the core-info SDK's value supplier.
 */
public interface Supplier<T> {
    T get();
}
