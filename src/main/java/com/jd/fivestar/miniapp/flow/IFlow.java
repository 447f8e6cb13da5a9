package com.jd.fivestar.miniapp.flow;

public interface IFlow {

    /**
     * 执行流程步骤，由 {@link com.jd.fivestar.miniapp.flow} 包下的流程类实现
     */
    void execute();
}
