/*
 * Cordova plugin; each construction stores itself in UmsWebActivity.plugin.
 */
package com.dorsaza.plugin;

import org.apache.cordova.api.CordovaPlugin;

public class UPosPlugin extends CordovaPlugin {

    public UPosPlugin() {
        UmsWebActivity.plugin = this;
    }
}
