// Stand-in for the maker's method router (com.weltetia.amon.router). The route targets are the host
// app's other modules, none of which is in this tree, so the route table is empty and a navigation
// rejects its promise with ROUTE_NOT_FOUND.
package com.weltetia.amon.router;

import android.content.Context;

import com.facebook.react.bridge.Promise;

public class JDRouter {

    private final String path;
    private final String method;
    private Promise promise;

    private JDRouter(String path, String method) {
        this.path = path;
        this.method = method;
    }

    public static JDRouter buildMethod(String path, String method) {
        return new JDRouter(path, method);
    }

    public JDRouter withParameters(Context context, Object params, Promise promise) {
        this.promise = promise;
        return this;
    }

    public void navigation() {
        if (promise != null) {
            promise.reject("ROUTE_NOT_FOUND", "no route for " + path + "/" + method);
        }
    }
}
