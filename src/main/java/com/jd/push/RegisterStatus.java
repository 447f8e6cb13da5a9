/*
 * Collects in one object how push registration went on the ROM channel and on the push's own
 * channel: version, dt, timeout flag and error. toString prints every field for logging. All
 * fields are public and set directly by callers, and nothing here checks or guards them.
 */
package com.jd.push;

/**
 * 各通道的注册结果
 */
public class RegisterStatus {
    public boolean haveRomChannel;
    public int romChannelId;
    public String romChannelVersion;
    public String romChannelDT;
    /**
     * Starts as "" rather than null, so a status whose ROM channel never reported a code prints an
     * empty value.
     */
    public String romChannelReturnCode = "";
    public boolean romChannelIsTimeout;
    public Throwable romChannelException;
    public String jdChannelVersion;
    public String jdChannelDT;
    public boolean jdChannelIsTimeout;
    public String jdChannelExceptionInfo;

    @Override
    public String toString() {
        return "RegisterStatus{haveRomChannel=" + haveRomChannel + ", romChannelId=" + romChannelId
                + ", romChannelVersion=" + romChannelVersion + ", romChannelDT=" + romChannelDT
                + ", romChannelReturnCode=" + romChannelReturnCode + ", romChannelIsTimeout=" + romChannelIsTimeout
                + ", romChannelException=" + romChannelException + ", jdChannelVersion=" + jdChannelVersion
                + ", jdChannelDT=" + jdChannelDT + ", jdChannelIsTimeout=" + jdChannelIsTimeout
                + ", jdChannelExceptionInfo=" + jdChannelExceptionInfo + "}";
    }
}
