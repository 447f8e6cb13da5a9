package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.ResultListener;

import java.util.List;

/**
 * 查询交易日志监听器
 */

public interface OnGetEmvCardLogListener extends ResultListener {
    /**
     * 查询到的所有日志交易
     *
     * @param entities 日志交易（{@link com.dorsaza.upos.sdk.emv.EmvCardLogEntity}）
     */
    void onCardLogEntries(final int result, final List<EmvCardLogEntity> entities);

    /**
     * 循环记录中日志条目信息
     *
     * @param infos 循环记录中日志条目
     * @param isNeedFree 是否要free资源
     */
    void onCardLogInfo(final List<String> infos, final boolean isNeedFree);
}
