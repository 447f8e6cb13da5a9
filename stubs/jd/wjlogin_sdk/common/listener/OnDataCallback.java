// Stand-in for the JD login SDK (wjlogin) listener: the answer to a request with a payload; a
// failure the SDK sorts into a category goes to the given processor instead of onFail.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnDataCallback<T> {
    final FailProcessor processor;

    public OnDataCallback() {
        this(null);
    }

    public OnDataCallback(FailProcessor processor) {
        this.processor = processor;
    }

    public FailProcessor getProcessor() {
        return processor;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);
}
