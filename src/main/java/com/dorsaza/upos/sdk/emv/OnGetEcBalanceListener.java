package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.ResultListener;

import java.util.List;

/**
 * EMV获取电子现金接口回调
 */
public interface OnGetEcBalanceListener extends ResultListener {

    /**
     * 返回电子余额
     * @param resultCode 结果
     * @param balance 电子现金余额
     */
    void onEcBalance(int resultCode, byte[] balance);

    /**
     * 电子现金应用列表选择
     * @param appLabelList 应用标签
     * @param isRetryMenu  是否时重试
     */
    void onEcAppList(List<String> appLabelList, boolean isRetryMenu);
}
