package com.weltetia.common.jdreactFramework.download;

import com.jd.framework.json.JDJSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the React framework: a JSON call to a functionId on a host, or a file download
 * from a URL into a save path. A subclass of AbstractJDReactHttpSetting sends it in startToload
 * and reports to the listener.
 */
public abstract class JDReactHttpSetting {

    public static final int TYPE_JSON = 0;
    public static final int TYPE_FILE = 1;

    public static final int EFFECT_NO = 0;
    public static final int EFFECT_DEFAULT = 1;

    /**
     * Listener of a request. onProgress and onEnd(File) concern file downloads, onEnd(JDJSONObject)
     * the answer of a JSON call.
     */
    public interface HttpCallback {
        void onProgress(int totalLength, int progress);

        void onEnd(JDJSONObject jsonObject);

        void onEnd(File file);

        void onStart();

        void onError();

        void onPause();
    }

    /**
     * Base of the app's setting (AbsJDReactExtendHelperCallback.getJDreactHttpSetting).
     */
    public static abstract class AbstractJDReactHttpSetting extends JDReactHttpSetting {
    }

    protected int type = TYPE_JSON;
    protected String functionId;
    protected String host;
    protected String url;
    protected final Map<String, Object> jsonParams = new LinkedHashMap<>();
    protected boolean post = true;
    protected boolean useHttps = true;
    protected boolean notifyUser;
    protected int effect = EFFECT_DEFAULT;
    protected boolean useFastJsonParser;
    protected String a2;
    protected String savePath;
    protected transient HttpCallback listener;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void putJsonParam(String key, Object value) {
        jsonParams.put(key, value);
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setUseFastJsonParser(boolean useFastJsonParser) {
        this.useFastJsonParser = useFastJsonParser;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    /**
     * File a download is written to.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(HttpCallback listener) {
        this.listener = listener;
    }

    public HttpCallback getListener() {
        return listener;
    }

    /**
     * Sends the request; the listener hears the outcome.
     */
    public abstract void startToload();
}
