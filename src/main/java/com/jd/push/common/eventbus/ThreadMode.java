package com.jd.push.common.eventbus;

/**
 * 订阅方法的执行线程
 */
public enum ThreadMode {
    /**
     * 在发送事件的线程执行
     */
    POSTING,
    /**
     * 在后台线程池中异步执行
     */
    ASYNC
}
