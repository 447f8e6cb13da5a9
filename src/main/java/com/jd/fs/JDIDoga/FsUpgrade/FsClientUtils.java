/*
 * Reads the app's "clientType" meta-data once, when the class loads, and compares it with the pad
 * and large-screen constants; a missing value makes both checks false.
 */
package com.jd.fs.JDIDoga.FsUpgrade;

import com.blankj.utilcode.util.MetaDataUtils;

public class FsClientUtils {

    public static String clientType = MetaDataUtils.getMetaDataInApp("clientType");

    public final static class ClientType {

        public static final String LARGE_SCREEN = "largeScreen";
        public static final String PAD = "pad";
    }

    public static boolean isLargeScreen() {
        return ClientType.LARGE_SCREEN.equals(clientType);
    }

    public static boolean isPad() {
        return ClientType.PAD.equals(clientType);
    }
}
