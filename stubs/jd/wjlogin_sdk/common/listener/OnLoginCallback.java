// Stand-in for the JD login SDK (wjlogin) listener: the answer to a sign-in; failures go to the
// fail processor unless the caller overrides onFail.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class OnLoginCallback extends OnCommonCallback {
    final FailProcessor processor;

    public OnLoginCallback(FailProcessor processor) {
        this.processor = processor;
    }

    public FailProcessor getProcessor() {
        return processor;
    }

    @Override
    public void onFail(FailResult failResult) {
        processor.onCommonHandler(failResult);
    }
}
