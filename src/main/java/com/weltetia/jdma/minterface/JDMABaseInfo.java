/*
 * Host hook that supplies device facts: Android id, brand, model, OS version number and name, and
 * screen size.
 */
package com.weltetia.jdma.minterface;

/**
 * 宿主提供的设备基础信息
 */
public interface JDMABaseInfo {
    String getAndroidId();

    String getDeviceBrand();

    String getDeviceModel();

    int getOsVersionInt();

    String getOsVersionName();

    String getScreenSize();
}
