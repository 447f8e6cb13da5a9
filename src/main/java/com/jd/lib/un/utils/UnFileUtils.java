package com.jd.lib.un.utils;

public class UnFileUtils {

    /**
     * Interface with no methods; EmptyReplaceListener implements it.
     */
    public interface OnReplaceListener {

    }

    /**
     * Implements a methodless interface, so it adds no behavior.
     */
    static final class EmptyReplaceListener implements OnReplaceListener {
        public EmptyReplaceListener() {
        }
    }
}
