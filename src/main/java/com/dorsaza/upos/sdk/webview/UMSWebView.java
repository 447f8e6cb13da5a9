package com.dorsaza.upos.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.dorsaza.upos.sdk.hermes.HermesJsBridge;
import com.dorsaza.upos.sdk.hermes.HermesPluginBase;
import com.dorsaza.upos.sdk.hermes.HermesPluginDispatcher;
import com.dorsaza.upos.sdk.hermes.HermesToNative;
import com.dorsaza.upos.sdk.plugin.EntryClassRegistry;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 承载 Hermes 插件总线的 WebView：页面脚本通过 JavaScript 接口 {@link #INTERFACE_NAME} 调用
 * HermesToNative.exec，插件的回调与事件经 HermesJsBridge 以 hermesNative.callbackFromNative /
 * eventFromNative 回到页面。context 须为 Activity。
 */
public class UMSWebView extends WebView {

    /**
     * Name of the HermesToNative object in the page's script.
     */
    public static final String INTERFACE_NAME = "HermesToNative";

    public HermesJsBridge jsBridge;

    public HermesPluginDispatcher dispatcher;

    public HermesToNative hermesToNative;

    public UMSWebView(final Context context) {
        super(context);
        jsBridge = new HermesJsBridge();
        jsBridge.webView = this;
        jsBridge.context = context;
        jsBridge.loadUrlBridge = jsBridge.new LoadUrlBridge();

        dispatcher = new HermesPluginDispatcher();
        dispatcher.webView = this;
        dispatcher.cordova = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return (Activity) context;
            }
        };
        dispatcher.plugins = createPlugins();

        hermesToNative = new HermesToNative();
        hermesToNative.dispatcher = dispatcher;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(hermesToNative, INTERFACE_NAME);
    }

    /**
     * One entry per class of the EntryClassRegistry, keyed by its plugin id. An entry whose class
     * cannot be created is left out, and calls to it answer "Plugin not found".
     */
    public HashMap<String, HermesPluginBase> createPlugins() {
        HashMap<String, HermesPluginBase> plugins = new HashMap<>();
        for (Map.Entry<String, String> entry : new EntryClassRegistry().classByHash.entrySet()) {
            try {
                plugins.put(entry.getKey(), (HermesPluginBase) Class.forName(entry.getValue()).newInstance());
            } catch (Exception | LinkageError e) {
                new StringBuilder("plugin entry not created: ").append(entry.getValue()).append(' ').append(e);
            }
        }
        return plugins;
    }

    public void sendEventWithCode(int pluginId, String action, JSONArray args) {
        jsBridge.sendEventWithCode(pluginId, action, args);
    }

    public void sendEvent(String pluginId, String eventId, JSONArray args) {
        jsBridge.sendEvent(pluginId, eventId, args);
    }

    public void sendCallback(String callbackId, JSONArray args) {
        jsBridge.sendCallback(callbackId, args);
    }

    /**
     * Drops every plugin instance and pending session by creating the entries anew.
     */
    public void reset() {
        dispatcher.plugins = createPlugins();
    }
}
