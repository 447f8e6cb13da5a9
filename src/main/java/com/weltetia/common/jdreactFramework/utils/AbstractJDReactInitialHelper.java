package com.weltetia.common.jdreactFramework.utils;

import android.app.Activity;

import com.weltetia.common.jdreactFramework.JDReactHelper;

/**
 * Framework-wide facts for the React pages: the activity in front and the framework's version.
 */
public abstract class AbstractJDReactInitialHelper {

    /**
     * The React Native version the framework runs on, as the version requests send it.
     */
    public static final String JDREACT_FRAMEWORK_VERSION = "0.72.3";

    public static Activity getCurrentMyActivity() {
        return JDReactHelper.newInstance().getCurrentMyActivity();
    }

    public static String getJDReactFrameworkVersion() {
        return JDREACT_FRAMEWORK_VERSION;
    }
}
