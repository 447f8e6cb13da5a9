/*
 * Callback for a WIFI scan that passes an int result code and a list of WifiSpotEntity hotspots.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.ResultListener;

import java.util.List;

/**
 * 扫描预输入的WIFI热点接口
 */
public interface ScanListener extends ResultListener {

	public void onScanResult(int ret, List<WifiSpotEntity> wifiSpotList);

}
