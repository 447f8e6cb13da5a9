// Stand-in for React Native's assertion helpers: a null where a value must be throws AssertionError.
package com.facebook.infer.annotation;

public class Assertions {
    public static <T> T assertNotNull(T object, String explanation) {
        if (object == null) {
            throw new AssertionError(explanation);
        }
        return object;
    }
}
