package com.dorsaza.plugin;

import android.app.Activity;

/**
 * The Cordova host page's activity. The plugin that the host creates registers itself here.
 */
public class UmsWebActivity extends Activity {

    /**
     * The latest UPosPlugin created by the host.
     */
    public static UPosPlugin plugin;
}
