/*
 * Reports the network type by delegating to JDReactHelper.newInstance() on every call.
 */
package com.weltetia.jdreact.plugin.utils;

import com.weltetia.common.jdreactFramework.JDReactHelper;

public class NetUtil {
    public static class NetType {
        public int type = 0;
    }

    public static class SimInfo {
    }

    public static String getNetworkType() {
        return JDReactHelper.newInstance().getNetworkType();

    }

}
