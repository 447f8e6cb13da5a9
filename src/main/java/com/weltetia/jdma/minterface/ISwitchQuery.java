/*
 * Host hook that returns a remote switch value for a three-part key.
 */
package com.weltetia.jdma.minterface;

/**
 * 宿主提供的远程开关查询
 */
public interface ISwitchQuery {
    String getValueByKey(String keyParams, String keyItem, String key);

    boolean isXTime();
}
