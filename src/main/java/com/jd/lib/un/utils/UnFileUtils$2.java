package com.jd.lib.un.utils;

/**
 * Implements a methodless interface, so it adds no behavior.
 */
final class UnFileUtils$2 implements UnFileUtils.OnReplaceListener{
    public UnFileUtils$2() {
    }
}
