/*
 * Marks handler methods for EventBus. RUNTIME retention is what lets the bus see the marker
 * through reflection.
 */
package com.jd.push.common.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件订阅方法：一个参数，参数类型即订阅的事件类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
