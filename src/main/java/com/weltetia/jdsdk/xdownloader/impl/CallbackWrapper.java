/*
 * Single-method callback through which a ResourceResponse is handed back.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import com.weltetia.jdsdk.xdownloader.protocol.ResourceResponse;

public interface CallbackWrapper {

    void onResponse(ResourceResponse response);
}
