package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 打印结果监听
 */

public interface OnPrintResultListener extends ResultListener {

    /**
     * 打印结果回调接口
     *
     * @param resultCode 打印结果
     */
    void onPrintResult(int resultCode);
}
