/*
 * Turns native events and callback results into JavaScript source that calls the page's
 * hermesNative object, then runs it by loading a javascript: URL on the activity's UI thread. The
 * send methods only build the script text, and LoadUrlBridge switches threads and loads it.
 * Nothing is sent while loadUrlBridge is null, and context must be an Activity for delivery to
 * happen.
 */
package com.dorsaza.upos.sdk.hermes;

import android.app.Activity;
import android.content.Context;

import com.dorsaza.upos.sdk.webview.UMSWebView;

import org.json.JSONArray;

/**
 * js 桥接
 */

public class HermesJsBridge {

    /**
     * The field is static and public, so one value is shared by every bridge instance.
     */
    public static String bridgeName = "HermsToJs";

    public Context context;

    public UMSWebView webView;

    public LoadUrlBridge loadUrlBridge;

    /**
     * 发送事件
     *
     * @param pluginId ： plugin id
     * @param action  ： plugin event id
     * @param args    ： plugin event args
     */
    public void sendEventWithCode(int pluginId, String action, JSONArray args) {
        // Builds hermesNative.eventFromNative('<id>', '<action>',<args>);. For example, id 5,
        // action "done" and an empty array give hermesNative.eventFromNative('5', 'done',[]);.
        // args must be non-null because toString is called on it.
        final StringBuilder builder = new StringBuilder()
                .append("hermesNative.eventFromNative('")
                .append(pluginId)
                .append("', '")
                .append(action)
                .append("',").append(args.toString()).append(");");

        if (loadUrlBridge != null) {
            loadUrlBridge.loadJavascript(builder.toString());
        }

    }

    /**
     * 发送事件
     *
     * @param pluginId ： plugin id
     * @param action  ： plugin event id
     * @param args    ： plugin event args
     */
    public void sendEvent(String pluginId, String action, JSONArray args) {
        final StringBuilder builder = new StringBuilder()
                .append("hermesNative.eventFromNative('")
                .append(pluginId)
                .append("', '")
                .append(action)
                .append("',").append(args.toString()).append(");");

        if (loadUrlBridge != null) {
            loadUrlBridge.loadJavascript(builder.toString());
        }

    }


    /**
     * 当插件 js -> Java的时候， 需要用 javascript: loadUrl 调用 js 端的回调，进行session callback处理
     *
     * @param callbackId ： session callback id
     * @param jsonArray ： result json array
     */
    public void sendCallback(String callbackId, JSONArray jsonArray) {
        final StringBuilder builder = new StringBuilder();
        // For callback id "7" and the array [{"innerCode":0}] this yields
        // hermesNative.callbackFromNative('7',[{"innerCode":0}]);.
        builder.append("hermesNative.callbackFromNative('").append(callbackId).append("',").append(jsonArray.toString()).append(");");
        new StringBuilder("sendJsCallback callbackId:").append(callbackId).append(" javaScript:").append(builder.toString()).append(" mLoadUrlBridge:").append(loadUrlBridge);
        if (loadUrlBridge != null) {
            loadUrlBridge.loadJavascript(builder.toString());
        }
    }

    public class LoadUrlBridge {

        public void loadJavascript(final String message) {
            // The web view is read again inside the runnable, so a view cleared between posting
            // and running stops delivery. Any exception from loading is swallowed.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getWebView(HermesJsBridge.this) == null) {
                            return;
                        }
                        getBridgeName();
                        new StringBuilder("message:").append(message).append(" mWebView:").append(getWebView(HermesJsBridge.this));
                        getWebView(HermesJsBridge.this).loadUrl("javascript:" + message);
                    } catch (Exception e) {
                    }
                }
            };

            // The script is posted only while a context exists and the activity is not finishing.
            // Otherwise it is dropped with no retry.
            if (getContext(HermesJsBridge.this) != null && ((Activity) getContext(HermesJsBridge.this)) != null && (!((((Activity) getContext(HermesJsBridge.this))).isFinishing()))) {
                ((Activity) getContext(HermesJsBridge.this)).runOnUiThread(runnable);
            }
        }

    }

    /**
     * Static accessors that take the bridge explicitly, used by the inner class to reach the outer
     * instance's fields.
     */
    public static UMSWebView getWebView(HermesJsBridge hermesJsBridge) {
        return hermesJsBridge.webView;
    }

    public static Context getContext(HermesJsBridge hermesJsBridge) {
        return hermesJsBridge.context;
    }

    public static String getBridgeName() {
        return bridgeName;
    }

}
