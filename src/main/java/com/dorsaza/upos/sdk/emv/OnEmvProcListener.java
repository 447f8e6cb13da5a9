package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.ResultListener;

import java.util.List;

/**
 * @title EMV过程回调接口
 */
public interface OnEmvProcListener extends ResultListener {

    /**
     * EMV过程信息通知
     * @param info          emv过程信息
     * @param value         emv过程值
     */
    void onEmvInfo(String info, String value);

    /**
     * EMV交易状态回调
     * @param okFlag        状态值
     * @param remainTimes   剩余次数
     */
    void onTransStatus(boolean okFlag, int remainTimes);

    /**
     * EMV决策结果
     * @param resultCode                决策值
     * @param onTransProcResponseEntity EMV过程处理响应参数
     */
    void onProcessResult(int resultCode, EmvProcessResultEntity onTransProcResponseEntity);

    /**
     * EMV密码加密请求
     * @param panBlock              主账号
     * @param keyIndex              密钥索引
     * @param cryptoTypeEnum        算法类型
     */
    void onCryptoRequest(String panBlock, int keyIndex, EmvAlgorithmTypeEnum cryptoTypeEnum);

    /**
     * EMV请求联机
     * @param onOnlineRequestEntity EMV联机数据信息
     */
    void onOnlineRequest(EMVOnlineRequestEntity onOnlineRequestEntity);

    /**
     * EMV请求输入应用
     * @param appLabelList 应用标签
     * @param isRetryMenu  是否时重试
     */
    void onAppList(List<String> appLabelList, boolean isRetryMenu);

    /**
     * EMV异常提示
     * @param errType   异常码
     */
    void onCardNoInput(String errType);

    /**
     * EMV显示卡信息
     *
     * @param infoCode  信息码
     * @param info      卡信息
     */
    void onCardInfo(String infoCode, String info);

    /**
     * EMV需要确认卡号
     * @param cardNo    卡号
     */
    void onConfirmCard(String cardNo);

    /**
     * EMV状态改变
     * @param state     当前状态
     */
    void onStateChange(byte state);

}
