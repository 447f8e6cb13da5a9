// Stand-in for the JD login SDK (wjlogin): the categories of a failed password sign-in.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class LoginFailProcessor extends FailProcessor {
    public abstract void onSendMsg(FailResult failResult);

    public abstract void handle0x8(FailResult failResult);

    public abstract void getBackPassword(FailResult failResult);

    public abstract void handle0x6a(FailResult failResult);

    public abstract void handleBetween0x7bAnd0x7e(FailResult failResult);

    public abstract void handle0x64(FailResult failResult);

    public abstract void onSendMsgWithoutDialog(FailResult failResult);

    public abstract void handleBetween0x77And0x7a(FailResult failResult);
}
