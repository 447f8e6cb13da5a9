package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * @名字 OnReadDataListener
 * @描述 读取NFC读取的数据回调
 */
public interface OnReadDataListener extends ResultListener {
    /**
     * 返回读取到的数据
     *
     * @param retcode 返回码
     * @param data    数据
     */
    void onDataRead(int retcode, String data);
}
