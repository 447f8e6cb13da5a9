package com.jd.lib.un.utils;

public class UnFileUtils {

    /**
     * Interface with no methods; UnFileUtils$1 and UnFileUtils$2 implement it.
     */
    public interface OnReplaceListener {

    }
}
