// Stand-in for the maker's common network helper (com.weltetia.common.network.HttpGroupUtils): the
// shared asynchronous request group of the toolkit.
package com.weltetia.common.network;

import com.weltetia.jdsdk.network.toolbox.HttpGroup;

public class HttpGroupUtils {
    private static final HttpGroup ASYN_POOL = new HttpGroup();

    public static HttpGroup getHttpGroupaAsynPool() {
        return ASYN_POOL;
    }
}
