package com.jd.lib.un.utils;

/**
 * Implements a methodless interface, so it adds no behavior.
 */
final class UnFileUtils$1 implements UnFileUtils.OnReplaceListener{
    public UnFileUtils$1() {
    }
}
