package com.weltetia.jdsdk;

import android.content.Context;

/**
 * The network SDK's holder of the application context, which the toolkit's classes read.
 */
public class JdSdk {

    private static final JdSdk INSTANCE = new JdSdk();

    private Context applicationContext;

    public static JdSdk getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
