package com.chinaums.connectapi;

/**
 * Stand-in for ChinaUMS connectapi's reply listener (vendor jar): the host's reply body, or why
 * there is none.
 */
public interface OnDataTransListener {

    void onSuccess(byte[] data);

    void onFailed(int code, String msg);
}
