package com.jd.fivestar.miniapp.flow;

import com.jd.fivestar.miniapp.VersionInfo;

import javax.annotation.Nullable;

/**
 * 监听IFlow执行完成或失败
 */
public interface IFlowListener {

    /**
     * 流程执行完成
     *
     * @param versionInfo 资源信息
     */
    void onComplete(VersionInfo versionInfo);

    /**
     * 流程执行失败
     *
     * @param versionInfo 资源信息
     * @param throwable   错误信息
     */
    void onError(VersionInfo versionInfo, @Nullable Throwable throwable);
}
