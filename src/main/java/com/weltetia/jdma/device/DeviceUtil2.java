/*
 * Fixes one random log-id suffix when the class loads. 100000 + nextInt(900000) falls between
 * 100000 and 999999, so it is always six digits.
 */
package com.weltetia.jdma.device;

import java.util.Random;

/**
 * 设备相关的日志辅助
 */
public class DeviceUtil2 {

    private static final String LOG_ID_SUFFIX = String.valueOf(100000 + new Random().nextInt(900000));

    /**
     * 每个进程固定的随机后缀，拼在 ma_log_id 之后
     */
    public static String getLogIdSuffix() {
        return LOG_ID_SUFFIX;
    }
}
