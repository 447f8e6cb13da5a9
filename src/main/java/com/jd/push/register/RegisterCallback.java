package com.jd.push.register;

import org.json.JSONObject;

/**
 *注册消息处理结果回调
 * */
public interface RegisterCallback {

    /**
     * 消息处理成功
     */
    void onSuccess(JSONObject response);

    /**
     * 消息处理出错时调用
     */
    void onFailure(int statusCode, JSONObject response);

    /**
     * 注册连接出错
     * */
    void onException(Throwable error);
}
