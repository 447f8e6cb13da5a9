/*
 * Dispatches events by reflection. register collects a subscriber's @Subscribe methods that take
 * exactly one parameter, and post calls each stored method whose parameter type accepts the event.
 * The annotation's thread mode decides whether that call runs on the posting thread or on a shared
 * cached thread pool. Handler exceptions are logged and not rethrown, so one failing handler does
 * not stop delivery to the rest.
 */
package com.jd.push.common.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jd.push.common.util.LogUtils;

/**
 * push进程内的事件总线：post 的事件交给参数类型匹配的 @Subscribe 方法
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus defaultInstance = new EventBus();
    /**
     * Keyed by the subscriber's equals, so registering the same object again replaces its method
     * list instead of adding a second copy.
     */
    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            // getMethods returns only public methods, inherited ones included, so a non-public
            // handler is never found.
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public boolean isRegistered(Object subscriber) {
        return subscriber != null && subscribers.containsKey(subscriber);
    }

    public void unregister(Object subscriber) {
        if (subscriber != null) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Object event) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            final Object subscriber = entry.getKey();
            for (final Method method : entry.getValue()) {
                // isInstance makes delivery polymorphic: a handler taking Object receives every
                // event, and a null event matches no handler.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if (method.getAnnotation(Subscribe.class).threadMode() == ThreadMode.ASYNC) {
                    asyncPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                } else {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            LogUtils.getInstance().e(TAG, "事件处理出错", e.getCause());
        } catch (IllegalAccessException e) {
            LogUtils.getInstance().e(TAG, e);
        }
    }
}
