package com.weltetia.jdreact.plugin.network;

/**
 * Request settings of the JDReact network plugin.
 */
public class Config {

    /**
     * Account sent as loginUser with the framework's requests; empty when nobody is signed in.
     */
    public static volatile String loginUser = "";

    public static String getLoginUser() {
        return loginUser;
    }

    public static void setLoginUser(String user) {
        loginUser = user;
    }
}
