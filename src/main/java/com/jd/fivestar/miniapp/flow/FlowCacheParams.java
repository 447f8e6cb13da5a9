package com.jd.fivestar.miniapp.flow;

/**
 * Flow 缓存参数
 **/
public class FlowCacheParams {

}
