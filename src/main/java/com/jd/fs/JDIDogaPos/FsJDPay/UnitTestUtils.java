/*
 * Int addition helper; a sum past the int range wraps around, as Java int arithmetic does.
 */
package com.jd.fs.JDIDogaPos.FsJDPay;

public class UnitTestUtils {
    public static int add(int a, int b) {
        return a + b;
    }
}
