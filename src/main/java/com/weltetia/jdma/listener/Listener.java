/*
 * Callbacks taking event data, an HttpError, and nothing, in that declared order.
 */
package com.weltetia.jdma.listener;

import com.weltetia.jdma.event.EventData;
import com.weltetia.jdma.http.HttpError;

public interface Listener {

    void onBegin(EventData data);

    void onReceive(HttpError error);

    void onFinish();
}
