// Stand-in for the maker's network framework (com.jd.framework.network, an AAR): a request's callbacks.
package com.jd.framework.network;

import com.jd.framework.network.error.JDError;

public interface JDResponseListener<T> {
    void onStart();

    void onEnd(JDResponse<T> response);

    void onError(JDError error);

    void onCancel();
}
