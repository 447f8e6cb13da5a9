/*
 * Returns the int sum of two values, wrapping on overflow.
 */
package com.jd.fs.JDIDoga.FsReactNativeCamera;

public class UnitTestUtils {
    public static int add(int a, int b) {
        return a + b;
    }
}
