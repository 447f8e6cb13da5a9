// Stand-in for the JD Verify captcha SDK: the outcomes of showing a captcha.
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

public interface ShowCapWithCancelCallback {
    void onSuccess(IninVerifyInfo ininVerifyInfo);

    void onFail(String s);

    void loadFail();

    void invalidSessiongId();

    void onSSLError();

    void showCap();

    void showButton(int i);

    void onDialogCancel();
}
