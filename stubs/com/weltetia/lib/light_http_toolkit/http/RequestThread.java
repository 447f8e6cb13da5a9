// Stand-in for the maker's light HTTP toolkit (an AAR): the thread that requests run on; b() starts
// it once and hands it out.
package com.weltetia.lib.light_http_toolkit.http;

import android.os.HandlerThread;

public class RequestThread {
    private static HandlerThread thread;

    public static synchronized HandlerThread b() {
        if (thread == null) {
            thread = new HandlerThread("LightHttp");
            thread.start();
        }
        return thread;
    }
}
