/*
 * Routes a call from JavaScript to the plugin registered under its id, and gives each call a new
 * callback context built from the dispatcher's web view and Cordova interface.
 */
package com.dorsaza.upos.sdk.hermes;

import com.dorsaza.upos.sdk.webview.UMSWebView;

import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * js 插件分发器
 */

public class HermesPluginDispatcher {

    public HashMap<String, HermesPluginBase> plugins;

    public UMSWebView webView;

    public CordovaInterface cordova;

    /**
     * 传入参数找到对应插件并调用
     *
     * @param pluginId ； plugin id
     * @param instanceId  plugin instance id
     * @param action ； plugin action
     * @param args ； plugin args
     * @return 执行结果
     */
    public HermesPluginResult dispatch(String pluginId, String instanceId, String action, JSONArray args) {
        HermesPluginResult ret;
        // plugins must be set before dispatching. An unknown id yields a result with innerCode 1
        // and the message "Plugin not found" rather than an exception.
        HermesPluginBase plugin = plugins.get(pluginId);
        HermesCallbackContext callbackContext = new HermesCallbackContext(webView, cordova);
        if (plugin != null) {
            ret = plugin.execute(instanceId, action, args, callbackContext);
        } else {
            new StringBuilder("Unknown plugin id: ").append(pluginId);
            ret = new HermesPluginResult(1);
            ret.setInnerCode(1);
            ret.setMessage("Plugin not found");
        }
        return ret;
    }

}
