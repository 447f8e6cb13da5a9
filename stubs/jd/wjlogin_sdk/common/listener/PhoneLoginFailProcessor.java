// Stand-in for the JD login SDK (wjlogin): the categories of a failed phone (SMS) sign-in.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class PhoneLoginFailProcessor extends FailProcessor {
    public abstract void onSendMsg(FailResult failResult);

    public abstract void handle0xb4(FailResult failResult);

    public abstract void handleBetween0x77And0x7a(FailResult failResult);

    public abstract void handleBetween0x7bAnd0x7e(FailResult failResult);

    public abstract void handle0x73(FailResult failResult);

    public abstract void onSendMsgWithoutDialog(FailResult failResult);
}
