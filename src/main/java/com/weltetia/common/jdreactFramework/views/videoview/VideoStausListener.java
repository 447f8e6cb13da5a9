package com.weltetia.common.jdreactFramework.views.videoview;

/**
 * What a live player view tells its owner: playback started, the player torn down, or an error.
 */
public interface VideoStausListener {
    void onPlay();

    void onDestory();

    void onError(int code, String msg);
}
