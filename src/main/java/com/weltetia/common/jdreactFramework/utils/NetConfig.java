package com.weltetia.common.jdreactFramework.utils;

/**
 * Network settings of the React framework's own requests.
 */
public class NetConfig {

    /**
     * The app code sent with the version request ("appCode"); empty sends none.
     */
    public static String sAppCode = "";
}
