// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the streaming recogniser. Without the native engine and its model nothing is recognised: the
// text stays empty, and an endpoint is the config's rule 1 (that many seconds of audio with
// nothing recognised) when endpoints are enabled.
package com.k2fsa.sherpa.ncnn;

import android.content.res.AssetManager;

public class SherpaNcnn {
    private final RecognizerConfig config;
    private long samplesSinceReset;

    public SherpaNcnn(RecognizerConfig config, AssetManager assetManager) {
        this.config = config;
    }

    public void acceptSamples(float[] samples) {
        samplesSinceReset += samples.length;
    }

    public boolean isReady() {
        return false;
    }

    public void decode() {
    }

    public boolean isEndpoint() {
        return config.enableEndpoint
                && samplesSinceReset >= config.rule1MinTrailingSilence * config.featConfig.sampleRate;
    }

    public String getText() {
        return "";
    }

    public void reset(boolean recreate) {
        samplesSinceReset = 0;
    }
}
