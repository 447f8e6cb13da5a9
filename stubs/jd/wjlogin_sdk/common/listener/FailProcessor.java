// Stand-in for the JD login SDK (wjlogin): what the password and phone fail processors share, the
// categories this stand-in's sign-in service answers with.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class FailProcessor {
    public abstract void onCommonHandler(FailResult failResult);

    public abstract void accountNotExist(FailResult failResult);
}
